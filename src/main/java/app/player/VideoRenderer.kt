package app.player

import com.priraro.darwin.core.models.Video
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Minimum module to be reserved by ExoPlayer instance.
 */
interface VideoRenderer {

    /**
     * May be null; PlayerHolder then logs "null" in place of the video name.
     */
    val videoData: Video?

    fun onPlaybackStateChanged(playbackState: PlaybackState)

    /**
     * Unique id to distinguish with other instances.
     */
    val rendererId: Int

    fun setMuted(muted: Boolean)

    /**
     * PlayerView instance to be associate with exoplayer instance
     */
    val playerView: PlayerView
}
