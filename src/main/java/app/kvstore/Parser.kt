/*
 * Converts a stored string back into a value of type T.
 */
package app.kvstore

interface Parser<T> {
    fun parse(value: String): T
}
