/*
 * Shows a vertically paged list of videos with playback controls, a loading shimmer, an error
 * panel and accessibility announcements, all driven by a view model. The view model is built
 * lazily from an injected factory, observes this fragment's lifecycle and is shared with the
 * pager's adapter. Once the view exists, three collectors bound to the view lifecycle apply
 * playback state, progress ticks and scroll commands to the binding. Button clicks go back to the
 * view model as actions or dismiss the parent screen. Teardown detaches pager callbacks and the
 * binding before the view goes, and clears the keep-screen-on window flag when the fragment is
 * destroyed.
 */
package com.priraro.darwin.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.view.accessibility.AccessibilityEvent
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentVerticalVideoScreenBinding
import app.player.ui.ToggleAccessibilityDelegate
import app.player.ui.formatDuration
import app.video.state.PlaybackState
import app.video.state.ScrollCommand
import app.video.state.ViewCommand
import factory.AssistedViewModelFactory
import com.priraro.darwin.MainApplication
import com.priraro.darwin.R
import com.priraro.darwin.video.adapter.VideoItemAdapter
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import video.viewmodel.VerticalVideoViewModel

class VerticalVideoFragment : Fragment() {

    /**
     * Set by the app component in onCreate; the lazy view model reads it, so it must be injected
     * before the view model is first touched.
     */
    @Inject
    lateinit var viewModelFactory: VerticalVideoViewModel.Companion.Factory

    /**
     * Non-null only between onCreateView and onDestroyView; every view access goes through
     * requireBinding, which throws outside that window.
     */
    private var binding: FragmentVerticalVideoScreenBinding? = null

    /**
     * Created in onCreate and kept across view recreation; it is also the pager's page-change
     * callback source, so it is registered and unregistered with each view.
     */
    private lateinit var adapter: VideoItemAdapter

    /**
     * Scoped to this fragment's own ViewModelStore, so it is not shared with the parent or
     * activity; the factory also receives this fragment and its arguments.
     */
    private val viewModel by createViewModelLazy(
        viewModelClass = VerticalVideoViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = {
            AssistedViewModelFactory(viewModelFactory, this, arguments)
        },
    )

    private fun requireBinding() = binding!!

