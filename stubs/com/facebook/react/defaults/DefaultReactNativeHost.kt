// Stand-in for React Native's com.facebook.react.defaults.DefaultReactNativeHost.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost(application: Application) : ReactNativeHost(application) {
    /**
     * Nothing in this stub reads this flag; React Native's class uses it to choose its
     * new-architecture delegates.
     */
    open val isNewArchEnabled: Boolean
        get() = false

    open val isHermesEnabled: Boolean
        get() = true
}
