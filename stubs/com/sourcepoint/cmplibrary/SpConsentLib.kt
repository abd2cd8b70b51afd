// Stand-in for Sourcepoint cmplibrary's SpConsentLib: shows a plain consent message or privacy manager with
// accept / reject, keeps the choice on the device and reports it through the SpClient callbacks.
package com.sourcepoint.cmplibrary

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SpConfig
import com.sourcepoint.cmplibrary.util.campaignApplies
import com.sourcepoint.cmplibrary.util.storeChoice
import com.sourcepoint.cmplibrary.util.storeCustomGdpr
import com.sourcepoint.cmplibrary.util.userConsents

class SpConsentLib(private var activity: Activity?, private var spClient: SpClient?, private val config: SpConfig) {

    /** Shows the first-layer message for the campaigns that apply and have no stored choice, else reports the stored consent. */
    fun loadMessage() {
        val context = activity ?: return
        val consents = userConsents(context)
        val pending = config.campaigns.filter {
            campaignApplies(context, it) && (if (it == CampaignType.GDPR) consents.gdpr else consents.usNat) == null
        }
        if (pending.isEmpty()) return report(consents)
        show("${config.propertyName}: we use cookies and similar tools. Do you agree?", pending)
    }

    fun loadPrivacyManager(pmId: String, campaignType: CampaignType) {
        if (pmId.isBlank()) return spClient?.onError(IllegalArgumentException("No privacy manager id for $campaignType")) ?: Unit
        show("${config.propertyName}: privacy settings ($campaignType, $pmId)", listOf(campaignType))
    }

    fun customConsentGDPR(
        vendors: List<String>, categories: List<String>, legIntCategories: List<String>,
        success: (SPConsents?) -> Unit
    ) {
        val context = activity ?: return success(null)
        // Legitimate-interest categories are passed here merged with the consented categories.
        // Sourcepoint sends them as a separate list.
        storeCustomGdpr(context, vendors, categories + legIntCategories)
        success(userConsents(context))
    }

    fun showView(view: View) {
        activity?.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun removeView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun dispose() {
        activity = null
        spClient = null
    }

    /**
     * This builds a fixed text with two buttons. Sourcepoint instead renders the message designed
     * for the property, fetched from its servers, in a WebView.
     */
    private fun show(message: String, campaigns: List<CampaignType>) {
        val context = activity ?: return
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.setBackgroundColor(Color.WHITE)
        view.addView(TextView(context).apply { text = message; setTextColor(Color.BLACK) })
        for ((label, accepted) in listOf("Accept all" to true, "Reject all" to false)) {
            view.addView(Button(context).apply {
                text = label
                setOnClickListener { choose(view, campaigns, accepted) }
            })
        }
        spClient?.onUIReady(view)
    }

    private fun choose(view: View, campaigns: List<CampaignType>, accepted: Boolean) {
        val client = spClient ?: return
        for (campaign in campaigns) {
            val action = client.onAction(view, ConsentAction(campaign, accepted))
            storeChoice(activity!!, action.campaignType, action.accepted)
        }
        client.onUIFinished(view)
        report(userConsents(activity!!))
    }

    private fun report(consents: SPConsents) {
        spClient?.onConsentReady(consents)
        spClient?.onSpFinished(consents)
    }
}
