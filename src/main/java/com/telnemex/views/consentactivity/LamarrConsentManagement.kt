/*
 * Exposes consent operations to React Native JavaScript. showConsentPopup starts ConsentActivity.
 * When that activity returns with request code 101, onActivityResult forwards the consent JSON to
 * JavaScript as an OnConsentResponseReceived device event. getUserConsentFromLocalStorage reads
 * stored consent through a ConsentManager bound to the current activity and answers through a
 * callback. clearAll wipes stored consent data through the Sourcepoint library. No event is sent
 * until initialize has run, and initialize also registers the module for activity results.
 */
package com.telnemex.views.consentactivity

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.sourcepoint.cmplibrary.util.clearAllData
import consent.ConsentManager
import consent.ConsentPayload
import consent.consentsToJson
import consentui.ConsentResultKeys

class LamarrConsentManagement(
    private val reactContext: ReactApplicationContext
) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {
    override fun getName() = "LamarrConsentManagement"

    /**
     * Nothing is emitted before initialize sets canSendEvents; the JSON string is sent unchanged
     * as the event payload.
     */
    private fun onConsentResponseReceived(userConsentJson: String) {
        if (canSendEvents) reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("OnConsentResponseReceived", userConsentJson)
    }

    @ReactMethod
    fun clearAll() {
        clearAllData(reactContext)
    }

    @ReactMethod
    fun showConsentPopup(
        accountId: Int,
        propertyName: String,
        privacyManagerId: String,
        propertyId: Int,
        usPrivacyManagerId: String
    ) {
        val payload = ConsentPayload(
            accountId,
            propertyName,
            privacyManagerId,
            propertyId,
            usPrivacyManagerId,
        )
        ConsentActivity.launch(payload, reactApplicationContext)
    }

    private var canSendEvents = false

    override fun initialize() {
        super.initialize()
        canSendEvents = true
        reactContext.addActivityEventListener(this)
    }

    override fun onNewIntent(intent: Intent) {}
    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only request code 101, the code ConsentActivity.launch uses, is handled; any other code
        // is ignored.
        when (requestCode) {
            101 -> {
                when (resultCode) {
                    // A cancelled consent screen sends no event. Result codes other than
                    // cancelled, OK and 500 are dropped as well.
                    Activity.RESULT_CANCELED -> return
                    in arrayOf(Activity.RESULT_OK, 500) -> {
                        // If the result intent is null or lacks the JSON extra, a fallback JSON
                        // with null userData and an error message is emitted instead.
                        onConsentResponseReceived(
                            data?.getStringExtra(ConsentResultKeys.CONSENT_RESPONSE_JSON.key())
                                ?: "{ \"userData\": null, \"error\": \"Failed to retrieve de user consent JSON from `onActivityResult` intent object.\" }"
                        )
                    }
                }
            }
        }
    }

    @ReactMethod
    fun getUserConsentFromLocalStorage(
        accountId: Int,
        propertyName: String,
        privacyManagerId: String,
        propertyId: Int,
        usPrivacyManagerId: String,
        callback: Callback,
    ) {
        val payload = ConsentPayload(
            accountId,
            propertyName,
            privacyManagerId,
            propertyId,
            usPrivacyManagerId
        )
        // ConsentManager needs an activity. Without one, the callback gets an error message and
        // no consent.
        val currentActivity = reactContext.currentActivity
        if (currentActivity == null) {
            callback.invoke("No activity was found.", null)
            return
        }

        // No listener is given; this manager only reads stored consents and loads no UI.
        val sourcePointClient = ConsentManager(payload, currentActivity, null)
        val userConsent = sourcePointClient.getUserConsents()

        // When neither GDPR nor USNAT consent is stored, both callback arguments are null.
        if (userConsent.gdpr == null && userConsent.usNat == null) {
            callback.invoke(null, null)
            return
        }
        val userConsentJson = userConsent.consentsToJson().toString()

        // The callback's first argument carries the error text and the second the consent JSON, so
        // success passes null first.
        callback.invoke(null, userConsentJson)
    }
}
