/*
 * Forwards video analytics events to the Conviva SDK object obtained through the adapter. start
 * collects the source's event flow and routes each event to a private report method, which looks
 * up the adapter's video analytics object and returns silently when it is null. Session state
 * lives in mutable fields: the player given by metadata updates, the scope passed to start, a
 * once-a-second playhead job and a host-to-IP cache. start must run first, since the playhead job
 * is launched in the scope it stores. The player is cleared on new sessions and on stop, so the
 * job only reports between a metadata update and those events.
 */
package agent

import analytics.video.AnalyticEventSource
import analytics.video.VideoAnalyticEvent
import com.conviva.sdk.ConvivaExperienceAnalytics
import com.conviva.sdk.ConvivaSdkConstants
import com.conviva.sdk.ConvivaVideoAnalytics
import com.priraro.darwin.core.models.Video
import conviva.ConvivaAdapter
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import com.google.android.exoplayer2.Player
import errors.PlaybackException
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * An adapter that provides video analytics to Conviva Video Analytics platform.
 */
class VideoConvivaAnalyticsAgent(
    private val convivaAdapter: ConvivaAdapter
): AnalyticsAgent {

    /**
     * Set only by onMetadataUpdated and cleared by startSession and reportStopped; the playhead
     * job skips reporting while it is null.
     */
    private var player: Player? = null
    /**
     * Scope given to start; until start runs it is null, so startPhtUpdater launches nothing and
     * leaves the job null.
     */
    private var scope: CoroutineScope? = null
    /**
     * The running playhead job, if any; startPhtUpdater cancels it before replacing it, so this
     * agent keeps at most one alive.
     */
    private var phtUpdaterJob: Job? = null
    /**
     * Maps a CDN host to its resolved address; only non-empty results are stored, so a failed
     * lookup is retried on the next CdnInfo for that host.
     */
    private val cdnIpCache = HashMap<String, String>()

    private fun reportAverageBitrate(bitrate: Int) {
        val convivaVideoAnalytics: ConvivaVideoAnalytics? = convivaAdapter.videoAnalytics
        if (convivaVideoAnalytics == null) {
            return
        }
        // Integer division truncates, so 2_500_999 is sent as 2500.
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_avg_bitrate",
            bitrate / 1000)
    }

    private fun reportBitrate(bitrate: Int) {
        val convivaVideoAnalytics: ConvivaVideoAnalytics? = convivaAdapter.videoAnalytics
        if (convivaVideoAnalytics == null) {
            return
        }
        // Same truncating division as the average bitrate, so 800_400 becomes 800.
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_bitrate",
            bitrate / 1000)
    }

    private fun reportBuffering() {
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        Logger.log("Player analytics - Conviva on buffering")
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_state",
            ConvivaSdkConstants.PlayerState.BUFFERING)
    }

    /**
     * Runs inside the event collector, so while the lookup below is in progress the handling of
     * later events waits for it.
     */
    private suspend fun onCdnInfo(host: String) {
        Logger.log("AnalyticEvent: HOST=$host")

        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics ?: return

        // The host is set as content info before the IP lookup, and is set even when no IP can be
        // found.
        convivaVideoAnalytics.setContentInfo(mutableMapOf<String, Any>("econ.cdnProvider" to host))

        // Reuse the CDN IP previously resolved for this host.
        val cachedIp = cdnIpCache.get(host)
        if (!cachedIp.isNullOrEmpty()) {
            reportCdnIp(cachedIp)
            return
        }

        // Resolve, cache and report the IP on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // Blocking DNS lookup, kept off the caller's dispatcher; returns null when the host
            // cannot be resolved.
            val cdnIp = resolveHostAddress(host)

            if (!cdnIp.isNullOrEmpty()) {
                cdnIpCache.put(host, cdnIp)
            }

            // Called even for a null or empty result; reportCdnIp then only logs it.
            reportCdnIp(cdnIp)
        }
    }

    private fun reportDroppedFrames(droppedFrames: Int) {
        val convivaVideoAnalytics: ConvivaVideoAnalytics? = convivaAdapter.videoAnalytics
        if (convivaVideoAnalytics == null) {
            return
        }
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_dropped_frames_count",
            droppedFrames)
    }

    private fun reportPlaybackError(error: PlaybackException) {
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        Logger.log("Player analytics - Conviva - on playback error")
        // The text combines both levels, e.g. "[Source error] timeout"; with no cause it ends in
        // "null".
        convivaVideoAnalytics.reportPlaybackError(
            "[${error.message}] ${error.cause?.message}",
            ConvivaSdkConstants.ErrorSeverity.FATAL)
    }

    private fun reportEncodedFrameRate(frameRate: Int) {
        val convivaVideoAnalytics: ConvivaVideoAnalytics? = convivaAdapter.videoAnalytics
        if (convivaVideoAnalytics == null) {
            return
        }
        // Passed through unscaled, unlike the bitrates.
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_encoded_frame_rate",
            frameRate)
    }

    /**
     * Clears the player first, even when the SDK object is missing, so the playhead job stops
     * reporting until the next metadata update supplies one.
     */
    private fun startSession(
        userCorrelationId: String?,
        video: Video?,
        playlistId: String?,
        customerId: String?
    ) {
        player = null
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        Logger.log("Player analytics - Conviva new session ")
        convivaAdapter.resetSession()

        // Report playback requested even if the video is null. And update
        // the dimensions when metadata is provided.
        val contentInfo = if (video != null)
            buildContentInfo(video, playlistId,  userCorrelationId, customerId) else null
        convivaVideoAnalytics.reportPlaybackRequested(contentInfo)
    }

    private fun reportPause() {
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        Logger.log("Player analytics - Conviva on pause")
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_state",
            ConvivaSdkConstants.PlayerState.PAUSED)
    }

    /**
     * Called both from the once-a-second job and directly for PlaybackHeadTime events. With
     * position 10_000, a buffered position of 14_500 gives 4_500, while 9_000 gives -1000, which
     * is sent as -1.
     */
    private fun reportPlayheadAndBuffer(
        position: Long,
        bufferPosition: Long
    ) {
        // PHT = Playback Head Time
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics ?: return

        convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_head_time", position)
        val buffer = bufferPosition - position

        // Report the buffer as -1 when the buffered position is behind the playhead
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_buffer_length",
            if (buffer < 0) -1L else buffer)
    }

    private fun reportPlaying() {
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        Logger.log("Player analytics - Conviva on playing")
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_state",
            ConvivaSdkConstants.PlayerState.PLAYING)
        // The job is started only when none is running, so repeated playing reports keep a single
        // ticking job.
        if (!isPhtUpdaterActive()) {
            startPhtUpdater()
        }
    }

    private fun onMetadataUpdated(
        video: Video,
        playlistId: String?,
        player: Player?
    ) {
        // Stored before the null check, so the playhead job gets the player even when the SDK
        // object is missing.
        this@VideoConvivaAnalyticsAgent.player = player
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        Logger.log("Player analytics - Conviva on Metadata updated")
        // The customer id and CDN host set at session start and by onCdnInfo are kept.
        convivaVideoAnalytics.setContentInfo(buildContentInfo(video, playlistId) - setOf("econ.customerId", "econ.cdnProvider"))
        convivaVideoAnalytics.setPlayer(null)
        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_state",
            ConvivaSdkConstants.PlayerState.UNKNOWN)
    }

    /**
     * Ends playback on the SDK before stopping the job and dropping the player; when the SDK
     * object is missing, the job and the player are left as they are.
     */
    private fun reportStopped() {
        Logger.log("Player analytics - Conviva on stopped")
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        Logger.log("Player analytics - report playback ended")
        convivaVideoAnalytics.reportPlaybackEnded()
        stopPhtUpdater()
        player = null
    }

    /**
     * A null language is passed on as is.
     */
    private fun reportAudioLanguage(audioLang: String?) {
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_audio_language",
            audioLang)
    }

    private fun reportResolution(width: Int, height: Int) {
        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        convivaVideoAnalytics.reportPlaybackMetric(
            "Conviva.playback_resolution",
            width,
            height)
    }

    /**
     * Null or empty addresses are logged but not sent.
     */
    private fun reportCdnIp(ip: String?) {
        Logger.log("AnalyticEvent: CDN-IP=$ip")

        val convivaVideoAnalytics: ConvivaVideoAnalytics = convivaAdapter.videoAnalytics
            ?: return

        if (!ip.isNullOrEmpty()) {
            convivaVideoAnalytics.reportPlaybackMetric(
                "Conviva.playback_cdn_ip",
                ip)
        }
    }

    /**
     * Cancels any previous job first. The new job runs on the IO dispatcher and loops until
     * cancelled; a cancel takes effect at the main-thread read, the delay or the yield, all of
     * which are cancellable.
     */
    private fun startPhtUpdater() {
        stopPhtUpdater()

        phtUpdaterJob = scope?.launch(Dispatchers.IO) {
            Logger.log("Player analytics - PHT Updater started")
            while (currentCoroutineContext().isActive) {
                // Copied to a local so the null check and both reads use the same instance even if
                // the field is cleared meanwhile.
                val p = player
                if (p != null) {
                    // Player values are read on the main thread, once a second
                    val (position: Long, bufferPosition: Long) = withContext(Dispatchers.Main) {
                        arrayOf(p.currentPosition, p.bufferedPosition)
                    }
                    reportPlayheadAndBuffer(position, bufferPosition)
                }
                // Ticks every second whether or not a player is present.
                delay(1000)
                yield()
            }
            Logger.log("Player analytics - PHT Updater stopped")
        }
    }

    private fun stopPhtUpdater() {
        // Cancellation is cooperative, so the job stops at its next suspension point; the field
        // keeps the cancelled job, which isPhtUpdaterActive then reports as inactive.
        phtUpdaterJob?.cancel()
    }

    private fun reportUserWaitStarted() {
        // The video analytics object is used through its experience analytics type to report wait
        // events.
        val convivaExperienceAnalytics: ConvivaExperienceAnalytics =
            convivaAdapter.videoAnalytics
                ?: return

        Logger.log("Player analytics - Conviva on user waiting started")
        convivaExperienceAnalytics.reportPlaybackEvent(
            ConvivaSdkConstants.Events.USER_WAIT_STARTED.toString()
        )
    }

    private fun reportUserWaitEnded() {
        val convivaExperienceAnalytics: ConvivaExperienceAnalytics =
            convivaAdapter.videoAnalytics
                ?: return

        Logger.log("Player analytics - Conviva on user waiting ended")
        convivaExperienceAnalytics.reportPlaybackEvent(
            ConvivaSdkConstants.Events.USER_WAIT_ENDED.toString()
        )
    }

    /**
     * Builds the full content map. viewerId is added only when a correlation id is given,
     * customerId falls back to an empty string, and playlistId may be stored as null. Duration is
     * divided by 1000, so 90000 gives 90.
     */
    private fun buildContentInfo(
        video: Video,
        playlistId: String?,
        userCorrelationId: String? = null,
        customerId:String? = null
    ): Map<String, Any?> {
        return mutableMapOf<String, Any?>(
            "Conviva.playerName" to "Espresso App Android",
            "Conviva.framework" to "ExoPlayer",
            "Conviva.frameworkVersion" to "2.18.1",
            "Conviva.assetName" to "[${video.id}] ${video.description}",
            "Conviva.streamUrl" to video.url,
            "Conviva.duration" to (video.duration/1000),
            "Conviva.isLive" to false
        ).also {
            if (userCorrelationId != null) {
                it["Conviva.viewerId"] = userCorrelationId
            }
            it["econ.videoId"] = video.id
            it["econ.contentCategory"] = "Vertical Video"
            it["econ.playlistId"] = playlistId
            it["econ.cdnProvider"] = "" // filled in later by onCdnInfo
            it["econ.articleId"] = ""
            it["econ.isStream"] = true
            it["econ.customerId"] = customerId ?: ""
        }
    }

    /**
     * Returns the textual address that InetAddress.getByName gives for the host, or null when the
     * host is unknown.
     */
    private fun resolveHostAddress(host: String): String? {
        var ip: String? = null
        try {
            val inet: InetAddress? = InetAddress.getByName(host)
            if (inet != null) {
                ip = inet.hostAddress
            }
        } catch (uhe: UnknownHostException) {
            Logger.log("unable to get host address. $uhe")
        }
        return ip
    }

    private fun isPhtUpdaterActive(): Boolean {
        // False when no job was ever launched, and also when the last one finished or was
        // cancelled.
        return phtUpdaterJob?.isActive == true
    }

    /**
     * Stores the scope, then suspends while collecting the source. Events are handled one at a
     * time and in order, and this call returns only when the flow completes. Event kinds not
     * listed are ignored.
     */
    override suspend fun start(source: AnalyticEventSource, scope: CoroutineScope) {
        this.scope = scope
        source.getEvents().collect {
            when(it) {
                is VideoAnalyticEvent.NewSession -> startSession(it.userCorrelationId, it.video, it.playlistId, it.customerId)
                is VideoAnalyticEvent.SessionStarted -> reportUserWaitStarted()
                is VideoAnalyticEvent.PlaybackReset -> reportUserWaitEnded()
                is VideoAnalyticEvent.SessionMetadataUpdate ->
                    onMetadataUpdated(
                        video = it.video,
                        playlistId = it.playlistId,
                        player = it.player)
                is VideoAnalyticEvent.PlaybackResumed -> reportPause()
                is VideoAnalyticEvent.SessionStopped -> reportBuffering()
                is VideoAnalyticEvent.PlaybackBuffering -> reportPlaying()
                is VideoAnalyticEvent.SessionEnded -> reportStopped()
                is VideoAnalyticEvent.ErrorOccurred -> reportPlaybackError(it.error)
                is VideoAnalyticEvent.BitrateChanged -> reportBitrate(it.bitrate)
                is VideoAnalyticEvent.AvgBitrateChanged -> reportAverageBitrate(it.avgBitrate)
                is VideoAnalyticEvent.VideoResolutionChanged -> reportResolution(it.width, it.height)
                is VideoAnalyticEvent.FrameRateChanged -> reportEncodedFrameRate(it.frameRate)
                is VideoAnalyticEvent.DroppedFrames -> reportDroppedFrames(it.droppedFrames)
                is VideoAnalyticEvent.PlaybackHeadTime-> reportPlayheadAndBuffer(it.position, it.bufferPosition)
                is VideoAnalyticEvent.CdnInfo -> onCdnInfo(it.host)
                is VideoAnalyticEvent.AudioSelectionChanged -> reportAudioLanguage(it.audioLang)
                else -> Unit
            }
        }
    }

    companion object
}
