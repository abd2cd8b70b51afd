package app.player

import pa.t2_2

/**
 * Idle, Playing or Error. PlayerHolder forwards each change to its reserved renderer.
 */
sealed class PlaybackState {

    object Idle : PlaybackState();

    data class Playing(
            val muted: Boolean,
            val isBuffering: Boolean,
            val playerState: Int
    ) : PlaybackState();

    data class Error(val e: t2_2) : PlaybackState();
}
