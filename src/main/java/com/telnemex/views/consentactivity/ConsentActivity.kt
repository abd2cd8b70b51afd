/*
 * Shows the consent UI in its own activity. launch packs a ConsentPayload's five fields into
 * intent extras and starts the activity for a result. onResume reads the extras back, rebuilds the
 * payload, creates a ConsentManager wired to a ConsentListener and loads the consent UI. The
 * manager is kept so onDestroy can dispose of it.
 */
package com.telnemex.views.consentactivity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.ReactApplicationContext
import consent.ConsentManager
import consent.ConsentPayload
import java.lang.ref.WeakReference
import consentui.ConsentIntentKeys
import consentui.ConsentListener

class ConsentActivity: AppCompatActivity() {
    private var sourcePointClient: ConsentManager? = null

    override fun onDestroy() {
        sourcePointClient?.dispose()
        super.onDestroy()
    }

    companion object {
         fun launch(payload: ConsentPayload, context: ReactApplicationContext) {
            val intent = Intent(context, ConsentActivity::class.java)
            intent.putExtra(ConsentIntentKeys.ACCOUNT_ID.key(), payload.accountId)
            intent.putExtra(ConsentIntentKeys.PROPERTY_NAME.key(), payload.propertyName)
            intent.putExtra(ConsentIntentKeys.PRIVACY_MANAGER_ID.key(), payload.privacyManagerId)
            intent.putExtra(ConsentIntentKeys.PROPERTY_ID.key(), payload.propertyId)
            intent.putExtra(ConsentIntentKeys.US_PRIVACY_MANAGER_ID.key(), payload.usPrivacyManagerId)
            // Request code 101 is the value LamarrConsentManagement.onActivityResult matches to
            // pick up the consent result.
            context.startActivityForResult(intent, 101, null)
        }
    }


    override fun onResume() {
        super.onResume()
        // The client is built once; a later resume keeps the consent UI already shown.
        if (sourcePointClient != null) return
        // -1 is the default for an absent integer extra, so a real id of -1 is treated as missing.
        val accountId = intent.getIntExtra(ConsentIntentKeys.ACCOUNT_ID.key(), -1)
        val propertyName = intent.getStringExtra(ConsentIntentKeys.PROPERTY_NAME.key())
        val privacyManagerId = intent.getStringExtra(ConsentIntentKeys.PRIVACY_MANAGER_ID.key())
        val propertyId = intent.getIntExtra(ConsentIntentKeys.PROPERTY_ID.key(), -1)
        val usPrivacyManagerId = intent.getStringExtra(ConsentIntentKeys.US_PRIVACY_MANAGER_ID.key())

        // If any extra is missing, no manager is built and the activity stays open without consent
        // UI; the next resume tries again.
        if (
            accountId == -1 ||
            propertyName == null ||
            privacyManagerId == null ||
            propertyId == -1 ||
            usPrivacyManagerId == null
        ) { return }
        val payload = ConsentPayload(
            accountId,
            propertyName,
            privacyManagerId,
            propertyId,
            usPrivacyManagerId
        )
        val consentListener = ConsentListener(this)

        sourcePointClient = ConsentManager(payload, this, consentListener)
        // The manager needs the listener when it is built, so the listener receives a weak
        // reference to it only afterwards.
        consentListener.attach(WeakReference(sourcePointClient))
        sourcePointClient?.loadConsentUi()
    }
}
