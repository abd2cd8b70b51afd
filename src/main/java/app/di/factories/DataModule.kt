/*
 * Builds the data-layer objects, each provider constructing a new instance per call. Auth gets the
 * Clock it runs on, and the player pool is built from a Context and the PlayerSettings that
 * providePlayerSettings supplies. The Environment is a TargetEnvironmentProvider.
 */
package app.di.factories

import android.content.Context
import app.env.TargetEnvironmentProvider
import app.media.NetworkConnectivityMonitor
import app.player.CachedMediaSourceProvider
import app.player.PlayerPool
import app.player.PlayerSettings
import auth.Auth
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import environment.Environment
import scheduling.Clock

/** Provides the data sources, the stores and the video players. */
class DataModule {
    fun provideAuth(clock: Clock): Auth = Auth(clock)

    /**
     * KotlinJsonAdapterFactory lets Moshi map Kotlin classes by reflection, honouring constructor
     * defaults and nullability.
     */
    fun provideMoshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun provideNetworkMonitor(context: Context, clock: Clock): NetworkConnectivityMonitor =
        NetworkConnectivityMonitor(context)

    fun provideEnvironment(): Environment = TargetEnvironmentProvider()

    /**
     * Anyone asking for PlayerSettings gets a CachedMediaSourceProvider built on the given
     * Context.
     */
    fun providePlayerSettings(context: Context): PlayerSettings = CachedMediaSourceProvider(context)

    fun providePlayerPool(context: Context, playerSettings: PlayerSettings): PlayerPool = PlayerPool(context, playerSettings)
}
