/*
 * Inflates and binds the vertical video screen, whose root is a SwipeDismissLayout. bind finds the
 * close button, container, loading spinner and ViewPager2 under that root by id. It also builds
 * three nested bindings, ErrorContainerBinding, PlaybackControllerBinding and ShimmerBinding, from
 * the children found under their ids. Every child, nested ones included, must exist; the first id
 * that cannot be found ends binding with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBindings;

import com.priraro.darwin.R;
import com.priraro.darwin.video.helper.SwipeDismissLayout;

public final class FragmentVerticalVideoScreenBinding {
  /**
   * Holds the same object as swipeLayout, since bind passes the cast root for both.
   */
  @NonNull
  private final SwipeDismissLayout rootView;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Built by ErrorContainerBinding.bind on the child found under errorContainer, so its own six
   * children must exist too.
   */
  @NonNull
  public final ErrorContainerBinding errorContainer;

  @NonNull
  public final PlaybackControllerBinding layoutPlaybackController;

  @NonNull
  public final ProgressBar mainLoadingView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final SwipeDismissLayout swipeLayout;

  @NonNull
  public final ShimmerBinding shimmerView;

  private FragmentVerticalVideoScreenBinding(@NonNull SwipeDismissLayout rootView,
      @NonNull ImageView buttonClose, @NonNull ConstraintLayout container,
      @NonNull ErrorContainerBinding errorContainer,
      @NonNull PlaybackControllerBinding layoutPlaybackController,
      @NonNull ProgressBar mainLoadingView, @NonNull ViewPager2 pager,
      @NonNull SwipeDismissLayout swipeLayout, @NonNull ShimmerBinding shimmerView) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.container = container;
    this.errorContainer = errorContainer;
    this.layoutPlaybackController = layoutPlaybackController;
    this.mainLoadingView = mainLoadingView;
    this.pager = pager;
    this.swipeLayout = swipeLayout;
    this.shimmerView = shimmerView;
  }

  /**
   * Inflates with attach set to false and adds the view itself only on request, so a non-null
   * parent still supplies layout params to the root. When attachToParent is true, parent must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static FragmentVerticalVideoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vertical_video_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. If a child is missing, the exception is thrown while the root is
    // already attached to parent.
    return bind(root);
  }

  /**
   * Ids are checked in source order, and each nested bind runs as soon as its child is found. For
   * example, if a view inside the error container and pager are both missing, the error
   * container's id is the one reported.
   */
  @NonNull
  public static FragmentVerticalVideoScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.buttonClose;
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      View errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException naming the nested id, before any later
      // id here is checked.
      ErrorContainerBinding binding_errorContainer = ErrorContainerBinding.bind(errorContainer);

      id = R.id.layout_playback_controller;
      View layoutPlaybackController = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaybackController == null) {
        break missingId;
      }
      PlaybackControllerBinding binding_layoutPlaybackController = PlaybackControllerBinding.bind(layoutPlaybackController);

      id = R.id.mainLoadingView;
      ProgressBar mainLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (mainLoadingView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root itself is the swipe layout. It is cast, not looked up, so no id check applies,
      // and a root of another type throws ClassCastException before shimmerView is checked.
      SwipeDismissLayout swipeLayout = (SwipeDismissLayout) rootView;

      id = R.id.shimmerView;
      View shimmerView = ViewBindings.findChildViewById(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }
      ShimmerBinding binding_shimmerView = ShimmerBinding.bind(shimmerView);

      // swipeLayout is passed twice, as the private rootView and as the public swipeLayout field.
      return new FragmentVerticalVideoScreenBinding(swipeLayout, buttonClose,
          container, binding_errorContainer, binding_layoutPlaybackController, mainLoadingView,
          pager, swipeLayout, binding_shimmerView);
    }
    // id still holds the lookup that returned null; ids checked inside nested binds are reported
    // by those binds instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
