/*
 * Wraps the loading placeholder for the video screen, a ConstraintLayout root holding a shimmer
 * frame, an inner ConstraintLayout, a divider, a play icon and three bars. bind checks each child
 * id in a fixed order and throws a NullPointerException naming the first id it cannot find.
 * FragmentVerticalVideoScreenBinding builds it from its shimmerView child.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerBinding {
  /**
   * Holds the same object as the public root field, since bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShimmerFrameLayout bottomShimmer;

  @NonNull
  public final ConstraintLayout bottomShimmer2;

  /**
   * Shares the id R.id.lineDivider with PlaybackControllerBinding. Lookups stay under this
   * binding's own root, so the two do not collide when both sit in one screen.
   */
  @NonNull
  public final View lineDivider;

  @NonNull
  public final ImageView playButtonShimmer;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View shimmerBar1;

  @NonNull
  public final View shimmerBar2;

  @NonNull
  public final View shimmerBar3;

  private ShimmerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShimmerFrameLayout bottomShimmer, @NonNull ConstraintLayout bottomShimmer2,
      @NonNull View lineDivider, @NonNull ImageView playButtonShimmer,
      @NonNull ConstraintLayout root, @NonNull View shimmerBar1, @NonNull View shimmerBar2,
      @NonNull View shimmerBar3) {
    this.rootView = rootView;
    this.bottomShimmer = bottomShimmer;
    this.bottomShimmer2 = bottomShimmer2;
    this.lineDivider = lineDivider;
    this.playButtonShimmer = playButtonShimmer;
    this.root = root;
    this.shimmerBar1 = shimmerBar1;
    this.shimmerBar2 = shimmerBar2;
    this.shimmerBar3 = shimmerBar3;
  }

  /**
   * The lookup order decides which id is reported. For example, with bottomShimmer2 and
   * shimmerBar3 both missing, bottomShimmer2 is named.
   */
  @NonNull
  public static ShimmerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.bottomShimmer;
      // This lookup needs the view with this id to be a ShimmerFrameLayout, and the next lookup
      // needs a ConstraintLayout. A wrong type throws ClassCastException, not the missing-view error.
      ShimmerFrameLayout bottomShimmer = ViewBindings.findChildViewById(rootView, id);
      if (bottomShimmer == null) {
        break missingId;
      }

      id = R.id.bottomShimmer2;
      ConstraintLayout bottomShimmer2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomShimmer2 == null) {
        break missingId;
      }

      id = R.id.lineDivider;
      View lineDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider == null) {
        break missingId;
      }

      id = R.id.playButtonShimmer;
      ImageView playButtonShimmer = ViewBindings.findChildViewById(rootView, id);
      if (playButtonShimmer == null) {
        break missingId;
      }

      // The root is cast between lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, before shimmerBar1 through shimmerBar3 are checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.shimmerBar1;
      View shimmerBar1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerBar1 == null) {
        break missingId;
      }

      id = R.id.shimmerBar2;
      View shimmerBar2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerBar2 == null) {
        break missingId;
      }

      id = R.id.shimmerBar3;
      View shimmerBar3 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerBar3 == null) {
        break missingId;
      }

      // root is passed twice, as the private rootView and as the public root field.
      return new ShimmerBinding(root, bottomShimmer, bottomShimmer2,
          lineDivider, playButtonShimmer, root, shimmerBar1, shimmerBar2, shimmerBar3);
    }
    // id holds the last lookup tried, the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
