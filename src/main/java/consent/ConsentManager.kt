/*
 * Configures the consent library for the US national and GDPR campaigns from a ConsentPayload. The
 * library is built lazily on first use, and its callbacks reach the listener through
 * SpClientAdapter. loadConsentUi decides which UI to show. The other methods forward calls to the
 * library or read stored consents.
 */
package consent

import android.app.Activity
import android.view.View
import com.facebook.react.bridge.ReadableArray
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.creation.config
import com.sourcepoint.cmplibrary.creation.delegate.spConsentLibLazy
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SpConfig
import com.sourcepoint.cmplibrary.util.campaignApplies
import com.sourcepoint.cmplibrary.util.userConsents

class ConsentManager(
  public val payload: ConsentPayload,
  public val currentActivity: Activity,
    private val listener: ConsentListener?
) {

  /**
   * This is assigned in init, before the lazy library can read it on first access.
   */
  private lateinit var cmpConfig: SpConfig

  /**
   * Nothing is built at construction. Any call that touches consentLib, including dispose, creates
   * the library first.
   */
  private val consentLib: SpConsentLib by spConsentLibLazy {
    activity = currentActivity
    spClient = SpClientAdapter(listener)
    spConfig = cmpConfig
  }

  init {
    cmpConfig = config {
      accountId = payload.accountId
      propertyId = payload.propertyId
      propertyName = payload.propertyName
      campaignsEnv = CampaignsEnv.PUBLIC

      +CampaignType.USNAT
      +CampaignType.GDPR
    }
  }

  fun applyCustomConsent(vendorIds: ReadableArray, categoryIds: ReadableArray) {
    // The casts assume every array element is a String. Legitimate-interest categories are always
    // sent empty.
    consentLib.customConsentGDPR(
      vendors = vendorIds.toArrayList().toList() as List<String>,
        categories = categoryIds.toArrayList().toList() as List<String>,
      legIntCategories = emptyList()
    ) {
      // A null result is ignored, so the listener gets no callback in that case.
      it?.let { consent -> listener?.onConsentReady(consent) }
    }
  }

  fun dispose() {
    consentLib.dispose()
  }

  fun loadConsentUi() {
    // stored consents decide between the privacy manager and the first-layer message
    val consents = userConsents(currentActivity)

    // If stored consent exists, GDPR is checked first, so its privacy manager wins when both
    // campaigns apply. If neither applies, nothing is loaded.
    if (consents.gdpr != null || consents.usNat != null) {
      if (campaignApplies(currentActivity, CampaignType.GDPR)) {
        consentLib.loadPrivacyManager(payload.privacyManagerId, CampaignType.GDPR)
      } else if (campaignApplies(currentActivity, CampaignType.USNAT)) {
        consentLib.loadPrivacyManager(payload.usPrivacyManagerId, CampaignType.USNAT)
      }
    } else {
      // Load the message to show CMP UI if needed
      consentLib.loadMessage()
    }
  }

  /**
   * This does not use consentLib, so calling it never builds the library.
   */
  fun getUserConsents(): SPConsents {
    return userConsents(currentActivity)
  }

  fun removeView(view: View) {
    consentLib.removeView(view)
  }

  fun showView(view: View) {
    consentLib.showView(view)
  }
}
