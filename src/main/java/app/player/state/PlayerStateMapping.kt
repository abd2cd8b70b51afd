/*
 * Translates the player's playback states into the states the UI renders, one UiState for each
 * PlayerState.
 */
package app.player.state

import playback.PlayerState
import presentation.UiState

fun PlayerState.toUiState(): UiState {
    return when (this) {
        PlayerState.LOADING -> UiState.Loading
        PlayerState.READY -> UiState.Ready
        PlayerState.BUFFERING -> UiState.Buffering
        PlayerState.PAUSED -> UiState.Paused
        PlayerState.PLAYING -> UiState.Playing
        // IDLE maps to UiState.None rather than to a matching name.
        PlayerState.IDLE -> UiState.None
        PlayerState.ENDED -> UiState.Ended
        PlayerState.ERROR -> UiState.Error
        PlayerState.STOPPED -> UiState.Stopped
    }
}
