/*
 * Declares the closed set of video analytic events that pass through the shared stream. Data
 * classes carry a measured value or session details, while objects mark a state change and carry
 * no payload.
 */
package analytics.video

import com.priraro.darwin.core.models.Video
import com.google.android.exoplayer2.Player
import errors.PlaybackException

sealed class VideoAnalyticEvent {

    data class PlaybackHeadTime(val position: Long, val bufferPosition: Long) : VideoAnalyticEvent()
    data class AvgBitrateChanged(val avgBitrate: Int) : VideoAnalyticEvent()
    data class BitrateChanged(val bitrate: Int) : VideoAnalyticEvent()
    data class FrameRateChanged(val frameRate: Int) : VideoAnalyticEvent()
    data class DroppedFrames(val droppedFrames: Int) : VideoAnalyticEvent()
    /**
     * player is nullable because beginSession sends this update with null, while player state
     * changes pass the holder's player.
     */
    data class SessionMetadataUpdate(val video: Video, val playlistId: String, val player: Player?) : VideoAnalyticEvent()
    /**
     * video is nullable here, unlike in SessionMetadataUpdate, so a session can open before its
     * video is known; beginSession then skips the metadata update.
     */
    data class NewSession(val userCorrelationId: String, val video: Video?, val playlistId: String, val videoPosition: Int, val customerId: String) : VideoAnalyticEvent()
    data class CdnInfo(val host: String): VideoAnalyticEvent()
    data class AudioSelectionChanged(val audioLang: String): VideoAnalyticEvent()
    data class ErrorOccurred(val error: PlaybackException): VideoAnalyticEvent()
    data class VideoResolutionChanged(val width: Int, val height: Int): VideoAnalyticEvent()
    object PlaybackReset: VideoAnalyticEvent()

    object SessionStarted: VideoAnalyticEvent()
    object PlaybackResumed: VideoAnalyticEvent()
    object PlaybackStalled: VideoAnalyticEvent()
    object PlaybackBuffering: VideoAnalyticEvent()
    object SessionStopped: VideoAnalyticEvent()
    object SessionEnded: VideoAnalyticEvent()
}
