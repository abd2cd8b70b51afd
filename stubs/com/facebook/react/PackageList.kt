// Stand-in for React Native's generated autolinking com.facebook.react.PackageList: no package is autolinked here.
package com.facebook.react

class PackageList(private val reactNativeHost: ReactNativeHost) {
    val packages: ArrayList<ReactPackage>
        get() = arrayListOf()
}
