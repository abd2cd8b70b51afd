/*
 * Converts numbers between seconds and milliseconds; for example, 1.5 seconds becomes 1500 ms.
 */
package app.player.state

class TimeConversions {
    companion object {
        fun Number.toMillis(): Long {
            return (this.toDouble() * 1000L).toLong()
        }

        fun Number.toSeconds(): Double {
            return this.toDouble() / 1_000L
        }
    }
}
