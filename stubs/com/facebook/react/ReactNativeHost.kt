// Stand-in for React Native's com.facebook.react.ReactNativeHost: builds the instance manager from the host's packages; runs no JavaScript.
package com.facebook.react

import android.app.Application
import com.facebook.react.bridge.JSIModulePackage

abstract class ReactNativeHost(protected val application: Application) {
    private var reactInstanceManager: ReactInstanceManager? = null

    fun getReactInstanceManager(): ReactInstanceManager =
        reactInstanceManager ?: ReactInstanceManager(application, getPackages()).also { reactInstanceManager = it }

    abstract fun getUseDeveloperSupport(): Boolean

    abstract fun getPackages(): MutableList<ReactPackage>

    open fun getJSMainModuleName(): String = "index.android"

    open fun getJSIModulePackage(): JSIModulePackage? = null
}
