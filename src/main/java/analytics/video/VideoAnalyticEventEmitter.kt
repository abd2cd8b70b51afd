/*
 * Turns player state changes and session calls into analytic events on one shared flow, and starts
 * every analytics agent against this emitter in its own coroutine. Two flags track the session:
 * sessionOpen makes SessionEnded fire once per opened session, and sessionBegun lets the next
 * state change reuse, once, a session opened by beginSession. Each handled state change opens or
 * reuses a session, then sends metadata, a state event and some player details.
 */
package analytics.video

import com.priraro.darwin.core.models.Video
import agent.AnalyticsAgent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import errors.PlaybackException
import logging.Logger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import app.player.PlaybackState
import app.player.PlayerHolder

class VideoAnalyticEventEmitter(analyticAgents: Array<AnalyticsAgent>, dispatcher: CoroutineDispatcher) : AnalyticEventSource {
    /**
     * replay = 1 gives a late subscriber the latest event, and the 50 extra slots let tryEmit take
     * a burst without waiting while a collector lags.
     */
    private val events = MutableSharedFlow<VideoAnalyticEvent>(replay = 1, extraBufferCapacity = 50)
    private val scope = CoroutineScope(Job() + dispatcher)
    /**
     * True from a NewSession until the SessionEnded that closes it.
     */
    private var sessionOpen = false
    /**
     * Set only by beginSession; resetPlayback and onError clear it.
     */
    private var sessionBegun = false

    init {
        // Each agent gets its own coroutine to consume the emitted events
        scope.launch(Dispatchers.IO) {
            for (agent in analyticAgents) {
                // These child coroutines inherit Dispatchers.IO from the outer launch, which
                // overrides the given dispatcher; each agent gets the emitter and its own child
                // scope.
                launch { agent.start(this@VideoAnalyticEventEmitter, this) }
            }
        }
    }

    override fun getEvents(): SharedFlow<VideoAnalyticEvent> {
        return events.asSharedFlow()
    }

    /**
     * tryEmit never suspends, so this method can be called outside a coroutine.
     */
    fun emit(event: VideoAnalyticEvent) {
        events.tryEmit(event)
    }

    private fun resetPlayback() {
        sessionBegun = false
        emit(VideoAnalyticEvent.PlaybackReset)
    }

    /**
     * PlaybackReset and ErrorOccurred come before SessionEnded, which endSession sends only if a
     * session is open; afterwards the next startSession opens a fresh session.
     */
    fun onError(tegError: PlaybackException) {
        emit(VideoAnalyticEvent.PlaybackReset)
        emit(VideoAnalyticEvent.ErrorOccurred(tegError))
        endSession()
        sessionBegun = false
    }

    /**
     * Example: after beginSession, the first state change finds sessionBegun true, so only
     * PlaybackReset is sent and the flag clears. Each later call, or any call with no begun
     * session, sends SessionEnded if a session is open and then a new NewSession.
     */
    private fun startSession(userCorrelationId: String, video: Video?, playlistId: String, videoPosition: Int, customerId: String) {
        // A session opened by beginSession only needs a playback reset here
        if (sessionBegun) resetPlayback()
        else {
            endSession()
            emit(VideoAnalyticEvent.NewSession(userCorrelationId, video, playlistId, videoPosition, customerId))
            sessionOpen = true
        }
    }

    /**
     * Opens a session without reading player state and without ending one already open; NewSession
     * comes first, then metadata only when video is known, then SessionStarted.
     */
    fun beginSession(userCorrelationId: String, video: Video?, playlistId: String, videoPosition: Int, customerId: String) {
        sessionBegun = true
        sessionOpen = true
        emit(VideoAnalyticEvent.NewSession(userCorrelationId, video, playlistId, videoPosition, customerId))
        if (video != null)
            emit(VideoAnalyticEvent.SessionMetadataUpdate(video, playlistId, null))
        emit(VideoAnalyticEvent.SessionStarted)
    }

