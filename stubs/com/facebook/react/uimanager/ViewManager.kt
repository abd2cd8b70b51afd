// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (with ViewGroupManager and SimpleViewManager).
package com.facebook.react.uimanager

import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.annotations.ReactProp

abstract class ViewManager<T : View> {
    abstract fun getName(): String

    abstract fun createViewInstance(reactContext: ThemedReactContext): T

    open fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? = null

    open fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any>? = null

    open fun getCommandsMap(): Map<String, Int>? = null

    open fun receiveCommand(root: T, commandId: String, args: ReadableArray?) {}

    /** Sets each prop JS passes through the manager's @ReactProp setter of that name. */
    fun updateProperties(view: T, props: Map<String, Any?>) {
        // React Native takes a ReactStylesDiffMap, sets props through generated setters and then
        // calls onAfterUpdateTransaction; this stub finds public @ReactProp methods by reflection
        // and calls nothing afterwards.
        for (method in javaClass.methods) {
            val name = method.getAnnotation(ReactProp::class.java)?.name ?: continue
            if (props.containsKey(name)) method.invoke(this, view, props[name])
        }
    }
}

abstract class ViewGroupManager<T : ViewGroup> : ViewManager<T>()

abstract class SimpleViewManager<T : View> : ViewManager<T>()
