/*
 * algorithmName is the exact string that Mac.getInstance and SecretKeySpec take.
 */
package app.media

/** Message authentication algorithms by their javax.crypto name. */
enum class HashAlgorithm(val algorithmName: String) {
    SHA256("HmacSHA256")
}
