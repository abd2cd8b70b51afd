// Stand-in for Sourcepoint cmplibrary's SpUtils: the user's choices kept in SharedPreferences on the device.
@file:JvmName("SpUtils")

package com.sourcepoint.cmplibrary.util

import android.content.Context
import android.util.Base64
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.ConsentStatus
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants
import com.sourcepoint.cmplibrary.model.exposed.SPConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.UsNatConsent
import com.sourcepoint.cmplibrary.model.exposed.UsNatConsentStatus
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

private val GDPR_COUNTRIES = ("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE " +
        "IS LI NO GB CH").split(" ")

private fun prefs(context: Context) = context.getSharedPreferences("sp_consents", Context.MODE_PRIVATE)

private fun stored(context: Context, campaign: CampaignType) =
    prefs(context).getString(campaign.name, null)?.let { JSONObject(it) }

private fun JSONArray?.strings() = (0 until (this?.length() ?: 0)).map { this!!.getString(it) }

/** Without a consent server, the device's region decides which campaign applies. */
fun campaignApplies(context: Context, campaign: CampaignType): Boolean {
    val country = context.resources.configuration.locales[0].country
    return if (campaign == CampaignType.GDPR) country in GDPR_COUNTRIES else country == "US"
}

fun userConsents(context: Context): SPConsents {
    val gdpr = stored(context, CampaignType.GDPR)?.let { json ->
        val vendors = json.optJSONObject("vendors") ?: JSONObject()
        // In the library, euconsent is an IAB TCF consent string and tcData holds many IABTCF_
        // entries. Here euconsent is just the stored JSON, Base64 encoded, so it will not parse as
        // a TC string, and tcData has only these two keys.
        val euconsent = Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val applies = json.getBoolean("applies")
        GDPRConsent(
            json.getString("uuid"),
            mapOf("IABTCF_gdprApplies" to (if (applies) 1 else 0), "IABTCF_TCString" to euconsent),
            vendors.keys().asSequence().associateWith { vendor ->
                GDPRPurposeGrants(true, vendors.getJSONArray(vendor).strings().associateWith { true })
            },
            euconsent, applies, json.optJSONArray("categories").strings(), ConsentStatus(json.getBoolean("all"))
        )
    }
    val usNat = stored(context, CampaignType.USNAT)?.let { json ->
        UsNatConsent(json.getString("uuid"), json.getBoolean("applies"), UsNatConsentStatus(json.getBoolean("all")))
    }
    return SPConsents(gdpr?.let { SPConsent(it) }, usNat?.let { SPConsent(it) })
}

fun clearAllData(context: Context) {
    prefs(context).edit().clear().apply()
}

/** Records accept or reject for a campaign; rejecting drops the custom grants too. */
internal fun storeChoice(context: Context, campaign: CampaignType, accepted: Boolean) {
    val old = stored(context, campaign)
    val json = JSONObject().put("uuid", old?.getString("uuid") ?: UUID.randomUUID().toString())
        .put("applies", campaignApplies(context, campaign)).put("all", accepted)
    if (accepted && old != null) json.put("categories", old.optJSONArray("categories")).put("vendors", old.optJSONObject("vendors"))
    prefs(context).edit().putString(campaign.name, json.toString()).apply()
}

/** Grants the vendors for the categories, on top of what the user chose before. */
internal fun storeCustomGdpr(context: Context, vendors: List<String>, categories: List<String>) {
    if (stored(context, CampaignType.GDPR) == null) storeChoice(context, CampaignType.GDPR, false)
    val json = stored(context, CampaignType.GDPR)!!
    val vendorGrants = json.optJSONObject("vendors") ?: JSONObject()
    vendors.forEach { vendorGrants.put(it, JSONArray(categories)) }
    json.put("categories", JSONArray((json.optJSONArray("categories").strings() + categories).distinct())).put("vendors", vendorGrants)
    prefs(context).edit().putString(CampaignType.GDPR.name, json.toString()).apply()
}
