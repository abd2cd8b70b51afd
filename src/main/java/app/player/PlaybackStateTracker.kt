package app.player

import android.util.Size
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.video.VideoSize

abstract class PlaybackStateTracker(private val player: Player) : Player.Listener {
    private val stateHolder = lazy { MutableStateFlow<PlaybackState>(value = PlaybackState.Idle) }
    /**
     * replay = 1 gives a new collector only the latest event. tryEmit never suspends, so once the
     * 10 extra slots are full under a slow collector it returns false and that event is lost.
     */
    private val eventFlow = MutableSharedFlow<PlaybackEvent>(replay = 1, extraBufferCapacity = 10)
    /**
     * Cleared after the first host report and set again only by resetState, so at most one host is
     * reported per playback session.
     */
    private var reportHost = true
    private var isPreparing = false
    private var playWhenReady = false
    private var isPrepared = false
    private var bufferedIndex = -1
    private var loadedIndex = -1
    private var videoIndex = -1
    private var startIndex = -1
    var host: String? = null
        private set
    val events = eventFlow.asSharedFlow()
    val state: StateFlow<PlaybackState>
        get() = getStateFlow().asStateFlow()
    var lastVideoIndex = -1
        private set
    var audioIndex = -1
        private set
    var videoSize: Size? = null
        private set
    var bitrate = -1
        private set
    var trackLabel: String? = null
        private set
    protected val listener = object : AnalyticsListener {
        private fun updateVideoIndex(mediaLoadData: MediaLoadData) {
            // A value of -1 in A means the index is unknown, and the update is skipped.
            val index = mediaLoadData.trackFormat?.let {
                if (it.averageBitrate != -1) it.averageBitrate else null
            } ?: return
            // Kind 0 resets the base to 0. Kind 1 sets the base and kind 2 the offset, e.g. base 3
            // then offset 2 gives lastVideoIndex 5.
            when (mediaLoadData.trackType) {
                0 -> {
                    startIndex = 0
                    videoIndex = index
                }

                1 -> {
                    startIndex = index
                }

                2 -> {
                    videoIndex = index
                }
            }
            // Nothing is emitted until both parts are known, so consumers never see a partial sum.
            if (startIndex >= 0 && videoIndex >= 0) {
                val newIndex = startIndex + videoIndex
                if (newIndex != lastVideoIndex) {
                    lastVideoIndex = newIndex
                    eventFlow.tryEmit(value = PlaybackEvent.AvgBitrateChanged(avgBitrate = lastVideoIndex))
                }
            }
        }
        private fun updateAudioIndex(mediaLoadData: MediaLoadData) {
            val index = mediaLoadData.trackFormat?.let {
                if (it.peakBitrate != -1) it.peakBitrate else null
            } ?: return
            when (mediaLoadData.trackType) {
                0 -> {
                    loadedIndex = 0
                    bufferedIndex = index
                }

                1 -> {
                    loadedIndex = index
                }

                2 -> {
                    bufferedIndex = index
                }
                else -> { }
            }
            // The sum is emitted only when both parts are known and it changes, e.g. loaded 1 and
            // buffered 2 give 3.
            val newIndex = loadedIndex + bufferedIndex
            if (loadedIndex >= 0 && bufferedIndex >= 0 && newIndex != audioIndex) {
                audioIndex = newIndex
                eventFlow.tryEmit(value = PlaybackEvent.BitrateChanged(bitrate = audioIndex))
            }
        }
        private fun updateHost(loadEventInfo: LoadEventInfo) {
            if (reportHost) {
                host = loadEventInfo.uri.host
                if (host != null) {
                    eventFlow.tryEmit(value = PlaybackEvent.CdnInfo(host = host.orEmpty()))
                }
                // Cleared even when the host is null, so a session whose first load had no host
                // never reports one.
                reportHost = false
            }
        }
        private fun updateBitrate(mediaLoadData: MediaLoadData) {
            // Negative bitrates are ignored, and an unchanged value emits nothing.
            mediaLoadData.trackFormat?.frameRate?.toInt()?.takeIf {
                it >= 0 && bitrate != it
            }?.let {
                bitrate = it
                eventFlow.tryEmit(value = PlaybackEvent.FrameRateChanged(frameRate = it))
            }
        }

        override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {
            super.onDownstreamFormatChanged(eventTime, mediaLoadData)
            updateAudioIndex(mediaLoadData = mediaLoadData)
            updateVideoIndex(mediaLoadData = mediaLoadData)
            updateBitrate(mediaLoadData = mediaLoadData)
        }

        override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
            super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
            if (droppedFrames > 0) {
                eventFlow.tryEmit(value = PlaybackEvent.DroppedFrames(droppedFrames = droppedFrames))
            }
        }

