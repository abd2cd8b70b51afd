/*
 * Each call constructs a new AppServices or TealiumAnalytics; neither takes arguments.
 */
package app.di.factories

import services.AppServices
import tracking.TealiumAnalytics

/** Provides the application's services. */
class ServicesModule {
    fun provideAppServices(): AppServices = AppServices()

    fun provideTealiumAnalytics(): TealiumAnalytics = TealiumAnalytics()
}
