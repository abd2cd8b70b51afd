/*
 * Converts consent objects into org.json trees, each wrapped under a "consent" key. consentsToJson
 * combines the GDPR and US national results into one object by calling the two campaign
 * converters.
 */
package consent

import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.UsNatConsent
import org.json.JSONArray
import org.json.JSONObject

fun GDPRConsent.gdprConsentToJson(): JSONObject {
  val json = JSONObject()
  val consentJson = JSONObject()
  consentJson.put("uuid", uuid)
  consentJson.put("tcData", JSONObject(tcData));

  val grantsJson = JSONObject()
  // Each grant entry becomes an object holding its granted flag and its purposeGrants map, keyed
  // the same as in grants.
  grants.forEach { (key, value) ->
    val grantJson = JSONObject()
    grantJson.put("granted", value.granted)
    grantJson.put("purposeGrants", JSONObject(value.purposeGrants))
    grantsJson.put(key, grantJson)
  }
  consentJson.put("grants", grantsJson)
  consentJson.put("euconsent", euconsent);
  consentJson.put("applies", applies);
  consentJson.put("acceptedCategories", JSONArray(acceptedCategories));
  // When consentStatus is null, the value put is null and org.json stores no mapping, so
  // "consentStatus" is an empty object.
  consentJson.put("consentStatus", JSONObject().put("consentedAll", consentStatus?.consentedAll));

  json.put("consent", consentJson)
  return json
}

fun SPConsents.consentsToJson(): JSONObject {
  val json = JSONObject()
  // A campaign with no consent yields null, and org.json put with a null value leaves the "gdpr"
  // or "UsNat" key out.
  json.put("gdpr", gdpr?.consent?.let { it.gdprConsentToJson() })
  json.put("UsNat", usNat?.consent?.let { it.usNatConsentToJson() })

  return json
}

fun UsNatConsent.usNatConsentToJson(): JSONObject {
  val json = JSONObject()
   val consentJson = JSONObject()
  consentJson.put("uuid", uuid)
  // The US flag is consentedToAll but is written as "consentedAll" under "status", while the GDPR
  // converter uses "consentStatus".
  consentJson.put("status", JSONObject().put("consentedAll", consentStatus?.consentedToAll))
  consentJson.put("applies", applies)

  json.put("consent", consentJson)
  return json
}
