/*
 * Declares a suspending lookup of a video playlist from a playlist id, optional contact, client
 * and subscription details and a retry flag; implementations may throw the listed encoding and key
 * exceptions.
 */
package data.repository

import com.priraro.darwin.core.models.PlaylistData
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

interface PlaylistSource {
    @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    suspend fun getVideoPlaylist(
        playlistId: String?,
        contactId: String?,
        clientId: String?,
        subscriptionProvider: String?,
        subscriptionId: String?,
        allowRetry: Boolean
    ): PlaylistData
}
