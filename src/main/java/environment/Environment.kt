/*
 * Exposes the target back end as an integer; SettingsRepository maps values it does not know to
 * the production keys.
 */
package environment

/** The back end the app talks to: 0 production, 1 staging, 2 detox staging. */
interface Environment {
    val environment: Int
}
