/*
 * Parses integer text as a boolean, true only above zero; non-integers throw.
 */
package app.kvstore

internal class BooleanParser : Parser<Boolean> {
    override fun parse(value: String): Boolean {
        return (value.toInt() > 0)
    }
}