    private fun emitPlayerInfo(playerHolder: PlayerHolder) {
        playerHolder.run {
            // An empty or null host is skipped, and so is any bitrate of -1.
            val cdnHost = host
            if (!cdnHost.isNullOrEmpty()) {
                emit(VideoAnalyticEvent.CdnInfo(cdnHost))
            }
            // A null track label or a null video size is skipped too.
            trackLabel?.let { emit(VideoAnalyticEvent.AudioSelectionChanged(it)) }
            if (peakBitrate != -1) emit(VideoAnalyticEvent.BitrateChanged(peakBitrate))
            if (averageBitrate != -1) emit(VideoAnalyticEvent.AvgBitrateChanged(averageBitrate))
            videoSize?.let { emit(VideoAnalyticEvent.VideoResolutionChanged(width = it.width, height = it.height)) }
        }
    }

    /**
     * A second call, or a call with no open session, sends nothing.
     */
    fun endSession() {
        if (sessionOpen) {
            sessionOpen = false
            emit(VideoAnalyticEvent.SessionEnded)
        }
    }

    fun onPlayerStateChanged(userCorrelationId: String, playlistId: String, video: Video, playerHolder: PlayerHolder, videoPosition: Int, customerId: String) {
        val playbackState = playerHolder.state.value
        Logger.log("AnalyticMissingEvent: $playbackState")
        when (playbackState) {
            is PlaybackState.Idle -> {
                startSession(userCorrelationId, video, playlistId, videoPosition, customerId)
                emit(VideoAnalyticEvent.SessionMetadataUpdate(video, playlistId, playerHolder.player))
                emit(VideoAnalyticEvent.SessionStopped)
            }
            is PlaybackState.Playing -> {
                // Only playerState values 1 to 5 are handled; any other value sends nothing, not
                // even a session start.
                when (playbackState.playerState) {
                    1, 2 -> {
                        startSession(userCorrelationId, video, playlistId, videoPosition, customerId)
                        emit(VideoAnalyticEvent.SessionMetadataUpdate(video, playlistId, playerHolder.player))
                        if (playbackState.isBuffering) emit(VideoAnalyticEvent.SessionStopped)
                        emitPlayerInfo(playerHolder)
                    }
                    // Example: 3 with isBuffering false sends the session events, metadata,
                    // PlaybackBuffering and then player details; with isBuffering true it sends
                    // SessionStopped in place of PlaybackBuffering.
                    3 -> {
                        startSession(userCorrelationId, video, playlistId, videoPosition, customerId)
                        emit(VideoAnalyticEvent.SessionMetadataUpdate(video, playlistId, playerHolder.player))
                        if (playbackState.isBuffering) emit(VideoAnalyticEvent.SessionStopped)
                        else emit(VideoAnalyticEvent.PlaybackBuffering)
                        emitPlayerInfo(playerHolder)
                    }
                    4 -> {
                        startSession(userCorrelationId, video, playlistId, videoPosition, customerId)
                        emit(VideoAnalyticEvent.SessionMetadataUpdate(video, playlistId, playerHolder.player))
                        if (playbackState.isBuffering) emit(VideoAnalyticEvent.SessionStopped)
                        else emit(VideoAnalyticEvent.PlaybackResumed)
                        emitPlayerInfo(playerHolder)
                    }
                    // Value 5 sends no state event and no player details.
                    5 -> {
                        startSession(userCorrelationId, video, playlistId, videoPosition, customerId)
                        emit(VideoAnalyticEvent.SessionMetadataUpdate(video, playlistId, playerHolder.player))
                    }
                }
            }
            is PlaybackState.PlaybackError -> {
                startSession(userCorrelationId, video, playlistId, videoPosition, customerId)
                emit(VideoAnalyticEvent.SessionMetadataUpdate(video, playlistId, playerHolder.player))
                emit(VideoAnalyticEvent.ErrorOccurred(PlaybackException(playbackState.error.errorCodeName, playbackState.error)))
                // Unlike onError, this leaves sessionBegun unchanged and sends no PlaybackReset of
                // its own.
                endSession()
            }
        }
    }
}
