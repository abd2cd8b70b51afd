/*
 * Turns ExoPlayer callbacks into a PlaybackState flow and a stream of PlaybackEvent values for a
 * subclass and its collectors. The Player.Listener overrides drive a state machine through
 * preparing, buffering, playing, paused and ended, guarded by the isPreparing and isPrepared
 * flags. The protected AnalyticsListener object tracks bitrates, frame rate, the host of the first
 * load and dropped frames. Both listeners write the same mutable fields with no synchronization.
 * Every state write lands in the flow first and then reaches the abstract onStateChanged hook, and
 * entering IDLE clears all per-session values back to -1 or null.
 */
package app.player

import android.util.Size
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.video.VideoSize

/**
 * The class never registers listener with the player, so bitrate, host and frame-rate data appear
 * only after a subclass or caller adds it as an analytics listener.
 */
abstract class PlaybackStateTracker(private val player: Player) : Player.Listener {
    /**
     * Created on first access through getStateFlow, starting at Idle.
     */
    private val stateHolder = lazy { MutableStateFlow<PlaybackState>(value = PlaybackState.Idle) }
    /**
     * tryEmit never suspends. With no collectors it only overwrites the single replay slot. With a
     * slow collector, once the replay slot and the 10 extra slots are full, it returns false and
     * the event is dropped, and no caller checks that result.
     */
    private val eventFlow = MutableSharedFlow<PlaybackEvent>(replay = 1, extraBufferCapacity = 10)
    /**
     * Makes sure only the first completed or failed load after a reset reports a host.
     */
    private var reportHost = true
    private var isPreparing = false
    private var playWhenReady = false
    private var isPrepared = false
    /**
     * The four per-track bitrates use -1 for unknown; a sum is only published once both the audio
     * and the video part are 0 or more.
     */
    private var videoPeakBitrate = -1
    private var audioPeakBitrate = -1
    private var videoAverageBitrate = -1
    private var audioAverageBitrate = -1
    var host: String? = null
        private set
    val events = eventFlow.asSharedFlow()
    val state: StateFlow<PlaybackState>
        get() = getStateFlow().asStateFlow()
    var averageBitrate = -1
        private set
    var peakBitrate = -1
        private set
    var videoSize: Size? = null
        private set
    var frameRate = -1
        private set
    var trackLabel: String? = null
        private set
    protected val listener = object : AnalyticsListener {
        private fun updateAverageBitrate(mediaLoadData: MediaLoadData) {
            // A value of Format.NO_VALUE means the bitrate is unknown, and the update is skipped.
            val bitrate = mediaLoadData.trackFormat?.let {
                if (it.averageBitrate != Format.NO_VALUE) it.averageBitrate else null
            } ?: return
            // A muxed track sets the audio part to 0. An audio track sets the audio part and a video
            // track the video part, e.g. audio 3 then video 2 gives averageBitrate 5.
            when (mediaLoadData.trackType) {
                C.TRACK_TYPE_DEFAULT -> {
                    audioAverageBitrate = 0
                    videoAverageBitrate = bitrate
                }

                C.TRACK_TYPE_AUDIO -> {
                    audioAverageBitrate = bitrate
                }

                C.TRACK_TYPE_VIDEO -> {
                    videoAverageBitrate = bitrate
                }
            }
            // A stream whose loads only report TRACK_TYPE_VIDEO leaves audioAverageBitrate at -1,
            // so no average is ever emitted for it.
            if (audioAverageBitrate >= 0 && videoAverageBitrate >= 0) {
                val newBitrate = audioAverageBitrate + videoAverageBitrate
                if (newBitrate != averageBitrate) {
                    averageBitrate = newBitrate
                    eventFlow.tryEmit(value = PlaybackEvent.AvgBitrateChanged(avgBitrate = averageBitrate))
                }
            }
        }
        // Works like updateAverageBitrate but on peak bitrates, and emits BitrateChanged rather
        // than AvgBitrateChanged.
        private fun updatePeakBitrate(mediaLoadData: MediaLoadData) {
            val bitrate = mediaLoadData.trackFormat?.let {
                if (it.peakBitrate != Format.NO_VALUE) it.peakBitrate else null
            } ?: return
            when (mediaLoadData.trackType) {
                C.TRACK_TYPE_DEFAULT -> {
                    audioPeakBitrate = 0
                    videoPeakBitrate = bitrate
                }

                C.TRACK_TYPE_AUDIO -> {
                    audioPeakBitrate = bitrate
                }

                C.TRACK_TYPE_VIDEO -> {
                    videoPeakBitrate = bitrate
                }
                else -> { }
            }
            // The sum is emitted only when both parts are known and it changes, e.g. audio 1 and
            // video 2 give 3.
            val newBitrate = audioPeakBitrate + videoPeakBitrate
            if (audioPeakBitrate >= 0 && videoPeakBitrate >= 0 && newBitrate != peakBitrate) {
                peakBitrate = newBitrate
                eventFlow.tryEmit(value = PlaybackEvent.BitrateChanged(bitrate = peakBitrate))
            }
        }
        // The reportHost flag is cleared even when the URI has no host, so a null host is not
        // retried until resetState runs.
        private fun updateHost(loadEventInfo: LoadEventInfo) {
            if (reportHost) {
                host = loadEventInfo.uri.host
                if (host != null) {
                    // The host property is a mutable var, so it is not smart-cast after the null
                    // check; orEmpty supplies the non-null String.
                    eventFlow.tryEmit(value = PlaybackEvent.CdnInfo(host = host.orEmpty()))
                }
                reportHost = false
            }
        }
        private fun updateFrameRate(mediaLoadData: MediaLoadData) {
            // Negative frame rates are ignored, and an unchanged value emits nothing.
            mediaLoadData.trackFormat?.frameRate?.toInt()?.takeIf {
                it >= 0 && frameRate != it
            }?.let {
                frameRate = it
                eventFlow.tryEmit(value = PlaybackEvent.FrameRateChanged(frameRate = it))
            }
        }

        override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {
            super.onDownstreamFormatChanged(eventTime, mediaLoadData)
            // This call order fixes the event order: BitrateChanged, then AvgBitrateChanged, then
            // FrameRateChanged.
            updatePeakBitrate(mediaLoadData = mediaLoadData)
            updateAverageBitrate(mediaLoadData = mediaLoadData)
            updateFrameRate(mediaLoadData = mediaLoadData)
        }

        override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
            super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
            // Callbacks that report zero dropped frames produce no event.
            if (droppedFrames > 0) {
                eventFlow.tryEmit(value = PlaybackEvent.DroppedFrames(droppedFrames = droppedFrames))
            }
        }

