/*
 * Names intent extras by adding the package prefix to each constant, e.g. PROPERTY_ID gives
 * consentui.PROPERTY_ID.
 */
package consentui

/**
 * Intent extras that carry the consent payload to ConsentActivity.
 */
enum class ConsentIntentKeys {
    ACCOUNT_ID, PROPERTY_NAME, PRIVACY_MANAGER_ID, PROPERTY_ID, US_PRIVACY_MANAGER_ID;

    fun key() = "consentui.$name"
}
