// Stand-in for Expo's expo.modules.ReactNativeHostWrapper (npm-only): hands out the wrapped host's settings and packages; no Expo module packages are linked here.
package expo.modules

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSIModulePackage

class ReactNativeHostWrapper(application: Application, private val host: ReactNativeHost) :
    ReactNativeHost(application) {
    override fun getUseDeveloperSupport(): Boolean = host.getUseDeveloperSupport()

    override fun getPackages(): MutableList<ReactPackage> = host.getPackages()

    override fun getJSMainModuleName(): String = host.getJSMainModuleName()

    override fun getJSIModulePackage(): JSIModulePackage? = host.getJSIModulePackage()
}
