/*
 * Writes booleans as "1" or "0"; serialize throws on null or non-Boolean input.
 */
package app.kvstore

internal class BooleanSerializer : Serializer {
    override fun serialize(value: Any?): String {
        return encode(value as Boolean)
    }

    fun encode(value: Boolean): String {
        return if (value) "1" else "0"
    }
}
