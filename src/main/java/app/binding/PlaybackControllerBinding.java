/*
 * Wraps an already-inflated playback controller bar, a ConstraintLayout root with a divider,
 * play/pause and volume buttons and three text views for progress, separator and duration. bind
 * checks each child id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. FragmentVerticalVideoScreenBinding builds this from its layout_playback_controller
 * child.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;

public final class PlaybackControllerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ShimmerBinding also uses R.id.lineDivider. Each bind searches only under the root it is given,
   * so inside the video screen each binding gets its own divider.
   */
  @NonNull
  public final View lineDivider;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final TextView playbackDuration;

  @NonNull
  public final TextView progressSeparator;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ImageView volumeButton;

  private PlaybackControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View lineDivider, @NonNull ImageView playPauseButton,
      @NonNull TextView playbackDuration, @NonNull TextView progressSeparator,
      @NonNull TextView progressText, @NonNull ImageView volumeButton) {
    this.rootView = rootView;
    this.lineDivider = lineDivider;
    this.playPauseButton = playPauseButton;
    this.playbackDuration = playbackDuration;
    this.progressSeparator = progressSeparator;
    this.progressText = progressText;
    this.volumeButton = volumeButton;
  }

  /**
   * The declared types are kept only by assignment. For example, if the view with id progressText
   * is not a TextView, the assignment throws ClassCastException instead of reaching the
   * missing-view path.
   */
  @NonNull
  public static PlaybackControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.lineDivider;
      View lineDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playbackDuration;
      TextView playbackDuration = ViewBindings.findChildViewById(rootView, id);
      if (playbackDuration == null) {
        break missingId;
      }

      id = R.id.progressSeparator;
      TextView progressSeparator = ViewBindings.findChildViewById(rootView, id);
      if (progressSeparator == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.volumeButton;
      ImageView volumeButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeButton == null) {
        break missingId;
      }

      // The root cast happens last, after all six children were found.
      return new PlaybackControllerBinding((ConstraintLayout) rootView, lineDivider, playPauseButton,
          playbackDuration, progressSeparator, progressText, volumeButton);
    }
    // id still holds the lookup that returned null, so the message names exactly that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
