/*
 * Drives the consent native module the way JavaScript would, under Robolectric. Each test builds a
 * React context from the application's instance manager and asks the module to show the consent
 * popup from a resumed host activity. It then starts the popup activity from the recorded intent,
 * clicks one of its buttons and hands the result back through the context. The emitted event and
 * the module's stored-consent callback are checked, including after clearing.
 */
package com.telnemex.views.consentactivity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.facebook.react.bridge.Callback
import com.priraro.darwin.MainApplication
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LamarrConsentManagementTest {
    private val manager = (RuntimeEnvironment.getApplication() as MainApplication).getReactNativeHost().getReactInstanceManager()
    private val context = manager.createReactContext()
    /**
     * Finds the module by its registered name; first throws if no module has that name.
     */
    private val module = manager.nativeModules.first { it.getName() == "LamarrConsentManagement" } as LamarrConsentManagement
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var answer: List<Any?> = emptyList()
    /**
     * The callback keeps only the arguments of its latest invocation, so each check on answer
     * reads the most recent call: the error at index 0 and the stored consent at index 1.
     */
    private val callback = Callback { answer = it.toList() }

    /**
     * Collects buttons depth-first in child order, so buttons appear in screen order; views that
     * are neither buttons nor groups add nothing.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun readStoredConsent() =
        module.getUserConsentFromLocalStorage(22, "priraro.app", "pm-gdpr", 3344, "pm-usnat", callback)

    @Test
    fun acceptingThePopupSendsTheConsentWhichStaysStoredUntilClearAll() {
        // Resumes the host before the popup is requested; the second test shows that the read call
        // answers an error when no activity is around.
        context.onHostResume(host)
        module.showConsentPopup(22, "priraro.app", "pm-gdpr", 3344, "pm-usnat")
        // Robolectric records a start-for-result instead of launching it, so the popup activity is
        // built by hand from the recorded intent.
        val started = shadowOf(host).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(ConsentActivity::class.java, started.intent).setup()
        screen.pause().resume()
        val shown = buttons(screen.get().window.decorView)
        assertEquals(listOf("Accept all", "Reject all"), shown.map { it.text.toString() })

        shown[0].performClick()
        assertTrue(screen.get().isFinishing)
        val result = shadowOf(screen.get())
        // Passes the popup's result code and intent back with the original request code, which
        // makes the module emit the event checked below.
        context.onActivityResult(host, started.requestCode, result.resultCode, result.resultIntent)
        val (call, args) = context.jsCalls.last()
        assertEquals("RCTDeviceEventEmitter.emit" to "OnConsentResponseReceived", call to args[0])
        // A user in the US has a US national consent only.
        val sent = JSONObject(args[1] as String)
        assertEquals(true, sent.getJSONObject("UsNat").getJSONObject("consent").getJSONObject("status").get("consentedAll"))
        assertTrue(!sent.has("gdpr"))

        readStoredConsent()
        assertEquals(null, answer[0])
        // The read answers a null error and exactly the JSON the event carried.
        assertEquals(sent.toString(), answer[1])

        module.clearAll()
        readStoredConsent()
        // After clearAll both slots are null, so nothing is stored and no error is reported.
        assertEquals(listOf(null, null), answer)
    }

    @Test
    fun readingTheStoredConsentWithoutAnActivityAnswersAnError() {
        readStoredConsent()
        assertEquals(listOf("No activity was found.", null), answer)
    }
}
