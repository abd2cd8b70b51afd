/*
 * Inflates and binds one page of the vertical video list, a ConstraintLayout root holding a player
 * container, a PlayerView, a poster image, a title, a loading spinner and a nested error
 * container. bind checks ids in a fixed order and builds the nested ErrorContainerBinding first.
 * It throws a NullPointerException naming the first id it cannot find. inflate creates the view
 * from layout_vertical_video_item and hands it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;
import com.google.android.exoplayer2.ui.PlayerView;

public final class VerticalVideoItemBinding {
  /**
   * Holds the same object as the public root field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by ErrorContainerBinding.bind, so its six inner children are required as well.
   */
  @NonNull
  public final ErrorContainerBinding errorContainer;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView posterShutterView;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView titleText;

  private VerticalVideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorContainerBinding errorContainer, @NonNull ProgressBar loadingView,
      @NonNull FrameLayout playerContainer, @NonNull PlayerView playerView,
      @NonNull ImageView posterShutterView, @NonNull ConstraintLayout root,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.errorContainer = errorContainer;
    this.loadingView = loadingView;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.posterShutterView = posterShutterView;
    this.root = root;
    this.titleText = titleText;
  }

  /**
   * The error container is checked and bound before anything else. A missing view inside it is
   * reported ahead of, for example, a missing titleText.
   */
  @NonNull
  public static VerticalVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.errorContainer;
      View errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }
      // The nested bind throws its own missing-view exception, so ids checked after this line are
      // never reached in that case.
      ErrorContainerBinding binding_errorContainer = ErrorContainerBinding.bind(errorContainer);

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerView;
      // The search runs over all views below rootView, so playerView is found whether or not it
      // sits inside playerContainer. The view with this id must be a PlayerView or the assignment
      // throws ClassCastException.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.posterShutterView;
      ImageView posterShutterView = ViewBindings.findChildViewById(rootView, id);
      if (posterShutterView == null) {
        break missingId;
      }

      // The root is cast before titleText is checked. A root that is not a ConstraintLayout throws
      // ClassCastException before a missing title could be reported.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // root is passed twice, as the private rootView and as the public root field.
      return new VerticalVideoItemBinding(root, binding_errorContainer,
          loadingView, playerContainer, playerView, posterShutterView, root, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attach set to false and adds the view only on request, so a non-null parent
   * supplies layout params either way. When attachToParent is true, parent must be non-null
   * because addView is called on it.
   */
  @NonNull
  public static VerticalVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_vertical_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // addView runs before bind. A missing child therefore throws after the root is already
    // attached to parent.
    return bind(root);
  }
}