    /**
     * Playback errors are only spoken on the adapter's current page, choosing a connection message
     * or a player message. Other errors move accessibility focus to the error text that
     * observeUiState has just made visible.
     */
    private fun announceError(isPlaybackError: Boolean, isNetworkError: Boolean) {
        if (isPlaybackError) {
            val message = if (isNetworkError)
                getString(R.string.vertical_video_accessibility_error_connection)
            else
                getString(R.string.vertical_video_accessibility_error_player)

            // If the adapter has no current view, the announcement is silently skipped.
            adapter.currentView?.announceForAccessibility(message)
        } else {
            requireBinding().errorContainer.errorMessage.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
            )
        }
    }

    /**
     * Collectors launched with launchWhenStarted pause while the view is below STARTED and are
     * cancelled with the view lifecycle, so requireBinding is safe inside them.
     */
    private fun observePlaybackProgress(): Unit = with(viewLifecycleOwner) {
        lifecycleScope.launchWhenStarted {
            // collectLatest drops work for a stale tick when a newer progress value arrives;
            // position and duration are formatted separately into two labels.
            viewModel.getProgressFlow()
                .collectLatest {
                    requireBinding().layoutPlaybackController.progressText.text =
                        formatDuration(it.position)
                    requireBinding().layoutPlaybackController.playbackDuration.text =
                        formatDuration(it.duration)
                }
        }
    }

    private fun observeUiEvents(): Unit = with(viewLifecycleOwner) {
        lifecycleScope.launchWhenStarted {
            viewModel.events
                .collect {
                    when (it) {
                        is ScrollCommand.ScrollToNextPage -> {
                            // Direction 1 checks for content below the current page, so a scroll
                            // request on the last page is ignored.
                            if (requireBinding().pager.canScrollVertically(1)) {
                                requireBinding().pager.setCurrentItem(it.position, true)
                            }
                        }

                        is ScrollCommand.ScrollToNext -> {
                            (parentFragment as? VerticalVideoScreenFragment)?.dismiss()
                        }
                    }
                }
        }
    }

    /**
     * Maps each PlaybackState to view visibility, control icons, the keep-screen-on flag and
     * accessibility checked state.
     */
    private fun observeUiState(): Unit = with(viewLifecycleOwner) {
        lifecycleScope.launchWhenStarted {
            viewModel.state
                .collect {
                    when (it) {
                        is PlaybackState.Initial -> {
                            // The screen is kept awake while loading, before any playback state is
                            // known.
                            activity?.window?.addFlags(FLAG_KEEP_SCREEN_ON)
                            requireBinding().shimmerView.root.isVisible = true
                            requireBinding().mainLoadingView.isVisible = true
                            requireBinding().errorContainer.root.isVisible = false
                        }

                        is PlaybackState.MainState -> {
                            requireBinding().shimmerView.root.isVisible = false
                            requireBinding().mainLoadingView.isVisible = false
                            requireBinding().errorContainer.root.isVisible = false

                            val videoItemAdapter = requireBinding().pager.adapter as VideoItemAdapter
                            // Videos are loaded into the adapter only while it is empty, so later
                            // MainState emissions update the controls without resetting the list
                            // or the current page. For example, a second emission with a new
                            // initPosition does not move the pager.
                            if (videoItemAdapter.itemCount == 0) {
                                videoItemAdapter.setVideos(it.videos)
                                videoItemAdapter.showInitialPosition(
                                    requireBinding().pager,
                                    it.initPosition
                                )
                            }

                            // The screen stays awake only while playing; pausing lets it sleep
                            // again.
                            if (it.isPlaying) {
                                activity?.window?.addFlags(FLAG_KEEP_SCREEN_ON)
                            } else {
                                activity?.window?.clearFlags(FLAG_KEEP_SCREEN_ON)
                            }

                            with(requireBinding().layoutPlaybackController) {
                                playPauseButton.setImageResource(
                                    if (it.isPlaying) R.drawable.ic_video_pause else R.drawable.ic_video_play
                                )
                                volumeButton.setImageResource(
                                    if (it.isMuted) R.drawable.ic_video_volume_off else R.drawable.ic_video_volume_on
                                )
                            }

                            // The button's stored checked state still holds the previous isPlaying
                            // value here. A mismatch means play or pause changed since the last
                            // state, and only then is the current item reloaded. The checked state
                            // is updated right after, so the next equal state does not reload
                            // again.
                            if (ToggleAccessibilityDelegate.isViewChecked(requireBinding().layoutPlaybackController.playPauseButton) != it.isPlaying) {
                                videoItemAdapter.reloadCurrent()
                            }
                            ToggleAccessibilityDelegate.setViewChecked(requireBinding().layoutPlaybackController.playPauseButton, it.isPlaying)
                            ToggleAccessibilityDelegate.setViewChecked(requireBinding().layoutPlaybackController.volumeButton, it.isMuted)
                        }

                        is PlaybackState.Error -> {
                            // Playback errors leave the player visible and are only announced.
                            // Other errors replace the loader with the HTML-formatted error panel.
                            if (!it.isPlaybackError) {
                                requireBinding().errorContainer.root.isVisible = true
                                requireBinding().errorContainer.errorMessage.text = HtmlCompat.fromHtml(
                                    getString(R.string.vertical_video_error_message_player),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                )
                                requireBinding().mainLoadingView.isVisible = false
                            }
                            announceError(it.isPlaybackError, it.isNetworkError)
                        }
                    }
                }
        }
    }

    private fun setupPager() {
        // Keeps one page on each side of the current one attached, so neighbouring videos are
        // ready before a swipe.
        requireBinding().pager.offscreenPageLimit = 1
        requireBinding().pager.adapter = adapter
        requireBinding().pager.registerOnPageChangeCallback(adapter.pageChangeCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentVerticalVideoScreenBinding.inflate(inflater, container, false)
        // The swipe layout is the root returned to the framework, not the binding's root property.
        return requireBinding().swipeLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swiping the layout away asks the parent screen to animate out. The lambda is cleared in
        // onDestroyView so the layout does not keep this fragment reachable.
        requireBinding().swipeLayout.dismissCallback = {
            (parentFragment as? VerticalVideoScreenFragment)?.slideOutAndDismiss()
        }

        requireBinding().layoutPlaybackController.playPauseButton.setOnClickListener {
            viewModel.emitAction(ViewCommand.Close)
        }

        requireBinding().layoutPlaybackController.volumeButton.setOnClickListener {
            viewModel.emitAction(ViewCommand.Back)
        }

        requireBinding().buttonClose.setOnClickListener {
            (parentFragment as? VerticalVideoScreenFragment)?.dismiss()
        }

        // Closing the error panel only hides it and does not change the view model state.
        requireBinding().errorContainer.buttonCloseError.setOnClickListener {
            requireBinding().errorContainer.root.isVisible = false
        }

        // The pager must have its adapter before observeUiState runs, because the MainState branch
        // casts pager.adapter to VideoItemAdapter.
        setupPager()
        observeUiState()
        observePlaybackProgress()
        observeUiEvents()

        // Both toggle delegates take two labels that describe the button as checked or unchecked;
        // observeUiState keeps their checked state in sync with muting and playback.
        ViewCompat.setAccessibilityDelegate(
            requireBinding().layoutPlaybackController.volumeButton,
            ToggleAccessibilityDelegate(
                resources.getString(R.string.vertical_video_accessibility_button_unmute),
                resources.getString(R.string.vertical_video_accessibility_button_mute),
            )
        )
        ViewCompat.setAccessibilityDelegate(
            requireBinding().layoutPlaybackController.playPauseButton,
            ToggleAccessibilityDelegate(
                resources.getString(R.string.vertical_video_accessibility_button_pause),
                resources.getString(R.string.vertical_video_accessibility_button_play),
                true
            )
        )
    }

    /**
     * Injection and view model creation run before super.onCreate. lifecycle.addObserver reads
     * viewModel, which forces the lazy factory and therefore needs viewModelFactory already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MainApplication).getAppComponent().inject(this)

        lifecycle.addObserver(viewModel)

        adapter = VideoItemAdapter(viewModel)

        super.onCreate(savedInstanceState)
    }

    /**
     * Runs in this order: callback detach, adapter removal, then dropping the binding. Any access
     * after binding is nulled would throw in requireBinding.
     */
    override fun onDestroyView() {
        requireBinding().swipeLayout.dismissCallback = null
        requireBinding().pager.unregisterOnPageChangeCallback(adapter.pageChangeCallback)
        requireBinding().pager.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the flag in case the fragment is destroyed while still playing or loading, so the
        // window does not stay awake after it.
        activity?.window?.clearFlags(FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
        // The view model observes the fragment lifecycle until after super.onDestroy, so it also
        // receives the destroy event.
        lifecycle.removeObserver(viewModel)
    }
}
