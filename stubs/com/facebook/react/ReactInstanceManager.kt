// Stand-in for React Native's com.facebook.react.ReactInstanceManager: holds the packages and creates their modules and view managers in a React context, as the host does on start.
package com.facebook.react

import android.app.Application
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ReactInstanceManager(private val application: Application, val packages: List<ReactPackage>) {
    var currentReactContext: ReactApplicationContext? = null
        private set
    val nativeModules = mutableListOf<NativeModule>()
    val viewManagers = mutableListOf<ViewManager<*>>()

    /** Creates the React context and every package's modules and view managers, then initializes the modules. */
    fun createReactContext(): ReactApplicationContext {
        val context = ReactApplicationContext(application)
        packages.forEach {
            nativeModules += it.createNativeModules(context)
            viewManagers += it.createViewManagers(context)
        }
        nativeModules.forEach { it.initialize() }
        currentReactContext = context
        return context
    }
}
