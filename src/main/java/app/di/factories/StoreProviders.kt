/*
 * Chains the playlist API client step by step. The settings' base URL and a Moshi converter feed
 * one Retrofit instance, which then generates the PlaylistApi implementation. Each step takes the
 * previous step's result as its argument.
 */
package app.di.factories

import com.priraro.darwin.video.PlaylistApi
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import settings.SettingsRepository

/** Provides the playlist API client. */
object StoreProviders {
    fun baseUrl(repository: SettingsRepository): String = repository.baseUrl()

    fun converterFactory(moshi: Moshi): MoshiConverterFactory = MoshiConverterFactory.create(moshi)

    fun retrofit(baseUrl: String, converterFactory: MoshiConverterFactory): Retrofit =
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(converterFactory).build()

    fun playlistApi(retrofit: Retrofit): PlaylistApi = retrofit.create(PlaylistApi::class.java)
}
