package app.player.ui

import java.util.Locale

/**
 * Formats the playback duration in millisecond to a readable format H:mm:ss
 *
 * Time is formatted as:
 *
 * - H:mm:ss if the duration is longer than an hour
 * - mm:ss if the duration is between 10 and 59 minutes
 * - m:ss if the duration is between 0 and 9 minutes
 *
 * @param durationMs the playback duration in ms
 *
 * @return the formatted duration by hours, minutes and seconds
 */
fun formatDuration(durationMs: Long): String {
    // Split the time into its hour, minute and second parts
    val seconds = (durationMs / 1000) % 60
    val minutes = (durationMs / (1000 * 60)) % 60
    // Hours wrap at 24 and days are dropped, so 25 hours formats as 1:00:00.
    val hours = (durationMs / (1000 * 60 * 60)) % 24

    return when {
        hours > 0 -> String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        // Ten minutes or more pads minutes to two digits: 754000 ms gives 12:34, while 125000 ms
        // gives 2:05.
        minutes > 9 -> String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        else -> String.format(Locale.getDefault(), "%d:%02d", minutes, seconds)
    }
}

/**
 * Splits the duration in millisecond to a pair of minutes and seconds
 *
 * @param durationMs the playback duration in ms
 * @return time split into minutes and seconds, both as Long
 */
fun splitMinutesSeconds(durationMs: Long): Pair<Long, Long> {
    // Hours are discarded: 3725000 ms (1 h 2 m 5 s) gives (2, 5).
    val seconds = (durationMs / 1000) % 60
    val minutes = (durationMs / (1000 * 60)) % 60
    return Pair(minutes, seconds)
}

/**
 * Extension to convert the given pair of minutes and seconds to a pair of
 * readable strings for accessibility purposes
 */
fun Pair<Long, Long>.toSpokenParts(): Pair<String, String> {
    val (minutes, seconds) = this
    // A value of 1 takes the singular unit, and a zero part becomes an empty string, so (0, 0)
    // yields two empty strings.
    val minutesUnit = if (minutes > 1) "minutes" else "minute"
    val minutesPart = if (minutes <= 0) "" else "$minutes $minutesUnit"
    val secondsUnit = if (seconds > 1) "seconds" else "second"
    val secondsPart = if (seconds > 0) "$seconds $secondsUnit" else ""
    return Pair(minutesPart, secondsPart)
}
