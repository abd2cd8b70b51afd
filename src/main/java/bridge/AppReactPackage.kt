/*
 * Supplies React Native with the app's native pieces. createNativeModules builds three modules,
 * two of which get their adapter or analytics object from NativeModuleDependencies.
 * createViewManagers builds two view managers. React calls these while it builds its instance, and
 * each call creates fresh objects.
 */
package bridge

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.priraro.darwin.analytics.TealiumManager
import com.priraro.darwin.conviva.ConvivaManager
import com.priraro.darwin.video.VideoCarouselViewManager
import com.telnemex.views.consentactivity.LamarrConsentManagement
import com.telnemex.views.consentview.LamarrConsentViewManager
import di.NativeModuleDependencies
import services.AppServices

/** The app's own React package: its native view managers and modules. */
class AppReactPackage(
    private val appServices: AppServices,
    private val dependencies: NativeModuleDependencies
) : ReactPackage {

    /**
     * Each module is bound to the ReactApplicationContext passed in, and the dependencies are
     * asked for their objects once per call.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        LamarrConsentManagement(reactContext),
        ConvivaManager(reactContext, dependencies.convivaAdapter()),
        TealiumManager(reactContext, dependencies.tealiumAnalytics()),
    )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> = listOf(
        LamarrConsentViewManager(reactContext),
        VideoCarouselViewManager(),
    )
}
