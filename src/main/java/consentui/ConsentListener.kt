/*
 * Passes consent callbacks on to an activity. Consent UI views go to the attached manager, and the
 * outcome is set as the activity's result under CONSENT_RESPONSE_JSON before the activity
 * finishes. attach must run first, or the view callbacks do nothing.
 */
package consentui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import consent.ConsentManager
import consent.consentsToJson
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * ConsentActivity's listener: shows the consent UI, and finishes the activity with the consent JSON
 * (RESULT_OK) or with an error (500).
 */
class ConsentListener(private val activity: Activity) : consent.ConsentListener {
    /**
     * Held weakly, so this listener never keeps the manager alive; once the reference is empty,
     * the view callbacks do nothing.
     */
    private var manager = WeakReference<ConsentManager?>(null)

    fun attach(manager: WeakReference<ConsentManager?>) {
        this.manager = manager
    }

    override fun onConsentReady(consent: SPConsents) {
        finish(Activity.RESULT_OK, consent.consentsToJson().toString())
    }

    override fun onError(error: Throwable) {
        // If the error message is null, put drops the error key, and only userData remains, set to
        // null.
        finish(500, JSONObject().put("userData", JSONObject.NULL).put("error", error.message).toString())
    }

    override fun onUIFinished(view: View) {
        manager.get()?.removeView(view)
    }

    override fun onUIReady(view: View) {
        manager.get()?.showView(view)
    }

    private fun finish(resultCode: Int, json: String) {
        activity.setResult(resultCode, Intent().putExtra(ConsentResultKeys.CONSENT_RESPONSE_JSON.key(), json))
        activity.finish()
    }
}
