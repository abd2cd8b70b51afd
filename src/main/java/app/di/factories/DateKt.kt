/*
 * Each call builds a new Clock around a coroutine dispatcher that its users switch onto.
 */
package app.di.factories

import kotlinx.coroutines.Dispatchers
import scheduling.Clock

/** Provides the clocks: one on the main thread, one for I/O. */
object DateKt {
    fun clock(): Clock = Clock(Dispatchers.Main)

    fun timer(): Clock = Clock(Dispatchers.IO)
}