        override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
            super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
            val format = mediaLoadData.trackFormat
            // Completed loads only fill in bitrates that are still unset. Afterwards, format-change
            // events own them.
            if (peakBitrate == -1 && format != null && format.peakBitrate >= 0) {
                updatePeakBitrate(mediaLoadData = mediaLoadData)
            }
            if (averageBitrate == -1 && format != null && format.averageBitrate >= 0) {
                updateAverageBitrate(mediaLoadData = mediaLoadData)
            }
            updateFrameRate(mediaLoadData = mediaLoadData)
            // A host arrives either here or from onLoadError, whichever comes first after a reset.
            updateHost(loadEventInfo = loadEventInfo)
        }

        override fun onLoadError(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
            super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
            updateHost(loadEventInfo)
        }

        override fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {
            super.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason)
            Logger.log(message = "Player state: playbackSuppressionReason=$playbackSuppressionReason")
            // Reasons other than NONE and transient audio focus loss leave state and flags
            // unchanged.
            when (playbackSuppressionReason) {
                Player.PLAYBACK_SUPPRESSION_REASON_NONE -> {
                    // Reads the player's current flag again, since the focus-loss branch below
                    // overwrote the cached copy with false.
                    playWhenReady = player.playWhenReady
                    // Uses the same codes as handlePlaying: 3 when playback should run, 4 when
                    // paused.
                    updateState { copy(playerState = if (playWhenReady) 3 else 4) }
                }
                Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS -> {
                    playWhenReady = false
                    updateState { copy(playerState = 4) }
                }
            }
        }
    }

    private fun processTrackGroup(group: Tracks.Group) {
        // Only audio groups are handled. Every selected track emits its label, and the last one
        // stays in trackLabel.
        if (group.type == C.TRACK_TYPE_AUDIO) {
            // Read once outside the loop; if the group itself is unselected, no track in it can
            // set trackLabel.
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

    /**
     * Sets the running or paused code from the cached playWhenReady and clears buffering in one
     * state write.
     */
    private fun handlePlaying() {
        updateState { copy(isBuffering = false, playerState = if (playWhenReady) 3 else 4) }
        if (playWhenReady) {
            Logger.log(message = "Player state [PLAYING]. [${this@PlaybackStateTracker}]")
        } else {
            Logger.log(message = "Player state [PAUSED]. [${this@PlaybackStateTracker}]")
        }
    }

    /**
     * onStateChanged runs synchronously after the flow value changes, so the hook sees the new
     * state through state. The hook is called even when the new value equals the old one, which
     * the StateFlow itself ignores.
     */
    private fun setState(state: PlaybackState) {
        getStateFlow().value = state
        onStateChanged(state = state)
    }

    abstract fun onStateChanged(state: PlaybackState)

    /**
     * Here "und" counts as no language, so only a real language code gets a prefix. For example,
     * ("en", "Main") gives "[en]:Main", ("und", "Main") gives "Main", ("en", null) gives "en" and
     * (null, null) gives null, which processTrackGroup skips.
     */
    private fun buildTrackLabel(language: String?, label: String?): String? {
        return when {
            language != null && language != "und" && label != null -> "[$language]:$label"
            language == null || language == "und" -> return label
            else -> language
        }
    }

    private fun getStateFlow() = stateHolder.value

    /**
     * playWhenReady is left as it is, so the next onPlayWhenReadyChanged or suppression callback
     * still governs the paused or running code.
     */
    private fun resetState() {
        isPreparing = false
        isPrepared = false
        reportHost = true
        videoPeakBitrate = -1
        audioPeakBitrate = -1
        videoAverageBitrate = -1
        audioAverageBitrate = -1
        averageBitrate = -1
        peakBitrate = -1
        frameRate = -1
        host = null
        videoSize = null
        trackLabel = null
    }

    // Applies the update to the current playing state, or to a fresh one when not playing.
    private fun updateState(update: PlaybackState.Playing.() -> PlaybackState.Playing) {
        val currentState = getStateFlow().value
        setState(state = (currentState as? PlaybackState.Playing)?.let {
            update(it)
        } ?: update(PlaybackState.Playing(false, false, 0)))
    }

    /**
     * Replays the player's current playback state through onPlaybackStateChanged. For READY after
     * preparation has finished, only handlePlaying runs again.
     */
    fun refreshState() {
        onPlaybackStateChanged(playbackState = player.playbackState)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        Logger.log(message = "Player readiness [$playWhenReady] [${this@PlaybackStateTracker}]")
        this.playWhenReady = playWhenReady
        // Before preparation completes only the flag is stored; the READY branch applies it
        // through handlePlaying.
        if (isPrepared) {
           handlePlaying()
        }
    }

    /**
     * For example, IDLE, then BUFFERING, then READY with playWhenReady true emits Idle, then
     * Playing with code 1 and buffering, then code 2, then code 3. Later BUFFERING only sets
     * isBuffering, and the next READY clears it again through handlePlaying.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_IDLE -> {
                Logger.log(message = "Player state [STOPPED]. [${this@PlaybackStateTracker}]")
                resetState()
                setState(state = PlaybackState.Idle)
            }
            Player.STATE_BUFFERING -> {
                if (!isPrepared) {
                    // Repeated BUFFERING callbacks during preparation emit the preparing state
                    // only once.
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
            Player.STATE_READY -> {
                if (!isPrepared) {
                    // READY arrived with no BUFFERING before it, so the preparing code 1 is
                    // emitted first to keep the 1-then-2 order.
                    if (!isPreparing) {
                        Logger.log(message = "Player state [PREPARING*]. [${this@PlaybackStateTracker}]")
                        updateState { copy(isBuffering = true, playerState = 1) }
                    }
                    Logger.log(message = "Player state [PREPARED]. [${this@PlaybackStateTracker}]")
                    updateState { copy(isBuffering = false, playerState = 2) }
                    isPreparing = false
                    // Set after both state writes, so onStateChanged runs for code 2 while
                    // isPrepared is still false.
                    isPrepared = true
                }
                handlePlaying()
            }
            Player.STATE_ENDED -> {
                Logger.log(message = "Player state [ENDED]. [${this@PlaybackStateTracker}]")
                // isPrepared stays true, so a later READY, for example after a seek, goes straight
                // to handlePlaying.
                updateState { copy(isBuffering = false, playerState = 5) }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        Logger.log(message = "Player state [ERROR] | ${error.message}")
        // Replaces the whole state and leaves the flags as they are; a later updateState call
        // starts from a fresh Playing value because the error state is not Playing, and only IDLE
        // resets the flags.
        setState(state = PlaybackState.PlaybackError(error = error))
    }

    override fun onTracksChanged(tracks: Tracks) {
        super.onTracksChanged(tracks)
        // Each group is passed on, and processTrackGroup acts only on audio groups.
        tracks.groups.forEach { group ->
            processTrackGroup(group = group)
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        this.videoSize = Size(videoSize.width, videoSize.height)
        // Emitted on every callback, even when the size is unchanged, unlike the frame rate, which
        // is deduplicated.
        eventFlow.tryEmit(value = PlaybackEvent.VideoResolutionChanged(width = videoSize.width, height = videoSize.height))
    }
}
