/*
 * Pairs a coroutine dispatcher with a static time source. now() drops the leftover milliseconds,
 * e.g. 1,700,000,000,999 ms gives 1,700,000,000 s.
 */
package scheduling

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The app's clock. The DI graph hands out instances with the dispatcher their users run timed
 * work on; the reader asks the static now().
 */
class Clock(val dispatcher: CoroutineDispatcher) {
    companion object {
        /** The current time in epoch seconds. */
        @JvmStatic
        fun now(): Long = System.currentTimeMillis() / 1000
    }
}
