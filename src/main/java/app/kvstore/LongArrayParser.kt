/*
 * Parses a JSON array string into Longs, accepting Long, Int and numeric string elements and
 * skipping any other element type.
 */
package app.kvstore

import org.json.JSONArray

internal class LongArrayParser : Parser<Array<Long>> {
    override fun parse(value: String): Array<Long> {
        val arr = JSONArray(value)
        val list = mutableListOf<Long>()
        for (i in 0 until arr.length()) {
            // E.g. [1, "2", true] gives [1, 2]; a non-numeric string element throws.
            if (arr.get(i) is Long) {
                list.add(arr.get(i) as Long)
            } else if (arr.get(i) is Int) {
                list.add((arr.get(i) as Int).toLong())
            } else if (arr.get(i) is String) {
                list.add((arr.get(i).toString().toLong()))
            }
        }

        return list.toTypedArray()
    }
}
