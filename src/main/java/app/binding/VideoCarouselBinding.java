/*
 * Ties the carousel layout's three required children to typed fields. bind looks up each child
 * under the given root by ID and wraps the error and rail views in their own binding classes. Only
 * when all three are found does it call the private constructor, so an instance never holds a
 * missing view. A missing child makes bind throw NullPointerException, and the message names that
 * ID's resource. getRoot returns the same root that was passed to bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the merged children of view_video_carousel: the list, the error view and the loading rail.
 */
public final class VideoCarouselBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ErrorViewBinding errorViewBinding;

  @NonNull
  public final RecyclerView rvVideoCarousel;

  @NonNull
  public final VideoRailBinding videoRailBinding;

  private VideoCarouselBinding(@NonNull View rootView, @NonNull ErrorViewBinding errorViewBinding,
      @NonNull RecyclerView rvVideoCarousel, @NonNull VideoRailBinding videoRailBinding) {
    this.rootView = rootView;
    this.errorViewBinding = errorViewBinding;
    this.rvVideoCarousel = rvVideoCarousel;
    this.videoRailBinding = videoRailBinding;
  }

  @NonNull
  public static VideoCarouselBinding bind(@NonNull View rootView) {
    // id always holds the last ID looked up, so after a break it names the view that was not
    // found.
    int id;
    // Any break leaves this labelled block before the return and lands on the throw below it.
    missingId: {
      id = R.id.error_view_binding;
      View errorViewBinding = ViewBindings.findChildViewById(rootView, id);
      if (errorViewBinding == null) {
        break missingId;
      }
      ErrorViewBinding binding_errorViewBinding = ErrorViewBinding.bind(errorViewBinding);

      id = R.id.rv_video_carousel;
      RecyclerView rvVideoCarousel = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoCarousel == null) {
        break missingId;
      }

      id = R.id.video_rail_binding;
      View videoRailBinding = ViewBindings.findChildViewById(rootView, id);
      if (videoRailBinding == null) {
        break missingId;
      }
      VideoRailBinding binding_videoRailBinding = VideoRailBinding.bind(videoRailBinding);

      return new VideoCarouselBinding(rootView, binding_errorViewBinding, rvVideoCarousel,
          binding_videoRailBinding);
    }
    // getResourceName turns the integer ID into its readable resource name, which makes the
    // message point at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }
}
