/*
 * Gives the video API version and key; the key is null when no key is configured.
 */
package config

import com.priraro.darwin.core.models.VideoApiKey

/** Video API settings the app reads from its remote configuration. */
interface RemoteConfigurationService {
    fun videoApiVersion(): String

    fun videoApiKey(): VideoApiKey?
}
