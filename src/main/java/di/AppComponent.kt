/*
 * Declares the app graph as one interface that also serves as NativeModuleDependencies and
 * VideoDependencies. One object therefore answers the React package, the video carousel and both
 * injection targets.
 */
package di

import com.priraro.darwin.MainApplication
import com.priraro.darwin.video.VerticalVideoFragment
import com.priraro.darwin.video.VideoDependencies
import conviva.ConvivaAdapter
import services.AppServices
import tracking.TealiumAnalytics

/** The application's object graph; AppComponentFactory builds it. */
interface AppComponent : NativeModuleDependencies, VideoDependencies {
    fun appServices(): AppServices

    fun nativeModuleDependencies(): NativeModuleDependencies

    fun inject(application: MainApplication)

    fun inject(fragment: VerticalVideoFragment)
}

/** What the app's React package builds its native modules from. */
interface NativeModuleDependencies {
    fun convivaAdapter(): ConvivaAdapter

    fun tealiumAnalytics(): TealiumAnalytics
}
