/*
 * A React Native view that builds a consent manager from its config map and reports results to JS
 * as view events. Each setConfig reads the keys; when all of them and a current activity are
 * present, it replaces the previous manager and its UI, and the adapter then adds the new UI as a
 * full-size child. Every requestLayout also posts an explicit measure and layout pass, so natively
 * added children get sized.
 */
package com.telnemex.views.consentview

import android.app.Activity
import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import consent.ConsentManager
import consent.ConsentPayload

class ConsentView(private val reactContext: ThemedReactContext) : FrameLayout(reactContext) {

    private var config: ReadableMap? = null
    private var consentClient: ConsentManager? = null

    private fun getAccountId(): Int? {
        // A missing numeric key reads as null instead of throwing.
        return if (config?.hasKey("accountId") == true) config?.getInt("accountId") else null
    }

    private fun getPrivacyManagerId(): String? {
        return config?.getString("privacyManagerId")
    }

    private fun getPropertyId(): Int? {
        return if (config?.hasKey("propertyId") == true) config?.getInt("propertyId") else null
    }

    private fun getPropertyName(): String? {
        return config?.getString("propertyName")
    }

    private fun getUsPrivacyManagerId(): String? {
        return config?.getString("usPrivacyManagerId")
    }

    private fun onUILoaded() {
        emitEvent("onUILoaded", null)
    }

    /**
     * An error also emits onUILoaded first, so JS receives it even when no UI was shown; userData
     * and error are each put as null when absent.
     */
    private fun onUserConsentDataReceived(userData: String?, error: String?) {
        val params: WritableMap = Arguments.createMap()
        params.putString("userData", userData)
        params.putString("error", error)

        if(error != null) {
            onUILoaded()
        }

        emitEvent("onConsentReceived", params)
    }

    /**
     * Targets the event at this view's id; if the context is not a ReactContext, the event is
     * dropped.
     */
    private fun emitEvent(eventName: String, params: WritableMap?) {
        (context as? ReactContext)?.getJSModule(RCTEventEmitter::class.java)?.receiveEvent(this.id, eventName, params)
    }

    /**
     * Every required value and an attached activity must be present. If any is missing, no client
     * is created and no event reaches JS. This runs on every setConfig, so each new config disposes
     * the previous ConsentManager, removes its UI, builds a new one and loads its UI again.
     */
    private fun startConsentClient() {
        val accountId: Int = getAccountId() ?: return
        val propertyName: String = getPropertyName() ?: return
        val privacyManagerId: String = getPrivacyManagerId() ?: return
        val activity: Activity = reactContext.currentActivity ?: return

        // The last two fields can also return here; like the checks above, this happens before the
        // old client is disposed, so an incomplete config leaves the previous client and its UI in
        // place.
        val payload  = ConsentPayload(
            accountId,
            propertyName,
            privacyManagerId,
            getPropertyId() ?: return,
            getUsPrivacyManagerId() ?: return
        )

        consentClient?.dispose()
        // Clears the old UI; the new adapter starts with no attached view, so it adds the next one
        // it receives.
        removeAllViews()
        consentClient = ConsentManager(
            payload = payload,
            currentActivity = activity,
            listener = ConsentCallbackAdapter(this, ::onUserConsentDataReceived, ::onUILoaded)
        )

        consentClient!!.loadConsentUi()
    }

    /**
     * Does nothing until a client has been created.
     */
    fun applyConsents(vendorIds: ReadableArray, categoryIds: ReadableArray) {
        consentClient?.applyCustomConsent(vendorIds, categoryIds)
    }

    fun getConfig(): ReadableMap? {
        return config
    }

    // Layout all children properly
    override fun requestLayout() {
        super.requestLayout()
        // The pass runs later from the view's message queue, once for each request.
        post(layoutRunnable)
    }

    fun setConfig(config: ReadableMap?) {
        this.config = config
        startConsentClient()
    }

    private val layoutRunnable = Runnable { measureAndLayout(this@ConsentView) }

    companion object {
        /**
         * EXACTLY specs with the current width and height make MATCH_PARENT children, such as the
         * consent UI, fill the view; layout then reuses the current bounds.
         */
        private fun measureAndLayout(view: ConsentView) {
            view.measure(
                MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.EXACTLY)
            )
            view.layout(view.left, view.top, view.right, view.bottom)
        }
    }
}
