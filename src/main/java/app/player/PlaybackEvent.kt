/*
 * Each subclass carries one metric change as immutable data. Because the class is sealed, a when
 * over PlaybackEvent can cover every case without an else branch.
 */
package app.player

/**
 * Media metrics a PlaybackStateTracker reports while it plays: bitrates in bits per second, frame
 * rate in frames per second.
 */
sealed class PlaybackEvent {
    data class BitrateChanged(val bitrate: Int) : PlaybackEvent()
    data class AvgBitrateChanged(val avgBitrate: Int) : PlaybackEvent()
    data class VideoResolutionChanged(val width: Int, val height: Int) : PlaybackEvent()
    data class FrameRateChanged(val frameRate: Int) : PlaybackEvent()
    /**
     * host is the server name the media is being fetched from.
     */
    data class CdnInfo(val host: String) : PlaybackEvent()
    data class DroppedFrames(val droppedFrames: Int) : PlaybackEvent()
    data class AudioSelectionChanged(val audioLang: String) : PlaybackEvent()
}