        override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
            super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
            val format = mediaLoadData.trackFormat
            // Completed loads only fill in indices that are still unset. Afterwards, format-change
            // events own them.
            if (audioIndex == -1 && format != null && format.peakBitrate >= 0) {
                updateAudioIndex(mediaLoadData = mediaLoadData)
            }
            if (lastVideoIndex == -1 && format != null && format.averageBitrate >= 0) {
                updateVideoIndex(mediaLoadData = mediaLoadData)
            }
            updateBitrate(mediaLoadData = mediaLoadData)
            updateHost(loadEventInfo = loadEventInfo)
        }

        override fun onLoadError(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
            super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
            updateHost(loadEventInfo)
        }

        override fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {
            super.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason)
            Logger.log(message = "Player state: playbackSuppressionReason=$playbackSuppressionReason")
            when (playbackSuppressionReason) {
                0 -> {
                    // Reason 0 lifts suppression, so the real readiness is read back from the
                    // player. Reason 1 forces the paused state whatever the requested readiness.
                    playWhenReady = player.playWhenReady
                    updateState { copy(playerState = if (playWhenReady) 3 else 4) }
                }
                1 -> {
                    playWhenReady = false
                    updateState { copy(playerState = 4) }
                }
            }
        }
    }

    private fun processTrackGroup(group: Tracks.Group) {
        // Only groups whose d() is 1 are handled. Every selected track emits its label, and the
        // last one stays in trackLabel.
        if (group.type == 1) {
            val groupSelected = group.isSelected
            val length = group.length
            for (index in 0 until length) {
                val trackSelected = group.isTrackSelected(index)
                if (groupSelected && trackSelected) {
                    group.getTrackFormat(index).let {
                        val label = buildTrackLabel(language = it.language, label = it.label)
                        if (label != null) {
                            trackLabel = label
                            eventFlow.tryEmit(value = PlaybackEvent.AudioSelectionChanged(audioLang = trackLabel.orEmpty()))
                        }
                    }
                }
            }
        }
    }

    private fun handlePlaying() {
        // playerState 3 means playing and 4 means paused, matching the log lines below.
        updateState { copy(isBuffering = false, playerState = if (playWhenReady) 3 else 4) }
        if (playWhenReady) {
            Logger.log(message = "Player state [PLAYING]. [${this@PlaybackStateTracker}]")
        } else {
            Logger.log(message = "Player state [PAUSED]. [${this@PlaybackStateTracker}]")
        }
    }

    private fun setState(state: PlaybackState) {
        // The flow is updated before the callback, so onStateChanged sees the new value in state.
        getStateFlow().value = state
        onStateChanged(state = state)
    }

    abstract fun onStateChanged(state: PlaybackState)

    private fun buildTrackLabel(language: String?, label: String?): String? {
        return when {
            // For example, ("en", "Main") gives "[en]:Main", (null or "und", "Main") gives "Main",
            // and ("en", null) gives "en".
            language != null && language != "und" && label != null -> "[$language]:$label"
            language == null || language == "und" -> return label
            else -> language
        }
    }

    private fun getStateFlow() = stateHolder.value

    private fun resetState() {
        isPreparing = false
        isPrepared = false
        reportHost = true
        bufferedIndex = -1
        loadedIndex = -1
        videoIndex = -1
        startIndex = -1
        lastVideoIndex = -1
        audioIndex = -1
        bitrate = -1
        host = null
        videoSize = null
        trackLabel = null
    }

    // Applies the update to the current playing state, or to a fresh one when not playing.
    private fun updateState(update: PlaybackState.Playing.() -> PlaybackState.Playing) {
        // From Idle or PlaybackError, the update is applied to a fresh Playing(false, false, 0)
        // instead.
        val currentState = getStateFlow().value
        setState(state = (currentState as? PlaybackState.Playing)?.let {
            update(it)
        } ?: update(PlaybackState.Playing(false, false, 0)))
    }

    fun refreshState() {
        onPlaybackStateChanged(playbackState = player.playbackState)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        Logger.log(message = "Player readiness [$playWhenReady] [${this@PlaybackStateTracker}]")
        this.playWhenReady = playWhenReady
        // Before preparation the readiness is only stored. It is applied when state 3 calls
        // handlePlaying.
        if (isPrepared) {
           handlePlaying()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            1 -> {
                Logger.log(message = "Player state [STOPPED]. [${this@PlaybackStateTracker}]")
                // Fields are cleared before the Idle state is published, so onStateChanged never
                // sees stale values.
                resetState()
                setState(state = PlaybackState.Idle)
            }
            2 -> {
                if (!isPrepared) {
                    // Repeated state-2 callbacks during preparation emit the preparing state only
                    // once.
                    if (!isPreparing) {
                        Logger.log(message = "Player state [PREPARING]. [${this@PlaybackStateTracker}]")
                        isPreparing = true
                        setState(PlaybackState.Playing(false, true, 1))
                    }
                } else {
                    Logger.log(message = "Player state [BUFFERING]. [${this@PlaybackStateTracker}]")
                    updateState { copy(isBuffering = true) }
                }
            }
            3 -> {
                if (!isPrepared) {
                    // Reaching state 3 without a prior state 2 still emits a preparing step before
                    // prepared, so observers see the same sequence.
                    if (!isPreparing) {
                        Logger.log(message = "Player state [PREPARING*]. [${this@PlaybackStateTracker}]")
                        updateState { copy(isBuffering = true, playerState = 1) }
                    }
                    Logger.log(message = "Player state [PREPARED]. [${this@PlaybackStateTracker}]")
                    updateState { copy(isBuffering = false, playerState = 2) }
                    isPreparing = false
                    isPrepared = true
                }
                // Runs on every state 3, including after buffering, to clear isBuffering.
                handlePlaying()
            }
            4 -> {
                Logger.log(message = "Player state [ENDED]. [${this@PlaybackStateTracker}]")
                updateState { copy(isBuffering = false, playerState = 5) }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        Logger.log(message = "Player state [ERROR] | ${error.message}")
        setState(state = PlaybackState.PlaybackError(error = error))
    }

    override fun onTracksChanged(tracks: Tracks) {
        super.onTracksChanged(tracks)
        tracks.groups.forEach { group ->
            processTrackGroup(group = group)
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        this.videoSize = Size(videoSize.width, videoSize.height)
        eventFlow.tryEmit(value = PlaybackEvent.VideoResolutionChanged(width = videoSize.width, height = videoSize.height))
    }
}
