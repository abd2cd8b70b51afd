/*
 * Callbacks a host implements to receive consent results, errors and consent UI view events.
 */
package consent

import android.view.View
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

interface ConsentListener {
  fun onConsentReady(consent: SPConsents)

  fun onError(error: Throwable)

  fun onUIFinished(view: View)

  fun onUIReady(view: View)

}
