// Stand-in for Facebook's SoLoader (the served 0.10.5 needs the native library folder that Robolectric leaves unset): no native library is loaded here.
package com.facebook.soloader

import android.content.Context

object SoLoader {
    @JvmStatic
    fun init(context: Context, nativeExopackage: Boolean) {}
}
