/*
 * Sets up the application process: it builds the dependency component, hosts React Native with
 * Hermes and the old architecture, and exposes static accessors through its companion. The
 * component is built lazily, but appServices reads it while fields initialize, so it already
 * exists before onCreate runs. onCreate then stores the singleton, initializes MMKV and SoLoader,
 * gives secondary processes their own WebView data directory, and creates the React instance
 * manager before the Expo dispatcher is notified. Player calls and process lifecycle events are
 * passed on to other objects rather than handled here.
 */
package com.priraro.darwin

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.di.factories.AppModule
import app.di.factories.DataModule
import app.di.factories.ServicesModule
import app.di.factories.StorageModule
import audio.AudioPlayer
import bridge.AppReactPackage
import bridge.ReactInstanceRegistry
import com.doublesymmetry.trackplayer.service.MusicService
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSIModulePackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import com.priraro.darwin.video.VideoDependencies
import com.tencent.mmkv.MMKV
import di.AppComponent
import di.AppComponentFactory
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper
import jsi.AppJsiModulePackage
import logging.Logger
import player.PlayerHost
import services.AppServices

class MainApplication : Application(), ReactApplication, PlayerHost, LifecycleEventObserver {

    /**
     * Must stay above appServices: property initializers run top to bottom, so moving it below
     * would leave this delegate null when appServices reads it.
     */
    private val appComponentLazy = lazy { createAppComponent() }
    fun getAppComponent(): AppComponent = appComponentLazy.value

    val appServices: AppServices = getAppComponent().appServices()

    /**
     * Lazy, so every call to getPackages adds this same instance rather than a new one.
     */
    private val appReactPackageLazy = lazy { AppReactPackage(appServices, getAppComponent().nativeModuleDependencies()) }
    private fun getAppReactPackage(): AppReactPackage = appReactPackageLazy.value

    /** What the video carousel's component takes from the app's graph. */
    val videoDependencies: VideoDependencies
        get() = getAppComponent()

    /**
     * Expo's wrapper around the default host; developer support and the new architecture are off,
     * and Hermes is on.
     */
    private val reactNativeHost: ReactNativeHost = ReactNativeHostWrapper(
        this,
        object : DefaultReactNativeHost(this) {
            override fun getUseDeveloperSupport(): Boolean = false

            override val isHermesEnabled: Boolean
                get() = true

            override val isNewArchEnabled: Boolean
                get() = false

            override fun getJSIModulePackage(): JSIModulePackage? = AppJsiModulePackage()

            override fun getJSMainModuleName(): String = "index"

            override fun getPackages(): MutableList<ReactPackage> {
                // Starts from the autolinked packages and appends the app's own package last.
                val packages = PackageList(this).packages
                Logger.log("getpackages")

                // Add native module
                packages.add(getAppReactPackage())

                return packages
            }
        }
    )

    override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

    override fun onCreate() {
        super.onCreate()

        // Observes the lifecycle of the whole process rather than any one activity; the events
        // arrive in onStateChanged.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Set before anything below can reach the companion accessors, which throw while instance
        // is unset.
        instance = this

        MMKV.initialize(this)

        createAppComponent()

        // Loads the native libraries React Native needs, so it has to come before the instance
        // manager is created below.
        SoLoader.init(this, false)

        // Each process other than the main one gets its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = this.getCurrentProcessName(this)
            // The suffix must be set before any WebView is created in this process.
            if (this.packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // Turns on remote debugging of WebView content only in debuggable builds.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // getReactInstanceManager creates the manager on its first call, so this also builds it
        // with the packages listed above.
        ReactInstanceRegistry.register(this, getReactNativeHost().getReactInstanceManager())

        ApplicationLifecycleDispatcher.onApplicationCreate(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every process lifecycle event is passed on unchanged.
        MusicService.H.b(event)
    }

    override fun clearPlayer() {
        appServices.clearPlayer()
    }

    override fun setPlayer(player: AudioPlayer) {
        appServices.setPlayer(player)
    }

    /**
     * Scans the running processes for the current pid and returns that entry's name, or null when
     * context is null or no entry matches.
     */
    private fun getCurrentProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }

        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val iterator = manager.runningAppProcesses.iterator()
        while (iterator.hasNext()) {
            val processInfo = iterator.next()
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter): Intent? {
        // On Android 14 and later, a runtime receiver must be declared exported or not, or
        // registration throws. Receivers registered through the application are internal, so none is
        // exported. The filter is passed as a copy. Earlier versions use the platform default.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            super.registerReceiver(
                receiver,
                IntentFilter(filter),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            super.registerReceiver(receiver, filter)
        }
    }

    companion object {
        // Singleton implementation
        protected lateinit var instance: MainApplication

        fun requireInstance(): MainApplication {
            return instance
        }

        private var inForeground = false

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        /** Returns whether the app came back from the background. */
        @JvmStatic
        fun setForeground(foreground: Boolean): Boolean {
            // True only on a background-to-foreground change: with inForeground false,
            // setForeground(true) returns true, and a second setForeground(true) returns false.
            val cameBack = foreground && !inForeground
            inForeground = foreground
            return cameBack
        }

        @JvmStatic
        fun setInForeground(foreground: Boolean) {
            inForeground = foreground
        }

        @JvmStatic
        fun isInForeground(): Boolean = inForeground

        @JvmStatic
        fun isDebuggable(): Boolean = (instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        /**
         * Gives the same result as isDebuggable.
         */
        @JvmStatic
        fun isEnabled(): Boolean = isDebuggable()

        @JvmStatic
        fun isReleaseBuild(): Boolean = !isDebuggable()

        @JvmStatic
        fun getPackageInfo(): PackageInfo = instance.packageManager.getPackageInfo(instance.packageName, 0)
    }

    private fun createAppComponent(): AppComponent {
        // Builds the component from its four modules, then injects this application before
        // returning the component.
        return AppComponentFactory.builder()
            .applicationModule(AppModule(this))
            .servicesModule(ServicesModule())
            .dataModule(DataModule())
            .storageModule(StorageModule())
            .build().apply {
                inject(this@MainApplication)
            }
    }
}
