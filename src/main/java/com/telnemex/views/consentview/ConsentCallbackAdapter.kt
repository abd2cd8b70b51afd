/*
 * Turns consent-manager callbacks into two plain function calls and mounts the consent UI inside
 * the given view. A result arrives as a JSON string with a null error, and a failure as a null
 * string with the error's message.
 */
package com.telnemex.views.consentview

import android.view.View
import android.widget.FrameLayout
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import consent.ConsentListener
import consent.consentsToJson

/**
 * This class glues ConsentManager to ConsentView.
 */
class ConsentCallbackAdapter(
    private val consentView: ConsentView,
    private val onUserConsentDataReceived: (String?, String?) -> Unit,
    private val onUILoaded: () -> Unit
) : ConsentListener {

    private var uiView: View? = null

    override fun onConsentReady(consent: SPConsents) {
        val consentDataJsonString = consent.consentsToJson().toString()

        onUserConsentDataReceived(consentDataJsonString, null)
    }

    override fun onError(error: Throwable) {
        onUserConsentDataReceived(null, error.message)
    }

    /**
     * Nothing is detached when the UI finishes, so uiView stays set.
     */
    override fun onUIFinished(view: View) {}

    /**
     * onUILoaded fires on every call, even when a view is already attached and this new one is
     * dropped.
     */
    override fun onUIReady(view: View) {
        onUILoaded()

        // The consent UI is attached only once
        if (uiView != null) {
            return
        }

        uiView = view
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        consentView.addView(view, layoutParams)

        consentView.requestLayout()
    }
}
