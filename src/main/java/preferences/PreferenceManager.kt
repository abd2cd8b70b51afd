/*
 * Reads and writes string settings by key; both calls suspend, so callers need a coroutine.
 */
package preferences

/** Stores string settings that outlive the app process. */
interface PreferenceManager {
    suspend fun getString(key: String, defaultValue: String): String

    suspend fun putString(key: String, value: String)
}
