/*
 * Hands out the Application itself as the Context. It also builds SettingsRepository from an
 * Environment and ConvivaAdapter from a Context, making a new object on every call.
 */
package app.di.factories

import android.app.Application
import android.content.Context
import conviva.ConvivaAdapter
import environment.Environment
import settings.SettingsRepository

/** Provides the application and what is built from it. */
class AppModule(private val application: Application) {
    fun provideContext(): Context = application

    fun provideRepository(environment: Environment): SettingsRepository = SettingsRepository(environment)

    fun provideConvivaAdapter(context: Context): ConvivaAdapter = ConvivaAdapter(context)
}
