/*
 * Sealed playback state with three cases: a populated main state, an error, and an Initial
 * singleton that holds no data.
 */
package app.video.state

import app.mvi.PlaybackStateBase
import com.priraro.darwin.core.models.Video
import errors.PlaybackException

sealed class PlaybackState : PlaybackStateBase {
    data class MainState(
        val videos: List<Video>,
        val initPosition: Int,
        val isMuted: Boolean,
        val isPlaying: Boolean,
        val isCTAEnabled: Boolean,
    ) : PlaybackState()

    /**
     * Both flags are independent, so a case may set either, both or neither.
     */
    data class Error(
        val isPlaybackError: Boolean,
        val isNetworkError: Boolean,
        val exception: PlaybackException,
    ) : PlaybackState()

    object Initial : PlaybackState()
}
