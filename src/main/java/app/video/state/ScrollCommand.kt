/*
 * Sealed scroll actions: one carries a target position, and the other has none.
 */
package app.video.state

import app.mvi.ScrollAction

sealed class ScrollCommand : ScrollAction {
    data class ScrollToNextPage(val position: Int) : ScrollCommand()
    object ScrollToNext : ScrollCommand()
}
