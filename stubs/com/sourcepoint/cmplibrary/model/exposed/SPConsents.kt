// Stand-in for Sourcepoint cmplibrary's consent model: SPConsents with its GDPR and US national consents.
package com.sourcepoint.cmplibrary.model.exposed

/**
 * The library's SPConsents also carries a ccpa consent; this stub has only gdpr and usNat.
 */
class SPConsents(val gdpr: SPConsent<GDPRConsent>?, val usNat: SPConsent<UsNatConsent>?)

class SPConsent<T>(val consent: T)

class GDPRConsent(
    val uuid: String?,
    val tcData: Map<String, Any?>,
    val grants: Map<String, GDPRPurposeGrants>,
    val euconsent: String,
    val applies: Boolean,
    val acceptedCategories: List<String>,
    val consentStatus: ConsentStatus?
)

class GDPRPurposeGrants(val granted: Boolean, val purposeGrants: Map<String, Boolean>)

class ConsentStatus(val consentedAll: Boolean?)

class UsNatConsent(val uuid: String?, val applies: Boolean, val consentStatus: UsNatConsentStatus?)

class UsNatConsentStatus(val consentedToAll: Boolean?)
