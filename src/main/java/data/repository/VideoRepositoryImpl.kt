/*
 * Fetches a signed playlist from the video API, reading the API version and key pair from remote
 * configuration on each call. Each request carries a fresh random nonce and the current time in
 * milliseconds, which are both sent and signed with HMAC-SHA256 under the secret key. When the
 * server answers with an HTTP error whose body holds at least one parsed API error, the call is
 * repeated once without the contact, client and subscription ids. Otherwise the HttpException is
 * rethrown.
 */
package data.repository

import app.media.HashAlgorithm
import app.media.SignatureUtil
import com.priraro.darwin.core.models.PlaylistData
import com.priraro.darwin.core.models.VideoApiError
import com.priraro.darwin.core.models.VideoApiErrorBody
import com.priraro.darwin.video.PlaylistApi
import config.RemoteConfigurationService
import com.google.gson.Gson
import logging.Logger
import retrofit2.HttpException
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID

class VideoRepositoryImpl(
    private val videoApiService: PlaylistApi,
    private val remoteConfigurationService: RemoteConfigurationService
) : PlaylistSource {

    @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun createSignature(timeStamp: Long, nonce: String, secret: String): String =
        SignatureUtil.hmacEncode("$nonce:$timeStamp", secret, HashAlgorithm.SHA256.algorithmName, false)

    /**
     * Returns the first error listed in the JSON error body, or null when the body is missing or
     * unparsable (logged) or lists no errors; a null result stops the caller from retrying.
     */
    private fun parseError(t: HttpException): VideoApiError? = try {
        val json = t.response()?.errorBody()?.string()
        Gson().fromJson(json, VideoApiErrorBody::class.java).errors.firstOrNull()
    } catch (e: Exception) {
        Logger.log("parse error json failed $e")
        null
    }

    @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    override suspend fun getVideoPlaylist(
        playlistId: String?,
        contactId: String?,
        clientId: String?,
        subscriptionProvider: String?,
        subscriptionId: String?,
        allowRetry: Boolean
    ): PlaylistData {
        val apiVersion = remoteConfigurationService.videoApiVersion()
        val apiSecrets = remoteConfigurationService.videoApiKey()

        // Only HttpException is caught, so the signing exceptions declared above reach the caller
        // unchanged.
        try {
            // A new nonce and timestamp are made on each attempt, so the retry is signed afresh.
            val nonce = UUID.randomUUID().toString()
            val timestamp = System.currentTimeMillis()
            val hmac = createSignature(timestamp, nonce, apiSecrets?.secretKey ?: "")
            val signature = "Custom $hmac"

            return videoApiService.getPlaylist(
                playlistId,
                apiVersion.toInt(),
                0,
                apiSecrets?.apiKey ?: "",
                signature,
                contactId,
                clientId,
                subscriptionProvider,
                subscriptionId,
                timestamp,
                nonce,
                "4"
            )
        } catch (apiError: HttpException) {
            val videoApiError = parseError(apiError)
            // Only errors the API describes in its body lead to a retry; any other HTTP failure,
            // and any failure of the retry itself, is thrown to the caller.
            if (!allowRetry || videoApiError == null) {
                throw apiError
            }
            // allowRetry is false here, so at most one retry is made, without contact and client ids.
            return getVideoPlaylist(playlistId, "", "", subscriptionProvider, null, false)
        }
    }

    companion object
}
