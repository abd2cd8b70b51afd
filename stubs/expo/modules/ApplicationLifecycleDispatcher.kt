// Stand-in for Expo's expo.modules.ApplicationLifecycleDispatcher (npm-only): passes application events to the linked Expo modules' listeners; none are linked here.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
    @JvmStatic
    fun onApplicationCreate(application: Application) {}

    @JvmStatic
    fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
