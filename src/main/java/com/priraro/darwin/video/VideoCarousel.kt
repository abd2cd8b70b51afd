/*
 * Shows a horizontal video carousel that switches between a loading placeholder rail, an error
 * panel and the video list, driven by states the presenter pushes through setUiState. Dependencies
 * are injected at the end of init. On each attach the presenter is bound and given the playlist
 * and identity properties; on detach it is unbound. Taps pass a connectivity check, notify React
 * Native when hosted there, and open the full-screen player only with the core entitlement. Theme
 * events from EventBus restyle the error panel and rail.
 */
package com.priraro.darwin.video

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.VideoCarouselBinding
import app.media.NetworkConnectivityMonitor
import app.media.SpacingItemDecoration
import app.player.ui.showErrorDialog
import com.priraro.darwin.R
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import events.ThemeModeEvent
import javax.inject.Inject
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoCarousel @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), VideoCarouselView {

  @Inject
  lateinit var presenter: VideoCarouselPresenter

  @Inject
  lateinit var networkConnectivityMonitor: NetworkConnectivityMonitor

  private val economistSansSemiBold =
    Typeface.createFromAsset(context.assets, "fonts/EconomistSans-SemiBold.otf")

  private val errorTypefaceSansBold =
    Typeface.createFromAsset(context.assets, "fonts/EconomistSans-Bold.otf")

  /**
   * Read on attach for loadPlaylist and again on every tap for the playback event and the player.
   */
  var playlistId: String = ""
    set(value) {
      Logger.d("Playlist id $value")
      field = value
    }
  var contactId: String = ""
  var clientId: String = ""

  /**
   * Checked only when an item is tapped; when false the tap logs and opens nothing, though the
   * React Native event has already been sent.
   */
  var hasCoreEntitlement: Boolean = false
  var subscriptionProvider: String? = null
  var subscriptionId: String? = null

  /**
   * Handed to refreshIfStale on each attach; changes made while attached reach the presenter only
   * on the next attach.
   */
  var lastRefreshTimestamp: String = ""

  private val onItemClicked: (Int) -> Unit = { index -> startPlayer(index) }
  private val adapter = VideoAdapter(economistSansSemiBold, onItemClicked)

  private var _binding: VideoCarouselBinding? = null
  /**
   * Throws if read before init assigns _binding; init assigns it first, so setupRecycler and
   * everything after always see a value.
   */
  private val binding: VideoCarouselBinding
    get() = _binding!!

  init {
    val inflated = View.inflate(context, R.layout.view_video_carousel, this)
    _binding = VideoCarouselBinding.bind(inflated)
    setupRecycler()
    // Runs before injection, so setErrorState's isInitialized guard skips the error panel here and
    // the uninjected connectivity monitor is never touched.
    setUiState(VideoCarouselViewState.LoadingState)
    VideoCarouselComponent.Factory.create().inject(this)
    Logger.d("VideoCarouselView initialized")
  }

  /**
   * Re-resolves theme-dependent colours and the rail choice, then forces a redraw and a new
   * layout.
   */
  private fun refresh() {
    styleErrorState()
    updateThemeVisibility()
    invalidate()
    requestLayout()
  }

  private fun setupRecycler() {
    binding.rvVideoCarousel.apply {
      layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
      adapter = this@VideoCarousel.adapter
      // Keeps a second call from stacking decorations; a phone gets begin/end and right spacing of
      // 16dp, a tablet only right spacing of 24dp.
      if (itemDecorationCount == 0) {
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        val space = if (isTablet) {
          R.dimen.lds_spacing_24
        } else {
          R.dimen.lds_spacing_16
        }
        if (!isTablet) {
          addItemDecoration(
            SpacingItemDecoration(
              SpacingItemDecoration.Companion.Edge.HORIZONTAL_BEGIN_END,
              context.resources.getDimensionPixelSize(space)
            )
          )
        }
        addItemDecoration(
          SpacingItemDecoration(
            SpacingItemDecoration.Companion.Edge.RIGHT,
            context.resources.getDimensionPixelSize(space)
          )
        )
      }
    }
  }

  private fun sendPlaybackRequest(viewId: Int, playlistId: String) {
    // Outside a React Native context nothing is emitted.
    if (context !is ReactContext) return
    val eventData = Arguments.createMap().apply {
      putString("playlistId", playlistId)
    }
    (context as ReactContext).getJSModule(RCTEventEmitter::class.java)
      .receiveEvent(viewId, "onPlaybackRequested", eventData)
  }

  private fun styleErrorState() {
    binding.errorViewBinding.apply {
      errorIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_warning_triangle))
      errorView.setBackgroundColor(ContextCompat.getColor(context, R.color.video_error_canvas))
      errorTitle.setTextColor(ContextCompat.getColor(context, R.color.video_error_text))
      errorMessage.setTextColor(ContextCompat.getColor(context, R.color.video_error_text))
      TextViewCompat.setTextAppearance(errorMessageTryAgain, R.style.RegularActionLinkText)
      errorMessageTryAgain.paintFlags = errorMessageTryAgain.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
  }


  private fun updateThemeVisibility() {
    val theme = context.getString(R.string.video_carousel_theme)
    binding.videoRailBinding.apply {
      // Any value other than "dark" selects the light rail.
      if (theme == "dark") {
        videoRailLight.root.visibility = View.GONE
        videoRailDark.root.visibility = View.VISIBLE
      } else {
        videoRailLight.root.visibility = View.VISIBLE
        videoRailDark.root.visibility = View.GONE
      }
    }
  }

  /**
   * Title and message depend on connectivity; the retry link text is the same in both cases.
   */
  private fun showErrorText(isNetworkAvailable: Boolean) {
    val errorTitleText = if (isNetworkAvailable) {
      context.getString(R.string.txt_video_error_title_generic)
    } else {
      context.getString(R.string.txt_no_internet)
    }
    val errorMessageText = if (isNetworkAvailable) {
      context.getString(R.string.txt_video_error_message_generic)
    } else {
      context.getString(R.string.txt_video_error_message_no_internet_carousel_view)
    }
    val retryText = context.getString(R.string.txt_video_error_message_retry)
    binding.errorViewBinding.apply {
      errorTitle.setTypeface(errorTypefaceSansBold, Typeface.BOLD)
      errorTitle.text = errorTitleText
      errorMessage.text = errorMessageText
      errorMessageTryAgain.apply {
        text = retryText
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        setOnClickListener { onRetryClicked() }
      }
      // setErrorState overrides this visibility straight afterwards from its isError flag.
      root.visibility = View.VISIBLE
    }
  }

  private fun onRetryClicked() {
    presenter.retry()
  }

  /**
   * Offline taps go to the dialog path; online taps always emit the playback event before the
   * entitlement check.
   */
  private fun startPlayer(index: Int) {
    if (!networkConnectivityMonitor.isConnected()) {
      checkConnectionAndPlay(index)
    } else {
      sendPlaybackRequest(id, playlistId)
      if (hasCoreEntitlement) {
        val videos = adapter.currentList
        VerticalVideoScreenFragment.show(
          context,
          playlistId,
          contactId,
          clientId,
          true,
          subscriptionProvider,
          subscriptionId,
          videos,
          initPosition = index
        )
      } else {
        Logger.d("Has no entitlement!")
      }
    }
  }

  private fun checkConnectionAndPlay(index: Int) {
    if (!networkConnectivityMonitor.isConnected()) {
      val title = context.getString(R.string.txt_no_internet)
      val message = context.getString(R.string.txt_video_error_message_no_internet)
      // Each retry calls startPlayer again, so while still offline the dialog simply reappears.
      context.showErrorDialog(title, message, true, {
        startPlayer(index = index)
      })
    } else {
      startPlayer(index = index)
    }
  }

  private fun setErrorState(isError: Boolean) {
    // Text is filled in for every state, but the panel is shown only when isError is true.
    if (this::presenter.isInitialized) {
      val isNetworkAvailable = networkConnectivityMonitor.isConnected()
      showErrorText(isNetworkAvailable)
      binding.errorViewBinding.root.visibility = if (isError) View.VISIBLE else View.GONE
    }
  }

  override fun bindPresenter(presenter: VideoCarouselPresenter) {
    presenter.attachView(this)
  }

  override fun detachPresenter() {
    presenter.detachView()
  }

  /**
   * Identity must reach the presenter before loadPlaylist and refreshIfStale use it, and start
   * runs last, once view, identity and playlist are all set.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    EventBus.getDefault().register(this)
    onViewAttach()
    bindPresenter(presenter)
    refresh()
    presenter.configureIdentity(contactId, clientId, subscriptionProvider, subscriptionId)
    presenter.loadPlaylist(playlistId)
    presenter.refreshIfStale(lastRefreshTimestamp)
    presenter.start()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Unregisters to balance the registration made on attach.
    EventBus.getDefault().unregister(this)
    onViewDetach()
    detachPresenter()
  }

  @Suppress("Unused")
  @Subscribe
  fun onThemeModeEvent(event: ThemeModeEvent) {
    Logger.d("Theme changed $event")
    refresh()
  }

  /**
   * Queues a manual measure and layout after every layout request so the view and its children get
   * sized at the view's current width and height.
   */
  override fun requestLayout() {
    super.requestLayout()
    post { remeasure() }
  }

  // Runs a measure and layout pass at the view's current size.
  private fun remeasure() {
    val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    measure(widthSpec, heightSpec)
    layout(left, top, right, bottom)
  }

  override fun setUiState(uiState: VideoCarouselViewState) {
    // Exactly one of placeholder rail, error panel and list is visible for any of the three
    // states; items are submitted only on success.
    binding.videoRailBinding.root.isVisible = uiState is VideoCarouselViewState.LoadingState
    setErrorState(uiState is VideoCarouselViewState.ErrorState)
    binding.rvVideoCarousel.isVisible = uiState is VideoCarouselViewState.Success
    if (uiState is VideoCarouselViewState.Success) {
      adapter.submitList(uiState.items)
    }
  }
}
