/*
 * React Native module, registered under the name TealiumAnalyticsModule, that initializes the
 * supplied analytics object with the React application context as soon as it is constructed.
 */
package com.priraro.darwin.analytics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import tracking.TealiumAnalytics

class TealiumManager(context: ReactApplicationContext, tealiumAnalytics: TealiumAnalytics) :
    ReactContextBaseJavaModule(context) {

    init {
        // Runs once per module instance, before any method can be called on it.
        tealiumAnalytics.initialize(reactApplicationContext)
    }

    override fun getName(): String = "TealiumAnalyticsModule"

    companion object {
        const val EVENT_EMITTERS_SEND_ANALYTICS_EVENT = "sendTealiumEvent"
    }
}
