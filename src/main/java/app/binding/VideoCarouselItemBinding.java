/*
 * Inflates and binds one carousel tile, a ConstraintLayout root with a gradient, a play icon, a
 * video image and a duration text. bind checks the four ids in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. inflate creates the view from
 * video_carousel_item and then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;

public final class VideoCarouselItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View even though its id is iv_gradient, so the layout may use any view type for
   * it.
   */
  @NonNull
  public final View gradientView;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView videoImage;

  @NonNull
  public final TextView videoDuration;

  private VideoCarouselItemBinding(@NonNull ConstraintLayout rootView, @NonNull View gradientView,
      @NonNull ImageView playIcon, @NonNull ImageView videoImage,
      @NonNull TextView videoDuration) {
    this.rootView = rootView;
    this.gradientView = gradientView;
    this.playIcon = playIcon;
    this.videoImage = videoImage;
    this.videoDuration = videoDuration;
  }

  /**
   * Field names differ from layout ids. For example, playIcon comes from iv_play and videoDuration
   * from tv_video_duration, so renaming an id means changing the R.id reference, not the field.
   */
  @NonNull
  public static VideoCarouselItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.iv_gradient;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.iv_video_image;
      ImageView videoImage = ViewBindings.findChildViewById(rootView, id);
      if (videoImage == null) {
        break missingId;
      }

      id = R.id.tv_video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      // The cast runs only after all four children were found, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      return new VideoCarouselItemBinding((ConstraintLayout) rootView, gradientView, playIcon,
          videoImage, videoDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. A
   * non-null parent also supplies layout params even when the view is not attached.
   */
  @NonNull
  public static VideoCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_carousel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
