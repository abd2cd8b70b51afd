// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext.
package com.facebook.react.bridge

import android.content.Context

class ReactApplicationContext(context: Context) : ReactContext(context.applicationContext)
