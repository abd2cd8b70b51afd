/*
 * A ConstraintLayout that shows one item of a vertical video list and serves as a VideoRenderer,
 * exposing its ExoPlayer PlayerView and the Video it holds. bind stores the video and its index
 * and shows its description. updateAccessibility writes spoken descriptions from the item's
 * position and its play and mute state. onPlaybackStateChanged switches the loading, poster
 * shutter and error views as player states arrive. Taps on the root or the player container send
 * ViewCommand.Close to the shared view model, and videoData stays null until bind has run.
 */
package app.video.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import app.binding.VerticalVideoItemBinding
import errors.PlaybackException
import logging.Logger
import app.player.PlaybackState
import app.player.VideoRenderer
import app.video.state.ViewCommand
import video.viewmodel.VerticalVideoViewModel
import com.priraro.darwin.R
import com.priraro.darwin.core.models.Video
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

internal class VideoPlayerView
    constructor(
        private val viewModel: VerticalVideoViewModel,
        context: Context,
        attrs: AttributeSet? = null,
    ) : ConstraintLayout(context, attrs), VideoRenderer {

        // Inflated with attachToParent set to true, so the item layout becomes this view's child
        // and binding holds its views.
        val binding = VerticalVideoItemBinding.inflate(LayoutInflater.from(context), this, true)
        // A view id generated once per instance when it is created, which gives each renderer its
        // own id.
        override val rendererId: Int = View.generateViewId()
        override val playerView: PlayerView
            get() = binding.playerView

        override val videoData: Video?
            get() = currentVideo

        // Null until bind runs, so videoData returns null for a view that has not been bound.
        private var currentVideo: Video? = null
        // Starts at -1 before bind and is only read by the playback-state log line.
        private var currentIndex: Int = -1
        private val isTablet = resources.getBoolean(R.bool.isTablet)

        init {
            Logger.log("Created [$this]")

            // Tapping the background or the player area toggles play and pause (ViewCommand.Close).
            binding.root.setOnClickListener {
                viewModel.emitAction(ViewCommand.Close)
            }

            binding.playerContainer.setOnClickListener {
                viewModel.emitAction(ViewCommand.Close)
            }

            // Hides the error panel the same way hideErrorView does, and leaves the player state
            // as it is.
            binding.errorContainer.buttonCloseError.setOnClickListener {
                binding.errorContainer.root.visibility = GONE
            }

            // Tablets use FIT, which letterboxes the video so it is fully visible. Other devices
            // use FILL, which stretches the video to the view's bounds.
            binding.playerView.setResizeMode(
                if (isTablet) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_FILL,
            )
        }

        fun hideErrorView() {
            binding.errorContainer.root.visibility = GONE
        }

        // Must run before videoData and the log index reflect this item, and hides any poster
        // shutter left over from a previous video.
        fun bind(index: Int, video: Video) {
            Logger.log("Bind: $this]")
            currentVideo = video
            currentIndex = index

            binding.titleText.text = video.description

            binding.posterShutterView.visibility = GONE
        }

        fun updateAccessibility(index: Int, count: Int, videoDescription: String, isPlaying: Boolean, isMuted: Boolean) {
            val muteString = if (isMuted) {
                resources.getString(R.string.vertical_video_accessibility_button_unmute)
            } else {
                resources.getString(R.string.vertical_video_accessibility_button_mute)
            }

            val playPauseString = if (isPlaying) {
                resources.getString(R.string.vertical_video_accessibility_button_pause)
            } else {
                resources.getString(R.string.vertical_video_accessibility_button_play)
            }

            // When index equals count (for example 5 of 5), the last-item strings are chosen. Any
            // other pair, such as 2 of 5, uses the regular pager strings with the same arguments.
            if (index == count) {
                contentDescription = resources.getString(
                    R.string.vertical_video_accessibility_pager_last,
                    index,
                    count,
                    videoDescription,
                    playPauseString,
                    muteString,
                )

                binding.playerContainer.contentDescription =
                    resources.getString(
                        R.string.vertical_video_accessibility_video_container_last,
                        index,
                        count,
                    )
            } else {
                contentDescription = resources.getString(
                    R.string.vertical_video_accessibility_pager,
                    index,
                    count,
                    videoDescription,
                    playPauseString,
                    muteString,
                )

                binding.playerContainer.contentDescription =
                    resources.getString(
                        R.string.vertical_video_accessibility_video_container,
                        index,
                        count,
                    )
            }

            // The title reads only the description, while the container and the whole view carry
            // the position text.
            binding.titleText.contentDescription = videoDescription
        }

        // Whatever the flag's value, this only hides the poster shutter.
        override fun setMuted(muted: Boolean) {
            binding.posterShutterView.visibility = GONE
        }

        @Suppress("MagicNumber")
        override fun onPlaybackStateChanged(playbackState: PlaybackState) {
            Logger.log("Playback state ($currentIndex): $playbackState")

            when (playbackState) {
                is PlaybackState.Playing -> {
                    binding.errorContainer.root.visibility = GONE

                    // Shown only while buffering, so a Playing state without buffering clears a
                    // spinner left from an earlier state.
                    binding.loadingView.visibility = if (playbackState.isBuffering) VISIBLE else GONE

                    // 3 is the tracker's playing state
                    if (playbackState.playerState == 3 && !playbackState.isBuffering) {
                        // The shutter is hidden only once the player reports that state and has
                        // stopped buffering, so the poster stays up until frames can show.
                        if (binding.posterShutterView.visibility == VISIBLE) {
                            binding.posterShutterView.visibility = GONE
                        }
                    }
                }
                is PlaybackState.PlaybackError -> {
                    // Looks two cause levels down. If either level is missing, this is null and is
                    // passed on as null.
                    val cause = playbackState.error.cause?.cause

                    with(binding.errorContainer) {
                        root.visibility = VISIBLE

                        // A connection error picks the connection message, and anything else gets
                        // the generic player message. Both strings are parsed as legacy-mode HTML.
                        errorMessage.text = if (PlaybackException.isConnectionError(cause)) {
                            HtmlCompat.fromHtml(
                                resources.getString(R.string.vertical_video_error_message_connection),
                                HtmlCompat.FROM_HTML_MODE_LEGACY,
                            )
                        } else {
                            HtmlCompat.fromHtml(
                                resources.getString(R.string.vertical_video_error_message_player),
                                HtmlCompat.FROM_HTML_MODE_LEGACY,
                            )
                        }
                    }
                }
                else -> {
                    // Every other state only hides the loading view and leaves the error panel and
                    // shutter unchanged.
                    binding.loadingView.visibility = GONE
                }
            }
        }

        companion object
    }
