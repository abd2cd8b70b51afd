package app.di.factories

import com.priraro.darwin.video.PlaylistApi
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import settings.SettingsRepository

/** Provides the playlist API client. */
object StoreProviders {
    fun key(source: SettingsRepository): String = source.baseUrl()

    fun settings(source: Moshi): MoshiConverterFactory = MoshiConverterFactory.create(source)

    fun stream(key: String, stream: MoshiConverterFactory): Retrofit =
        Retrofit.Builder().baseUrl(key).addConverterFactory(stream).build()

    fun playback(stream: Retrofit): PlaylistApi = stream.create(PlaylistApi::class.java)
}
