package app.player

import com.google.android.exoplayer2.PlaybackException

/**
 * Idle, Playing or PlaybackError. PlayerHolder forwards each change to its reserved renderer.
 */
sealed class PlaybackState {

    object Idle : PlaybackState();

    data class Playing(
            val muted: Boolean,
            val isBuffering: Boolean,
            val playerState: Int
    ) : PlaybackState();

    data class PlaybackError(val error: PlaybackException) : PlaybackState();
}
