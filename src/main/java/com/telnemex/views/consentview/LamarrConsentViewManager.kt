/*
 * Exposes ConsentView to React Native under the name LamarrConsentView. The config prop is passed
 * straight to the view. The two bubbling events the view emits are registered under their JS prop
 * names, and one command applies custom GDPR consent through the view's client.
 */
package com.telnemex.views.consentview

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class LamarrConsentViewManager(private val callerContext: ReactApplicationContext) :
    SimpleViewManager<ConsentView>() {

    public override fun getName(): String {
        return REACT_CLASS
    }

    @ReactProp(name = "config")
    fun setConfig(view: ConsentView, config: ReadableMap?) {
        view.setConfig(config)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): ConsentView {
        return ConsentView(reactContext)
    }

    /**
     * These names must match the ones ConsentView passes to emitEvent, or JS handlers never
     * receive the events.
     */
    public override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {

        return mapOf(
            "onConsentReceived" to mapOf(
                "phasedRegistrationNames" to mapOf("bubbled" to "onConsentReceived")
            ),
            "onUILoaded" to mapOf(
                "phasedRegistrationNames" to mapOf("bubbled" to "onUILoaded")
            )
        )
    }

    public override fun getCommandsMap(): Map<String, Int>? {
        return mapOf("applyCustomGdprConsent" to COMMAND_APPLY_CUSTOM_GDPR_CONSENT)
    }

    override fun receiveCommand(root: ConsentView, commandId: String, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)

        // The id arrives as the string form of the mapped number, so "1" selects the consent
        // command; any other number is ignored.
        val commandIdInt = commandId.toInt()

        when (commandIdInt) {
            COMMAND_APPLY_CUSTOM_GDPR_CONSENT -> {
                // Missing args skip the command; index 0 holds vendor ids and index 1 category
                // ids.
                if (args == null)
                    return

                val vendorList = args.getArray(0)!!
                val purposeList = args.getArray(1)!!

                root.applyConsents(vendorList, purposeList)
            }
        }
    }

    companion object {
        const val REACT_CLASS = "LamarrConsentView"
        const val COMMAND_APPLY_CUSTOM_GDPR_CONSENT = 1
    }
}
