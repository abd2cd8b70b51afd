/*
 * Hashes a string's UTF-8 bytes with the named MessageDigest algorithm and returns uppercase hex,
 * two characters per byte.
 */
package app.kvstore

import java.security.MessageDigest

object HexDigest {
    private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

    private fun toHex(data: ByteArray): String {
        val builder = StringBuilder(data.size * 2)
        for (b in data) {
            // Masking drops sign bits: byte -85 shifts to -6, masks to 10, giving 'A'.
            builder.append(HEX_DIGITS[(b.toInt() shr 4) and 0x0F])
            builder.append(HEX_DIGITS[b.toInt() and 0x0F])
        }
        return builder.toString()
    }

    fun digest(algorithm: String, input: String): String {
        return MessageDigest
            .getInstance(algorithm)
            .digest(input.toByteArray())
            .run { toHex(this) }
            .uppercase()
    }
}
