// Stand-in for React Native's com.facebook.react.bridge.ReactContext.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import java.lang.reflect.Proxy

open class ReactContext(base: Context) : ContextWrapper(base) {
    /** Every call native code made on a JS module, in order, as "Module.method" and its arguments. */
    val jsCalls = mutableListOf<Pair<String, List<Any?>>>()

    private val activityEventListeners = mutableListOf<ActivityEventListener>()
    private var hostActivity: Activity? = null

    /** The activity a view context was made for, else the one the host resumed last. */
    open val currentActivity: Activity?
        get() = baseContext as? Activity ?: hostActivity

    /** The host calls this when its activity comes to the front. */
    fun onHostResume(activity: Activity?) {
        hostActivity = activity
    }

    fun addActivityEventListener(listener: ActivityEventListener) {
        activityEventListeners += listener
    }

    /** The host hands its activity's results to the modules. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        activityEventListeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }

    fun startActivityForResult(intent: Intent, code: Int, bundle: Bundle?): Boolean =
        currentActivity?.startActivityForResult(intent, code, bundle) != null

    /** A JS module whose calls are recorded in jsCalls, where the JS side reads them. */
    fun <T> getJSModule(type: Class<T>): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            jsCalls.add("${type.simpleName}.${method.name}" to (args?.toList() ?: emptyList()))
            null
        }
    )!!
}
