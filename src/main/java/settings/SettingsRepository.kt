/*
 * Reads the video API base URL, version and per-environment keys from system properties, with
 * fixed defaults for the URL and version.
 */
package settings

import com.priraro.darwin.core.models.VideoApiKey
import com.priraro.darwin.core.models.VideoApiKeyEnvironment
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import config.RemoteConfigurationService
import environment.Environment

/**
 * The video API's settings for the target environment: the settings video.baseUrl,
 * video.apiVersion and video.apiKeys (the keys of each environment, as JSON).
 */
class SettingsRepository(private val environment: Environment) : RemoteConfigurationService {
    fun baseUrl(): String = System.getProperty("video.baseUrl", "http://127.0.0.1/")

    override fun videoApiVersion(): String = System.getProperty("video.apiVersion", "1")

    override fun videoApiKey(): VideoApiKey? {
        // No property means no key; the JSON is parsed again on every call, with a new Moshi each
        // time.
        val json = System.getProperty("video.apiKeys") ?: return null
        val keys = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(VideoApiKeyEnvironment::class.java).fromJson(json) ?: return null
        // 1 picks staging and 2 picks dev; 0 and every other value fall to prod, e.g. 5 gives
        // prod.
        return when (environment.environment) {
            1 -> keys.staging
            2 -> keys.dev
            else -> keys.prod
        }
    }
}
