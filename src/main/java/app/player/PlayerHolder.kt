/*
 * Wraps one Player with an id and its current renderer reservation, and relays playback state
 * changes to that renderer. PlayerPool calls reserve to bind a VideoRenderer and stamp the time,
 * attachRenderer to put the player on that renderer's PlayerView, and releaseReservation to stop
 * the player and unbind it. A reservedRendererId of -1 marks the holder as free.
 */
package app.player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import logging.Logger

data class PlayerHolder(
        val id: Long,
        val player: Player
) : PlaybackStateTracker(player) {

    var reservedRendererId = -1
        private set

    /**
     * The instance of renderer will be attached to the [player]
     */
    var renderer: VideoRenderer? = null
        private set

    /**
     * The time that this instance is being reserved to [VideoRenderer]
     */
    var reservedAtMillis: Long = -1
        private set

    init {
        // Registers this holder as a player listener and its inherited listener for analytics; the
        // cast requires the player to be an ExoPlayer.
        player.addListener(this)
        (player as ExoPlayer).addAnalyticsListener(listener)
    }

    companion object {
        fun create(player: Player): PlayerHolder {
            // The id is the creation time in milliseconds.
            return PlayerHolder(System.currentTimeMillis(), player)
        }
    }

    override fun onStateChanged(playbackState: PlaybackState) {
        renderer?.onPlaybackStateChanged(playbackState)
    }

    fun attachRenderer() {
        renderer?.playerView?.setPlayer(player)
        Logger.log("Attach renderer <> player [$id]")
    }

    fun releaseReservation() {
        player.stop()
        reservedRendererId = -1
        // Read before renderer is nulled so the log line can still report them.
        val rendererId = renderer?.rendererId
        val videoName = renderer?.videoData?.name
        renderer?.playerView?.setPlayer(null)
        renderer = null
        Logger.log("Release Reserver [$id] --> [$rendererId] | $videoName");
    }

    fun reserve(playerRenderer: VideoRenderer) {
        reservedRendererId = playerRenderer.rendererId
        renderer = playerRenderer
        reservedAtMillis = System.currentTimeMillis()
        Logger.log("Reserve player [$id] <-- [${playerRenderer.rendererId}] | ${playerRenderer.videoData?.name}");
    }
}
