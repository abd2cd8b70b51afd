/*
 * Names result extras with the same consentui prefix, giving consentui.CONSENT_RESPONSE_JSON.
 */
package consentui

/**
 * Result extras that ConsentActivity hands back to LamarrConsentManagement.
 */
enum class ConsentResultKeys {
    CONSENT_RESPONSE_JSON;

    fun key() = "consentui.$name"
}
