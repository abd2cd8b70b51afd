/*
 * Computes keyed message signatures, for example with HashAlgorithm.SHA256's algorithmName as the
 * algorithm.
 */
package app.media

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignatureUtil {
    /**
     * The HMAC of message under secret, as lower-case hex, or as Base64 (no wrap) when base64 is set.
     */
    @JvmStatic
    fun hmacEncode(message: String, secret: String, algorithm: String, base64: Boolean): String {
        // algorithm must be a javax.crypto Mac name; an unknown name throws
        // NoSuchAlgorithmException.
        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), algorithm))
        val digest = mac.doFinal(message.toByteArray(Charsets.UTF_8))
        // %02x pads each byte to two hex digits, so a 32-byte HmacSHA256 digest becomes 64
        // characters.
        return if (base64) Base64.encodeToString(digest, Base64.NO_WRAP)
        else digest.joinToString("") { "%02x".format(it) }
    }
}
