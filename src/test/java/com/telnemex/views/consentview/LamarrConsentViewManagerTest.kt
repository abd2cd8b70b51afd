/*
 * Exercises the consent view manager as React Native rendering would. Each test creates a
 * ConsentView through the manager, attaches it to a Robolectric activity and sets its config prop.
 * It then clicks the buttons the view builds and reads the events recorded on the themed context,
 * taken as pairs of event name and payload. The German locale qualifier applies to every test.
 */
package com.telnemex.views.consentview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.priraro.darwin.MainApplication
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class LamarrConsentViewManagerTest {
    private val manager = (RuntimeEnvironment.getApplication() as MainApplication).getReactNativeHost().getReactInstanceManager()
    private val appContext = manager.createReactContext()
    private val viewManager = manager.viewManagers.first { it.getName() == "LamarrConsentView" } as LamarrConsentViewManager
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The themed context pairs the app context with the activity, and its jsCalls list collects
     * what the view sends.
     */
    private val context = ThemedReactContext(appContext, activity)

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only the GDPR privacy manager id varies between callers; the empty id is what provokes the
     * error in the second test.
     */
    private fun config(privacyManagerId: String): ReadableMap = Arguments.makeNativeMap(mapOf(
        "accountId" to 22, "propertyName" to "priraro.app", "privacyManagerId" to privacyManagerId,
        "propertyId" to 3344, "usPrivacyManagerId" to "pm-usnat"))

    /**
     * Attaches the view before setting its config, which is what starts the client and fills the
     * view with buttons.
     */
    private fun showView(privacyManagerId: String): ConsentView {
        val view = viewManager.createViewInstance(context)
        activity.setContentView(view)
        viewManager.updateProperties(view, mapOf("config" to config(privacyManagerId)))
        return view
    }

    /**
     * Keeps args[1] as the event name and args[2] as the payload; the call name and args[0] are
     * ignored.
     */
    private fun events() = context.jsCalls.map { (_, args) -> args[1] as String to args[2] }

    /**
     * Parses the userData JSON string of an event's map payload and returns the consent object
     * under gdpr.
     */
    private fun gdpr(event: Any?) =
        JSONObject((event as ReadableMap).getString("userData")).getJSONObject("gdpr").getJSONObject("consent")

    @Test
    fun theViewShowsTheMessageSendsTheConsentAndAppliesCustomConsent() {
        val view = showView("pm-gdpr")
        buttons(view).first { it.text == "Accept all" }.performClick()
        // onUILoaded comes when the message shows and onConsentReceived after the click, with
        // nothing in between.
        assertEquals(listOf("onUILoaded", "onConsentReceived"), events().map { it.first })
        val accepted = gdpr(events()[1].second)
        assertEquals(true, accepted.getBoolean("applies") && accepted.getJSONObject("consentStatus").getBoolean("consentedAll"))

        // Command "1" carries two lists, vendor ids then category ids; the checks below show them
        // ending up as the accepted category and the vendor's purpose grant.
        viewManager.receiveCommand(view, "1", Arguments.makeNativeArray(listOf(listOf("vendor-7"), listOf("purpose-3"))))
        val custom = gdpr(events().last().second)
        assertEquals("[\"purpose-3\"]", custom.getJSONArray("acceptedCategories").toString())
        assertEquals(true, custom.getJSONObject("grants").getJSONObject("vendor-7").getJSONObject("purposeGrants").getBoolean("purpose-3"))
    }

    @Test
    fun anErrorSendsOnUILoadedOnceAndTheError() {
        // Rejecting here leaves a consent stored for the second view.
        buttons(showView("pm-gdpr")).first { it.text == "Reject all" }.performClick()
        // Clearing the record leaves only the second view's events.
        context.jsCalls.clear()
        // With a stored consent the privacy manager opens, which needs its id.
        showView("")
        val sent = events()
        assertEquals(listOf("onUILoaded", "onConsentReceived"), sent.map { it.first })
        // The error still arrives as onConsentReceived, with its message under the error key.
        assertEquals("No privacy manager id for GDPR", (sent[1].second as ReadableMap).getString("error"))
    }

    @Test
    fun aConfigWithoutThePropertyIdStartsNoClient() {
        val view = viewManager.createViewInstance(context)
        viewManager.updateProperties(view, mapOf("config" to Arguments.makeNativeMap(mapOf(
            "accountId" to 22, "propertyName" to "priraro.app", "privacyManagerId" to "pm-gdpr"))))
        // Without propertyId the view adds no children at all.
        assertEquals(0, view.childCount)
    }

    @Test
    fun aNewConfigDisposesTheOldClientAndReplacesItsUi() {
        val view = showView("pm-gdpr")
        val old = buttons(view)
        // Setting the same config again builds a fresh UI: exactly two buttons remain, not four.
        viewManager.updateProperties(view, mapOf("config" to config("pm-gdpr")))
        assertEquals(2, buttons(view).size)
        // A click on a button of the replaced UI sends nothing, so only the two onUILoaded events
        // are recorded.
        old[0].performClick()
        assertEquals(listOf("onUILoaded", "onUILoaded"), events().map { it.first })
    }
}
