/*
 * Adapts the library's SpClient callbacks to an optional ConsentListener. It forwards
 * consent-ready, error and UI ready/finished events and ignores the rest.
 */
package consent

import android.view.View
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import org.json.JSONObject

/**
 * With a null listener, every forwarded callback does nothing.
 */
class SpClientAdapter(private val listener: ConsentListener?): SpClient {
  /**
   * The action is returned unchanged, so the library continues with the user's choice.
   */
  override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
    return consentAction
  }

  override fun onConsentReady(consent: SPConsents) {
    listener?.onConsentReady(consent)
  }

  override fun onError(error: Throwable) {
    listener?.onError(error)
  }

  override fun onMessageReady(message: JSONObject) {
    // not used
  }

  override fun onNativeMessageReady(
                      message: MessageStructure, messageController: NativeMessageController
  ) {
    // not used
  }

  override fun onNoIntentActivitiesFound(url: String) {
    // not used
  }

  /**
   * Final consents reach the listener only through onConsentReady, not through this callback.
   */
  override fun onSpFinished(sPConsents: SPConsents) {
    // not used
  }

  override fun onUIFinished(view: View) {
    listener?.onUIFinished(view)
  }

  override fun onUIReady(view: View) {
    listener?.onUIReady(view)
  }
}
