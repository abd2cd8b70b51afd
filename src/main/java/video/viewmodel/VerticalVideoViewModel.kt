/*
 * Drives a vertically paged video feed: it reads the playlist, start page and identity values from
 * saved state, reloads the playlist when its first entry lacks a URL, and publishes playback state
 * and scroll commands through the MVI base class. Page callbacks from the UI borrow players from a
 * shared pool. Attaching a page prepares a source, selecting it makes that player current,
 * restarts it and starts coroutines that turn player states and media events into view state and
 * analytics, hiding it pauses, and detaching returns it. The selected player, its page index and
 * the mute preference are shared by the view commands, the progress ticker and the lifecycle
 * callbacks. onCreate begins the analytics session and ends in a main state or an error, and
 * onDestroy ends the session and releases every pooled player.
 */
package video.viewmodel

import analytics.video.VideoAnalyticEvent
import analytics.video.VideoAnalyticEventEmitter
import app.mvi.BaseMviViewModel
import app.player.PlaybackEvent
import app.player.PlayerHolder
import app.player.PlayerPool
import app.player.VideoRenderer
import app.player.PlaybackState as PlayerPlaybackState
import app.player.ui.ProgressTicker
import app.video.state.PlaybackState
import app.video.state.PlaylistUpdateMessageEvent
import app.video.state.ScrollCommand
import app.video.state.ViewCommand
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.priraro.darwin.core.models.Video
import data.repository.PlaylistSource
import data.repository.UserRepository
import errors.PlaybackException
import factory.ViewModelCreator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import com.google.android.exoplayer2.Player
import org.greenrobot.eventbus.EventBus

/**
 * As a DefaultLifecycleObserver it reacts to onCreate, onPause and onDestroy of whichever owner
 * registers it.
 */
