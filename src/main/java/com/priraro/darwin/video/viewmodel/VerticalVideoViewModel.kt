/*
 * Drives a vertically paged video screen. It reads the playlist and request arguments from the
 * saved state and assigns pooled players from PlayerFactory to pages as they attach, are selected
 * and detach. It turns each selected holder's player state and media-source events into view
 * state, navigation effects and analytics. onCreate sets up the factory, loads the access token
 * and, when the first video's URL is missing or expired, refetches the playlist before publishing
 * Loaded. The player, currentIndex and muted fields carry the current selection between calls, and
 * each selection replaces the previous collectors, so only one holder feeds the view state at a
 * time.
 */
package com.priraro.darwin.video.viewmodel

import analytics.VideoAnalyticEvent
import analytics.VideoAnalyticsEmitter
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.priraro.darwin.core.models.Video
import errors.PlaybackException
import factory.ViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import l9.x2_2
import org.greenrobot.eventbus.EventBus
import playback.PlaybackController
import player.MediaSourceEvent
import player.PlayerFactory
import player.PlayerHolder
import player.PlayerState
import player.RemoteCacheDataSourceFactory
import player.VideoRenderer
import repository.UserRepository
import repository.VideoRepository
import state.PlaylistRenewedEvent
import state.VideoAction
import state.VideoEffect
import state.VideoState
import timber.log.Timber

/**
 * Implements DefaultLifecycleObserver so the owner's onCreate, onPause and onDestroy reach it; the
 * companion Factory builds it with a SavedStateHandle.
 */
