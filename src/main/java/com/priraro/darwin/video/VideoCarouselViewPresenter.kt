/*
 * Loads a video playlist for a carousel view and posts loading, success or error states to it on
 * the main thread. Callers set the playlist, identity and refresh timestamp through loadPlaylist,
 * configureIdentity and refreshIfStale. start() then fetches from the repository on IO, unless the
 * last successful load used the same inputs, in which case it replays the cached videos.
 * attachView registers for EventBus playlist updates that can replace the cache; detachView drops
 * the view, cancels the scope and unregisters.
 */
package com.priraro.darwin.video

import analytics.video.VideoAnalyticEventEmitter
import app.video.state.PlaylistUpdateMessageEvent
import com.priraro.darwin.core.models.Video
import errors.PlaybackException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import data.repository.PlaylistSource

class VideoCarouselViewPresenter(
    private val videoRepository: PlaylistSource,
    private val videoAnalyticEventEmitter: VideoAnalyticEventEmitter
) : VideoCarouselPresenter {
    private var view: VideoCarouselView? = null
    private var loadedPlaylistId: String? = null
    private var previousContactId: String? = null
    private var previousClientId: String? = null
    private var subscriptionProvider: String? = null
    private var previousSubscriptionProvider: String? = null
    private var subscriptionId: String? = null
    private var previousSubscriptionId: String? = null
    private var videos: List<Video>? = null
    private var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Starts as an empty string, not null, so calling start() before loadPlaylist still fetches,
     * using an empty id.
     */
    private var requestedPlaylistId: String? = ""
    private var contactId: String = ""
    private var clientId: String = ""
    /**
     * Starts unequal to newRefreshTimestamp; the two only match once a successful load copies new
     * into current.
     */
    private var currentRefreshTimestamp = "default"
    private var newRefreshTimestamp = ""

    init {
        Logger.debug("Presenter created")
    }

    /**
     * A cache hit needs every input recorded at the last fetch to equal the current one. For
     * example, after loading with timestamp "t1", refreshIfStale("t2") makes this false and forces
     * a refetch.
     */
    private fun isSameAsLastLoad(): Boolean {
        Logger.debug("Current refresh timestamp $currentRefreshTimestamp")
        Logger.debug("New refresh timestamp $newRefreshTimestamp")
        return currentRefreshTimestamp == newRefreshTimestamp && videos != null &&
                loadedPlaylistId == requestedPlaylistId &&
                previousContactId == contactId && previousClientId == clientId && previousSubscriptionId == subscriptionId && previousSubscriptionProvider == subscriptionProvider
    }

    private fun setVideoViewState(state: VideoCarouselViewState) {
        // start() runs on IO, so the view is only touched from Main; view is read when the job
        // runs, so after detach nothing is delivered.
        scope.launch(Dispatchers.Main) {
            view?.setUiState(state)
        }
    }

    // LifeCycle callbacks
    override fun attachView(view: VideoCarouselView) {
        this.view = view
        // detachView() cancels the scope, and a cancelled scope launches nothing, so reattaching needs a
        // new one.
        if (!scope.isActive) {
            scope =  CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
        EventBus.getDefault().register(this)
    }

    override fun start() {
        scope.launch(Dispatchers.IO) {
            try {
                if (isSameAsLastLoad()) {
                    setVideoViewState(VideoCarouselViewState.Success(videos ?: emptyList()))
                    return@launch
                }
                // A null id ends the job without posting any state.
                val playlistId = requestedPlaylistId ?: return@launch
                setVideoViewState(VideoCarouselViewState.LoadingState)
                val data =
                    videoRepository.getVideoPlaylist(
                        playlistId,
                        contactId,
                        clientId,
                        subscriptionProvider,
                        subscriptionId,
                        true
                    )
                // The inputs are recorded only after the repository call returns, so a failed load
                // leaves the old cache markers in place.
                loadedPlaylistId = data.data.id
                videos = data.data.videos
                previousContactId = contactId
                previousClientId = clientId
                previousSubscriptionProvider = subscriptionProvider
                previousSubscriptionId = subscriptionId
                setVideoViewState(VideoCarouselViewState.Success(data.data.videos))
                // This is set last, so an exception thrown earlier keeps the old timestamp and the
                // next start() refetches.
                currentRefreshTimestamp = newRefreshTimestamp
            } catch (e: CancellationException) {
                Logger.error(e)
            } catch (e: Exception) {
                val playbackException = PlaybackException(
                    "Playlist Load Failed ${e.localizedMessage}",
                    e
                )
                videoAnalyticEventEmitter.onError(playbackException)
                setVideoViewState(VideoCarouselViewState.ErrorState)
            }
        }
    }

    override fun loadPlaylist(playlistId: String) {
        requestedPlaylistId = playlistId
    }

    override fun refreshIfStale(timestamp: String) {
        newRefreshTimestamp = timestamp
    }

    override fun retry() {
        // start() launches its own IO job, so this coroutine only posts Loading, hands off to
        // start() and returns.
        scope.launch {
            setVideoViewState(VideoCarouselViewState.LoadingState)
            start()
        }
    }

    override fun detachView() {
        view = null
        scope.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun configureIdentity(contactId: String, clientId: String, subscriptionProvider: String?, subscriptionId: String?) {
        this.contactId = contactId
        this.clientId = clientId
        this.subscriptionProvider = subscriptionProvider
        this.subscriptionId = subscriptionId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaylistUpdated(event: PlaylistUpdateMessageEvent) {
        // Events for other playlist ids are ignored. An update changes the cached list but not the
        // previous* fields or the timestamp.
        if (requestedPlaylistId == event.playlistId) {
            loadedPlaylistId = event.playlistId
            videos = event.playlist
            setVideoViewState(VideoCarouselViewState.Success(event.playlist))
        }
    }
}