class VerticalVideoViewModel(
    private val playerPool: PlayerPool,
    private val videoRepository: PlaylistSource,
    private val userRepository: UserRepository,
    private val videoAnalyticEventEmitter: VideoAnalyticEventEmitter,
    savedStateHandle: SavedStateHandle
) : BaseMviViewModel<ViewCommand, PlaybackState, ScrollCommand>(), DefaultLifecycleObserver {
    /**
     * Empty when the key is absent; this same list is refilled in onCreate.
     */
    private val playlist: ArrayList<Video> = savedStateHandle["video_playlist"] ?: ArrayList()
    /**
     * Used as the starting page of the main state and to pick the video for beginSession;
     * getOrNull there turns an out-of-range position into a null video.
     */
    private val initPosition: Int = savedStateHandle["init_position"] ?: 0
    /**
     * An empty id makes renewPlaylistData return an empty list without calling the repository.
     */
    private val playlistId: String =
        savedStateHandle["playlist_id"] ?: ""
    private val refreshToken: String = savedStateHandle["refresh_token"] ?: ""
    private val contactId: String = savedStateHandle["contact_id"] ?: ""
    /**
     * Not a parameter of renewPlaylistData; the repository call reads this field directly.
     */
    private val clientId: String = savedStateHandle["client_id"] ?: ""
    private val subsProvider: String? = savedStateHandle["subs_provider"]
    private val subsId: String? = savedStateHandle["subs_id"]
    /**
     * Player of the page last selected; null until onPageSelected finds one, and set back to null
     * when the pool has none.
     */
    private var player: Player? = null
    /**
     * Page index from the last onPageSelected; moveToNextVideo compares it with the playlist size.
     */
    private var currentIndex: Int = 0
    /**
     * Parent job of both collectors, cancelled at the start of each onPageSelected so that only
     * the selected player's flows write state.
     */
    private var playerStateJob: Job? = null
    private val progressTicker = ProgressTicker()
    private var userCorrelationId: String = ""

    companion object {
        /**
         * Holds the shared dependencies and builds one view model per SavedStateHandle, so the
         * navigation arguments reach the model only through that handle.
         */
        class Factory(
            private val playerPool: PlayerPool,
            private val videoRepository: PlaylistSource,
            private val userRepository: UserRepository,
            private val videoAnalyticEventEmitter: VideoAnalyticEventEmitter
        ) : ViewModelCreator<VerticalVideoViewModel> {
            override fun create(handle: SavedStateHandle): VerticalVideoViewModel {
                return VerticalVideoViewModel(
                    playerPool = playerPool,
                    videoRepository = videoRepository,
                    userRepository = userRepository,
                    videoAnalyticEventEmitter = videoAnalyticEventEmitter,
                    savedStateHandle = handle
                )
            }
        }
    }

    override fun createInitialState(): PlaybackState {
        // Stays Initial until the onCreate load or a player event replaces it.
        return PlaybackState.Initial
    }

    /**
     * The ticker advances only between a start on state 3 and a stop on state 4, and reads
     * whichever player onPageSelected gave it.
     */
    fun getProgressFlow() = progressTicker.progress

    /**
     * Back toggles the current player's volume between 0 and 1 and records the result in isMuted,
     * so the next selected page inherits it; Close toggles play and pause.
     */
    override fun handleAction(action: ViewCommand) {
        when (action) {
            is ViewCommand.Back -> {
                player?.let { it.volume = if (it.volume != 0f) 0f else 1f }
                // Read back from the player, so with no player selected Back leaves isMuted false
                // and changes no state.
                isMuted = player?.volume == 0f
                refreshPlayerFlags()
            }

            is ViewCommand.Close -> if (player?.isPlaying == true) player?.pause() else player?.play()
        }
    }

    /**
     * Only READY or BUFFERING with playWhenReady false counts as paused; every other combination
     * sets isPlaying true. Does nothing when no player is selected.
     */
    private fun refreshPlayerFlags() {
        player?.let {
            val isPaused =
                (it.playbackState == Player.STATE_READY || it.playbackState == Player.STATE_BUFFERING) && !it.playWhenReady
            val isVolumeMuted = it.volume == 0f
            setMainState {
                copy(
                    isMuted = isVolumeMuted,
                    isPlaying = !isPaused
                )
            }
        }
    }

    /**
     * Logs the player error, wraps it, switches the view to an Error state marked as a playback
     * error, and returns the wrapper so the caller can report it to analytics.
     */
    private fun createPlaybackError(playerError: com.google.android.exoplayer2.PlaybackException): PlaybackException {
        Logger.error("Playback error: $playerError")
        // Classification uses the cause two levels down, while the exception keeps the whole
        // player error; either cause may be null.
        val causeError = playerError.cause?.cause
        val playbackException = PlaybackException(
            playerError.errorCodeName,
            playerError
        )
        // The whole state is replaced, so the playlist and flags of any main state are dropped
        // until setMainState rebuilds a fresh one.
        setState {
            PlaybackState.Error(
                isPlaybackError = true,
                isNetworkError = PlaybackException.isConnectionError(causeError),
                exception = playbackException
            )
        }
        return playbackException
    }

    private fun moveToNextVideo() {
        val size = playlist.size
        // With 5 videos, index 3 scrolls to page 4 and index 4 emits ScrollToNext.
        when (currentIndex + 1 < size) {
            // The argument is the index of the page to show, one past the current one.
            true -> emitEvent(ScrollCommand.ScrollToNextPage(currentIndex + 1))
            false -> emitEvent(ScrollCommand.ScrollToNext)
        }
    }

    // Applies the change to the main state, starting from a fresh one when the current state is not a main state
    private fun setMainState(function: PlaybackState.MainState.() -> PlaybackState.MainState) {
        // When the current state is Initial or Error, the change is applied to a main state built
        // from the playlist, initPosition and three false flags.
        setState {
            when (this) {
                is PlaybackState.MainState -> function(this)
                else -> function(
                    PlaybackState.MainState(
                        playlist,
                        initPosition,
                        false,
                        false,
                        false
                    )
                )
            }
        }
    }

    /**
     * Suspends until the flow ends or its job is cancelled. Each event first reports the head and
     * buffered positions, then maps to one analytics event; any other event type reports only the
     * positions.
     */
    private suspend fun collectMediaSourceEvents(playerHolder: PlayerHolder) {
        playerHolder.events.collect { event ->
            videoAnalyticEventEmitter.emit(
                VideoAnalyticEvent.PlaybackHeadTime(
                    playerHolder.player.currentPosition,
                    playerHolder.player.bufferedPosition
                )
            )
            when (event) {
                is PlaybackEvent.BitrateChanged -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.BitrateChanged(event.bitrate))
                }

                is PlaybackEvent.AvgBitrateChanged -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.AvgBitrateChanged(event.avgBitrate))
                }

                is PlaybackEvent.VideoResolutionChanged -> {
                    videoAnalyticEventEmitter.emit(
                        VideoAnalyticEvent.VideoResolutionChanged(
                            width = event.width,
                            height = event.height
                        )
                    )
                }

                is PlaybackEvent.FrameRateChanged -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.FrameRateChanged(event.frameRate))
                }

                is PlaybackEvent.CdnInfo -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.CdnInfo(event.host))
                }

                is PlaybackEvent.DroppedFrames -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.DroppedFrames(event.droppedFrames))
                }

                is PlaybackEvent.AudioSelectionChanged -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.AudioSelectionChanged(event.audioLang))
                }
            }
        }
    }

    /**
     * Each state first reports the head and buffered positions. Idle ends the analytics session,
     * PlaybackError switches to the error state and reports it, and Playing updates the flags and
     * the ticker; other state types report only the positions.
     */
    private suspend fun collectPlaybackState(playerHolder: PlayerHolder) {
        playerHolder.state.collect { state ->
            Logger.debug("playback state: $state | ${playerHolder.reservedRendererId}")

            videoAnalyticEventEmitter.emit(
                VideoAnalyticEvent.PlaybackHeadTime(
                    playerHolder.player.currentPosition,
                    playerHolder.player.bufferedPosition
                )
            )

            when (state) {
                is PlayerPlaybackState.Idle -> {
                    videoAnalyticEventEmitter.emit(
                        VideoAnalyticEvent.SessionEnded
                    )
                }

                is PlayerPlaybackState.PlaybackError -> {
                    // The view state becomes Error before the analytics event is sent.
                    val playbackException = createPlaybackError(state.error)
                    videoAnalyticEventEmitter.emit(
                        VideoAnalyticEvent.ErrorOccurred(playbackException)
                    )
                }

                is PlayerPlaybackState.Playing -> {
                    // State 5 is completion: the CTA is enabled. Paused (4) and completed clear the
                    // playing flag.
                    val completed = state.playerState == 5
                    // Volume is read at the moment of each state, so a Back toggle shows up here
                    // on the next emission.
                    val isVolumeMuted = playerHolder.player.volume == 0f

                    // Traced: playerState 3 gives isPlaying true and no CTA, 4 gives isPlaying
                    // false and no CTA, and 5 gives isPlaying false with the CTA enabled.
                    setMainState {
                        copy(
                            isMuted = isVolumeMuted,
                            isPlaying = !completed && state.playerState != 4,
                            isCTAEnabled = completed
                        )
                    }

                    when (state.playerState) {
                        3 -> {
                            // The guard stops repeated state-3 emissions from starting a second
                            // ticker.
                            if (!progressTicker.isRunning) {
                                progressTicker.start(viewModelScope)
                            }

                            if (state.isBuffering) {
                                videoAnalyticEventEmitter.emit(VideoAnalyticEvent.SessionStopped)
                            } else {
                                videoAnalyticEventEmitter.emit(VideoAnalyticEvent.PlaybackBuffering)
                            }
                        }

                        4 -> {
                            // Stopping here freezes the reported progress at the paused position.
                            progressTicker.stop()
                            if (state.isBuffering) {
                                videoAnalyticEventEmitter.emit(VideoAnalyticEvent.SessionStopped)
                            } else {
                                videoAnalyticEventEmitter.emit(VideoAnalyticEvent.PlaybackResumed)
                            }
                        }

                        5 -> {
                            videoAnalyticEventEmitter.emit(VideoAnalyticEvent.PlaybackStalled)
                            // After completion, the feed scrolls one page on, or emits
                            // ScrollToNext from the last page.
                            moveToNextVideo()
                        }
                    }
                }
            }
        }
    }

    /**
     * Both collectors are children of one job, so cancelling playerStateJob stops both.
     * onPageSelected cancels the previous job first, which keeps a single pair running.
     */
    private fun collectPlayerHolderState(playerHolder: PlayerHolder) {
        playerStateJob = viewModelScope.launch {
            launch { collectPlaybackState(playerHolder) }
            launch { collectMediaSourceEvents(playerHolder) }
        }
    }

    /**
     * Returns an empty list for an empty id without a network call; any exception from the
     * repository or the copy is rethrown as a PlaybackException with the original as its cause.
     */
    @Throws(PlaybackException::class)
    internal suspend fun renewPlaylistData(
        playlistId: String,
        refreshToken: String,
        contactId: String,
        subsProvider: String?,
        subsId: String?
    ): ArrayList<Video> {
        try {
            if (playlistId.isEmpty()) {
                return ArrayList()
            }
            val responseData = videoRepository.getVideoPlaylist(
                playlistId,
                contactId,
                clientId,
                subsProvider,
                subsId,
                false
            )
            // Copied into a new ArrayList, which onCreate then copies into the shared playlist.
            return ArrayList(responseData.data.videos)
        } catch (exception: Exception) {
            throw PlaybackException("Playlist load failed", exception)
        }
    }

    /**
     * Reports playWhenReady, the request to play, not whether frames are moving; false with no
     * player.
     */
    fun isPlayingNow(): Boolean {
        return player?.playWhenReady == true
    }

    /**
     * Mute preference carried across page changes: set by Back and applied to each newly selected
     * player.
     */
    private var isMuted = false

    /**
     * Reads the live volume of the selected player; false when none is selected.
     */
    fun isMutedNow(): Boolean {
        return player?.volume == 0f
    }

    /**
     * autoRelease follows the pool's preload support. A source is prepared only when the holder's
     * reserved renderer has video data and the holder is idle or that data differs from the
     * attached renderer's; the data prepared is the reserved renderer's.
     */
    fun onPageAttached(renderer: VideoRenderer) {
        Logger.debug("onPageAttached: ${renderer.rendererId}")
        val autoRelease = playerPool.supportsPreload()
        val playerSetupDone = playerPool
            .acquirePlayerFor(renderer, autoRelease)
            ?.let { playerHolder ->
                val reservedRendererData = playerHolder.renderer?.videoData
                val videoDataChanged = reservedRendererData != renderer.videoData
                reservedRendererData?.let {
                    if (playerHolder.state.value == PlayerPlaybackState.Idle || videoDataChanged) {
                        playerPool.prepareSource(playerHolder, it)
                    }
                }
                Logger.debug("player setup done. [$videoDataChanged, $reservedRendererData]")
                true
            } ?: false

        // A null holder means no free player; it is only logged, and onPageSelected tries to
        // acquire one again.
        if (!playerSetupDone) {
            Logger.debug("player setup skipped due to there is no free player instance available")
        }
    }

    fun onPageDetached(renderer: VideoRenderer) {
        // Hands the renderer back to the pool, which decides what happens to its player.
        playerPool.releaseRenderer(renderer)
    }

    fun onPageSelected(page: Int, renderer: VideoRenderer) {
        // Reuses the player already bound to this renderer, or acquires one with autoRelease on.
        val playerHolder = playerPool.getPlayerFor(renderer)
            ?: playerPool.acquirePlayerFor(renderer, true)

        Logger.debug("onPageSelected: [${renderer.rendererId}] - $playerHolder")
        // Cancelling before the swap stops the previous page's flows from writing state for the
        // new page.
        playerStateJob?.cancel()
        player = playerHolder?.player
        currentIndex = page

        // With no player, the ticker is detached and no collectors start; the view flags keep
        // their previous values.
        if (playerHolder == null) {
            progressTicker.player = null
            return
        }

        // Attached and refreshed before state.value is read below.
        playerHolder.attachRenderer()
        playerHolder.refreshState()

        // Analytics are told about the page only when the renderer carries video data;
        // userCorrelationId may still be empty here.
        renderer.videoData?.let {
            videoAnalyticEventEmitter.onPlayerStateChanged(
                userCorrelationId,
                playlistId,
                it,
                playerHolder,
                page,
                contactId
            )
        }

        // A player that already has a source restarts from position 0. An idle or failed one gets
        // the reserved renderer's data prepared and plays when ready; with no data it stays
        // unprepared.
        if (playerHolder.state.value !is PlayerPlaybackState.Idle &&
            playerHolder.state.value !is PlayerPlaybackState.PlaybackError
        ) {
            playerHolder.player.seekTo(0)
            playerHolder.player.play()
        } else {
            playerHolder.renderer?.videoData?.let {
                playerPool.prepareSource(playerHolder, it)
                playerHolder.player.playWhenReady = true
            }
        }

        progressTicker.player = player
        // Applies the remembered mute preference to the newly selected player.
        player?.let { it.volume = if (isMuted) 0f else 1f }
        refreshPlayerFlags()

        // Collectors start last, after the player, ticker and flags are set for this page.
        collectPlayerHolderState(playerHolder)
    }

    /**
     * Pauses and mutes the page's player without releasing it, so a later onPageSelected can
     * restart it. Does nothing when the renderer has no player.
     */
    fun onPageHidden(renderer: VideoRenderer) {
        playerPool.getPlayerFor(renderer)?.let { playerHolder ->
            playerHolder.player.pause()
            playerHolder.renderer?.setMuted(true)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Players are preloaded on the calling thread, before the load coroutine starts.
        playerPool.preloadPlayers()
        // userCorrelationId stays empty until getUserCorrelationId returns, so pages selected
        // earlier report an empty id to analytics.
        viewModelScope.launch(Dispatchers.IO) {
            // Fetched on the IO dispatcher; the session then begins with the saved list's entry,
            // before any reload.
            userCorrelationId = userRepository.getUserCorrelationId()
            videoAnalyticEventEmitter.beginSession(
                userCorrelationId = userCorrelationId,
                video = playlist.getOrNull(initPosition),
                playlistId = playlistId,
                videoPosition = initPosition,
                customerId = contactId
            )

            try {
                // Reload the playlist when its first entry has no playable URL
                if (playlist.firstOrNull()?.url.isNullOrEmpty()) {
                    // Exceptions from the reload are handled by the catch blocks below.
                    val newPlaylist = renewPlaylistData(
                        playlistId = playlistId,
                        refreshToken = refreshToken,
                        contactId = contactId,
                        subsProvider = subsProvider,
                        subsId = subsId
                    )

                    // Clearing and refilling in place keeps the same list instance that the main
                    // state and setMainState refer to.
                    playlist.clear()
                    playlist.addAll(newPlaylist)

                    // Broadcasts the reloaded list to EventBus subscribers; nothing is posted when
                    // no reload was needed.
                    EventBus.getDefault().post(
                        PlaylistUpdateMessageEvent(
                            playlistId = playlistId,
                            playlist = newPlaylist
                        )
                    )
                }

                // The main state is set whether or not a reload happened, with all three flags
                // false.
                setState {
                    PlaybackState.MainState(
                        playlist,
                        initPosition,
                        false,
                        false,
                        false
                    )
                }
            } catch (pe: PlaybackException) {
                Logger.error("Load Failed: $pe")
                // Load failures set isPlaybackError to false, which separates them from errors
                // raised in createPlaybackError.
                setState {
                    PlaybackState.Error(
                        isPlaybackError = false,
                        PlaybackException.isConnectionError(pe.cause),
                        exception = pe
                    )
                }

                // Analytics are told after the view has switched to the error state.
                videoAnalyticEventEmitter.onError(pe)
            } catch (ce: CancellationException) {
                // Cancellation is only logged and leaves the state unchanged.
                Logger.exception(ce)
            } catch (e: Exception) {
                // Any other failure in the block takes the same error path, wrapped with a message
                // that includes the original one.
                Logger.error("Load Failed: $e")
                val playbackException =
                    PlaybackException(
                        "Playlist Load Failed ${e.localizedMessage}",
                        e
                    )
                setState {
                    PlaybackState.Error(
                        isPlaybackError = false,
                        PlaybackException.isConnectionError(playbackException.cause),
                        playbackException
                    )
                }
                videoAnalyticEventEmitter.onError(playbackException)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The analytics session ends before every pooled player is released.
        videoAnalyticEventEmitter.endSession()
        playerPool.releaseAll()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Playback is only paused here; the next onPageSelected or a Close command starts it
        // again.
        if (player?.isPlaying == true) {
            player?.pause()
        }
    }
}
