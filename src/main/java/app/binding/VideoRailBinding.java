/*
 * Binds a FrameLayout whose two children are shimmer placeholders. The dark one is wrapped by
 * ShimmerPlaceholderBinding and the light one by ShimmerPlaceholderAltBinding. Each child is found
 * by id, then bound by its own class, so its five placeholder items must exist and its root must
 * be a ShimmerFrameLayout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;

public final class VideoRailBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShimmerPlaceholderBinding videoRailDark;

  @NonNull
  public final ShimmerPlaceholderAltBinding videoRailLight;

  private VideoRailBinding(@NonNull FrameLayout rootView,
      @NonNull ShimmerPlaceholderBinding videoRailDark,
      @NonNull ShimmerPlaceholderAltBinding videoRailLight) {
    this.rootView = rootView;
    this.videoRailDark = videoRailDark;
    this.videoRailLight = videoRailLight;
  }

  /**
   * The dark rail is fully bound before the light rail is looked up. A missing item inside the
   * dark rail is therefore reported even if video_rail_light is also absent.
   */
  @NonNull
  public static VideoRailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.video_rail_dark;
      View videoRailDark = ViewBindings.findChildViewById(rootView, id);
      if (videoRailDark == null) {
        break missingId;
      }
      ShimmerPlaceholderBinding binding_videoRailDark = ShimmerPlaceholderBinding.bind(videoRailDark);

      id = R.id.video_rail_light;
      View videoRailLight = ViewBindings.findChildViewById(rootView, id);
      if (videoRailLight == null) {
        break missingId;
      }
      ShimmerPlaceholderAltBinding binding_videoRailLight = ShimmerPlaceholderAltBinding.bind(videoRailLight);

      // The FrameLayout cast comes last, after both nested binds succeeded.
      return new VideoRailBinding((FrameLayout) rootView, binding_videoRailDark,
          binding_videoRailLight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
