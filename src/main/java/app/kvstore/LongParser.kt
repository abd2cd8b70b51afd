/*
 * Parses decimal text into a Long; invalid or out-of-range text throws.
 */
package app.kvstore

internal class LongParser : Parser<Long> {
    override fun parse(value: String): Long {
        return value.toLong()
    }
}