class VerticalVideoViewModel(
    private val playerFactory: PlayerFactory,
    private val videoRepository: VideoRepository,
    private val userRepository: UserRepository,
    private val videoAnalyticEventEmitter: VideoAnalyticsEmitter,
    savedStateHandle: SavedStateHandle
) : BaseViewModel<VideoAction, VideoState, VideoEffect>(), DefaultLifecycleObserver {

    /**
     * Empty when the key is absent; onCreate then refills this same list with the fetched one.
     */
    private val playlist =
        savedStateHandle.get<ArrayList<Video>>("video_playlist") ?: arrayListOf()
    /**
     * Index to open at, 0 when absent; it is both the Loaded start position and, in onCreate, the
     * index of the video reported as opened.
     */
    private val initPosition =
        savedStateHandle.get<Int>("init_position") ?: 0
    /**
     * An empty id makes renewPlaylistData return an empty list without fetching.
     */
    private val playlistId =
        savedStateHandle.get<String>("playlist_id") ?: ""
    /**
     * Sent to fetchPlaylist as the short-lived access token; it is separate from the token read
     * from UserRepository.
     */
    private val refreshToken =
        savedStateHandle.get<String>("refresh_token") ?: ""
    private val contactId =
        savedStateHandle.get<String>("contact_id") ?: ""
    private val clientId =
        savedStateHandle.get<String>("client_id") ?: ""
    /**
     * These three subscription values stay null when absent and are passed to fetchPlaylist
     * unchanged.
     */
    private val subsProvider =
        savedStateHandle.get<String>("subs_provider")
    private val subsId =
        savedStateHandle.get<String>("subs_id")
    private val subsReceipt =
        savedStateHandle.get<String>("subs_receipt")

    /**
     * One controller per view model; onPageSelected hands it the selected player, and
     * collectPlaybackState starts and stops it.
     */
    private val playbackController = PlaybackController()
    fun getPlaybackEvents() = playbackController.playbackEvents()
    override fun initialState() = VideoState.Initial

    /**
     * Player of the selected page; it is null before any selection or when no holder could be
     * found.
     */
    private var player: x2_2? = null
    /**
     * Parent job of the selected holder's two collectors; it is cancelled on every selection so a
     * stale holder cannot update the view.
     */
    private var playerHolderJob: Job? = null
    /**
     * Index of the selected page; playNext adds one to it.
     */
    private var currentIndex: Int = 0
    /**
     * Mute choice kept across pages: onPageSelected passes 0f to d when it is true and 1f
     * otherwise.
     */
    private var muted: Boolean = false
    /**
     * Written by onCreate's IO coroutine; until then analytics calls receive an empty string.
     */
    private var accessToken: String = ""

    // ----
    // UI actions
    // ----
    override fun handleAction(action: VideoAction) {
        // With no selected player every safe call is skipped, so both actions do nothing.
        when (action) {
            is VideoAction.TogglePlayback -> if (player?.b0() == true) {
                player?.L()
            } else {
                player?.j0()
            }

            is VideoAction.ToggleMute -> {
                // Q() returning 0f counts as muted throughout this class; the toggle passes 1f
                // from that value and 0f from any other, then reads Q() again so the stored flag
                // follows the player.
                player?.d(if (player?.Q() == 0f) 1f else 0f)
                muted = player?.Q() == 0f
                syncMainState()
            }
        }
    }

    fun isPlaying() = player?.H() ?: false
    /**
     * False when no player is selected, because null compared with 0f is false.
     */
    fun isMuted() = player?.Q() == 0f

    // ----
    // Page lifecycle
    // ----
    fun onPageAttached(renderer: VideoRenderer) {
        Timber.d("onPageAttached: ${renderer.rendererId}")
        // allowReuse() decides whether acquirePlayer may return a holder used by another page; a
        // null holder means none was free and the page is left without a player.
        playerFactory.acquirePlayer(renderer, playerFactory.allowReuse())?.let { playerHolder ->
            val videoData = playerHolder.renderer()?.videoData
            // changed compares the holder renderer's data with this page's data; the holder is
            // prepared again, with the data its renderer reports, when it is idle or the data
            // differs.
            val changed = videoData != renderer.videoData
            if (videoData != null && (playerHolder.playerState().value == PlayerState.Idle || changed)) {
                playerFactory.preparePlayer(playerHolder, videoData)
            }
            Timber.d("player setup done. [$changed, $videoData]")
        } ?: Timber.d("player setup skipped due to there is no free player instance available")
    }

    /**
     * Hands this page's holder back to the factory; the player field is not touched here.
     */
    fun onPageDetached(renderer: VideoRenderer) {
        playerFactory.releasePlayer(renderer)
    }

    fun onPageSelected(
        index: Int,
        renderer: VideoRenderer
    ) {
        // A holder already tied to this renderer is reused; otherwise one is acquired with reuse
        // forced to true, whatever allowReuse() says.
        var playerHolder = playerFactory.findPlayer(renderer)
        if (playerHolder == null) {
            playerHolder = playerFactory.acquirePlayer(renderer, true)
        }
        Timber.d("onPageSelected: [${renderer.rendererId}] - $playerHolder")

        // Cancelled first so collectors of the previous holder cannot write view state for this
        // page.
        playerHolderJob?.cancel()
        player = playerHolder?.player()
        currentIndex = index

        // Without a holder the controller is cleared and player stays null, so the toggles and
        // syncMainState have nothing to act on.
        if (playerHolder == null) {
            // no free player available
            playbackController.setPlayer(null)
            return
        }

        playerHolder.activate()
        playerHolder.bindView()
        // Selection tracking needs the page's own data; a page with null videoData is selected
        // without it.
        renderer.videoData?.let { videoData ->
            videoAnalyticEventEmitter.trackVideoSelected(
                accessToken = accessToken,
                playlistId = playlistId,
                video = videoData,
                playerHolder = playerHolder,
                index = index,
                contactId = contactId
            )
        }

        // Idle or Failed holders are prepared from their renderer's data and then given r(true); a
        // holder in any other state gets I0(0) and j0() without preparing.
        if (playerHolder.playerState().value is PlayerState.Idle || playerHolder.playerState().value is PlayerState.Failed) {
            playerHolder.renderer()?.videoData?.let { videoData ->
                playerFactory.preparePlayer(playerHolder, videoData)
                playerHolder.player().r(true)
            }
        } else {
            playerHolder.player().I0(0)
            playerHolder.player().j0()
        }

        // The controller gets the player before the stored mute choice is applied, the view state
        // is synced and fresh collectors start.
        playbackController.setPlayer(player)
        player?.d(if (muted) 0f else 1f)
        syncMainState()
        collectPlayerHolderState(playerHolder)
    }

    /**
     * Does nothing when the renderer has no holder; otherwise it calls L() and asks the renderer
     * to show its poster.
     */
    fun onPageUnselected(renderer: VideoRenderer) {
        playerFactory.findPlayer(renderer)?.let { holder ->
            holder.player().L()
            holder.renderer()?.showPoster(true)
        }
    }

    /**
     * Both collectors are children of one job in viewModelScope, so cancelling playerHolderJob
     * stops both together.
     */
    private fun collectPlayerHolderState(
        playerHolder: PlayerHolder
    ) {
        playerHolderJob = viewModelScope.launch {
            launch { collectPlaybackState(playerHolder) }
            launch { collectMediaSourceEvents(playerHolder) }
        }
    }

    private suspend fun collectMediaSourceEvents(playerHolder: PlayerHolder) {
        // Every media-source event first emits a Progress sample built from t0() and Z(), then a
        // typed event carrying the event's data.
        playerHolder.mediaSourceEvents().collect { event ->
            videoAnalyticEventEmitter.emit(
                VideoAnalyticEvent.Progress(
                    playerHolder.player().t0(),
                    playerHolder.player().Z()
                )
            )
            when (event) {
                is MediaSourceEvent.Prepared -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Prepared(event.data))
                }
                is MediaSourceEvent.Failed -> videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Failed(event.error))
                is MediaSourceEvent.Discontinuity -> videoAnalyticEventEmitter.emit(
                    VideoAnalyticEvent.Discontinuity(
                        event.reason,
                        event.data
                    )
                )
                is MediaSourceEvent.Stalled -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Stalled(event.data))
                }
                is MediaSourceEvent.Loading -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Loading(event.data))
                }
                is MediaSourceEvent.Buffering -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Buffering(event.data))
                }
                is MediaSourceEvent.Idle -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Idle(event.data))
                }
            }
        }
    }

    private suspend fun collectPlaybackState(playerHolder: PlayerHolder) {
        // Each state also reports Progress before being mapped; only Active states change the view
        // state here.
        playerHolder.playerState().collect { playbackState ->
            Timber.d("playback state: $playbackState | ${playerHolder.playerId()}")
            videoAnalyticEventEmitter.emit(
                VideoAnalyticEvent.Progress(
                    playerHolder.player().t0(),
                    playerHolder.player().Z()
                )
            )
            when (playbackState) {
                is PlayerState.Active -> {
                    // State 5 counts as ended, and showPlay is true unless the state is 4 or 5:
                    // state 3 gives showPlay = true and ended = false, while 4 gives showPlay =
                    // false.
                    val ended = playbackState.state == 5
                    // This local shadows the muted field, which is left unchanged here.
                    val muted = playerHolder.player().Q() == 0f
                    updateViewState { state ->
                        state.copy(
                            muted = muted,
                            showPlay = !ended && playbackState.state != 4,
                            ended = ended
                        )
                    }
                    when (playbackState.state) {
                        3 -> {
                            // The controller starts on a state 3 only if it is not already
                            // running, and state 4 stops it.
                            if (!playbackController.isRunning()) {
                                playbackController.start(viewModelScope)
                            }
                            // For states 3 and 4, playWhenReady true sends Playing; false sends
                            // Ready for 3 and Paused for 4.
                            if (playbackState.playWhenReady) {
                                videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Playing)
                            } else {
                                videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Ready)
                            }
                        }
                        4 -> {
                            playbackController.stop()
                            if (playbackState.playWhenReady) {
                                videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Playing)
                            } else {
                                videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Paused)
                            }
                        }
                        5 -> {
                            videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Ended)
                            // playNext works from currentIndex, the selected page, not from this
                            // holder's own page.
                            playNext()
                        }
                    }
                }
                is PlayerState.Failed -> {
                    // createPlaybackError also sets an Error state, so a playback failure replaces
                    // the Loaded screen.
                    val exception = createPlaybackError(playbackState.error)
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.Error(exception))
                }
                is PlayerState.Idle -> {
                    videoAnalyticEventEmitter.emit(VideoAnalyticEvent.PlayerIdle)
                }
            }
        }
    }

    private fun syncMainState() {
        // Returns without changes when no player is selected.
        val player = this.player ?: return
        val playbackState = player.S()
        // isPlaying holds when S() returns 3 or 2 and H() is false; showPlay is its negation, so
        // S() = 1 always gives showPlay = true.
        val isPlaying =
            (playbackState == 3 || playbackState == 2) && !player.H()
        val muted = player.Q() == 0f
        // Only muted and showPlay are written; ended keeps its value, or false when a fresh Loaded
        // is built.
        updateViewState {
            it.copy(
                muted = muted,
                showPlay = !isPlaying
            )
        }
    }

    private fun createPlaybackError(e: Exception): PlaybackException {
        Timber.e("Playback error: $e")
        // PlaybackException.from gets the cause's cause, which is null when e has fewer than two
        // levels of cause; the returned exception wraps e itself.
        val cause = e.cause?.cause
        val exception = PlaybackException("Playback error", e)
        setState {
            VideoState.Error(
                screenError = true,
                error = PlaybackException.from(cause),
                exception = exception
            )
        }
        return exception
    }

    private fun playNext() {
        val next = currentIndex + 1
        // With five videos and currentIndex 4, next is 5, which is not below the size, so Finished
        // is sent instead of Navigate.
        if (next < playlist.size) {
            sendEffect(VideoEffect.Navigate(next))
        } else {
            sendEffect(VideoEffect.Finished)
        }
    }

    private fun updateViewState(update: (VideoState.Loaded) -> VideoState.Loaded) =
        setState {
            // Updates apply to the current Loaded state; from any other state, Error included, a
            // default Loaded built from playlist and initPosition is updated instead, so any view
            // update leaves an error screen.
            if (it is VideoState.Loaded) update(it)
            else update(
                VideoState.Loaded(
                    playlist = playlist,
                    startPosition = initPosition,
                    showPlay = false,
                    muted = false,
                    ended = false
                )
            )
        }

    // ----
    // LifecycleObserver
    // ----
    @Throws(PlaybackException::class)
    internal suspend fun renewPlaylistData(
        playlistId: String,
        refreshToken: String,
        contactId: String,
        subsProvider: String?,
        subsId: String?,
        subsReceipt: String?
    ): ArrayList<Video> {
        // An empty id returns an empty list, which onCreate then writes into playlist, leaving it
        // empty.
        if (playlistId.isEmpty()) return arrayListOf()
        // Any fetch failure, including one already typed as PlaybackException, is rewrapped with
        // the original as cause; clientId comes from the field, not a parameter.
        try {
            val playlist = videoRepository.fetchPlaylist(
                playlistId = playlistId,
                shortLivedAccessToken = refreshToken,
                contactId = contactId,
                clientId = clientId,
                subscriptionProvider = subsProvider,
                subscriptionId = subsId,
                subscriptionReceipt = subsReceipt,
                isPoster = false
            )
            // Returns a new ArrayList holding the fetched videos.
            return arrayListOf<Video>().apply {
                addAll(playlist.data.videos)
            }
        } catch (e: Exception) {
            throw PlaybackException(
                "Playlist load failed",
                e
            )
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        // setUp runs on the calling thread, so the factory is ready before the loading coroutine
        // starts.
        playerFactory.setUp()
        // Loading runs on Dispatchers.IO, and accessToken is written from this coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            accessToken = userRepository.getAccessToken()
            // getOrNull gives null when initPosition is outside the saved list, for example an
            // empty list with position 0.
            val video = playlist.getOrNull(initPosition)
            videoAnalyticEventEmitter.trackPlaylistOpened(
                accessToken = accessToken,
                video = video,
                playlistId = playlistId,
                initIndex = initPosition,
                contactId = contactId
            )
            try {
                val url = playlist.firstOrNull()?.url
                // renew when the first video has no URL or its URL has expired
                val renewURL = url.isNullOrEmpty() || RemoteCacheDataSourceFactory.isExpired(
                    Uri.parse(url)
                )
                if (renewURL) {
                    val updated = renewPlaylistData(
                        playlistId = playlistId,
                        refreshToken = refreshToken,
                        contactId = contactId,
                        subsProvider = subsProvider,
                        subsId = subsId,
                        subsReceipt = subsReceipt
                    )
                    // The saved list is refilled in place, so the Loaded state gets the fetched
                    // videos, which are also posted on the EventBus.
                    playlist.clear()
                    playlist.addAll(updated)
                    EventBus.getDefault()
                        .post(PlaylistRenewedEvent(playlistId, updated))
                }
                // Loaded is published whether or not the list was renewed, with showPlay, muted
                // and ended all false.
                setState {
                    VideoState.Loaded(
                        playlist = playlist,
                        startPosition = initPosition,
                        showPlay = false,
                        muted = false,
                        ended = false
                    )
                }
            } catch (e: PlaybackException) {
                // A PlaybackException from renewPlaylistData has its own cause mapped into the
                // error field; screenError is false here, whereas playback failures set it to
                // true.
                Timber.e("Load Failed: $e")
                setState {
                    VideoState.Error(
                        screenError = false,
                        error = PlaybackException.from(e.cause),
                        exception = e
                    )
                }
                videoAnalyticEventEmitter.trackLoadError(e)
            } catch (e: Exception) {
                // Any other exception raised inside the try is wrapped first, so the error field
                // is mapped from the original exception.
                Timber.e("Load Failed: $e")
                val playbackException = PlaybackException("Playlist Load Failed", e)
                setState {
                    VideoState.Error(
                        screenError = false,
                        error = PlaybackException.from(playbackException.cause),
                        exception = playbackException
                    )
                }
                videoAnalyticEventEmitter.trackLoadError(playbackException)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        // The emitter is released before the factory releases all players.
        videoAnalyticEventEmitter.release()
        playerFactory.releaseAll()
    }

    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
        // Calls L() only when b0() reports true; currentIndex and muted are kept.
        if (player?.b0() == true) {
            player?.L()
        }
    }

    companion object {
        /**
         * Holds the four shared dependencies and combines them with the SavedStateHandle given to
         * create, so each instance reads its own saved arguments.
         */
        class Factory(
            private val playerFactory: PlayerFactory,
            private val videoRepository: VideoRepository,
            private val userRepository: UserRepository,
            private val videoAnalyticEventEmitter: VideoAnalyticsEmitter
        ) : ViewModelFactory<VerticalVideoViewModel> {
            override fun create(handle: SavedStateHandle) = VerticalVideoViewModel(
                playerFactory = playerFactory,
                videoRepository = videoRepository,
                userRepository = userRepository,
                videoAnalyticEventEmitter = videoAnalyticEventEmitter,
                savedStateHandle = handle
            )
        }
    }
}
