/*
 * Wraps a placeholder whose root is itself a ShimmerFrameLayout holding five plain placeholder
 * views. bind checks the five ids in order and throws a NullPointerException naming the first one
 * it cannot find. Otherwise it stores the cast root twice, as rootView and as shimmerLayout.
 * VideoRailBinding builds it from its video_rail_light child.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerPlaceholderAltBinding {
  /**
   * The same object as shimmerLayout; getRoot returns it.
   */
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final View placeholderItem1;

  @NonNull
  public final View placeholderItem2;

  @NonNull
  public final View placeholderItem3;

  @NonNull
  public final View placeholderItem4;

  @NonNull
  public final View placeholderItem5;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  private ShimmerPlaceholderAltBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull View placeholderItem1, @NonNull View placeholderItem2,
      @NonNull View placeholderItem3, @NonNull View placeholderItem4,
      @NonNull View placeholderItem5, @NonNull ShimmerFrameLayout shimmerLayout) {
    this.rootView = rootView;
    this.placeholderItem1 = placeholderItem1;
    this.placeholderItem2 = placeholderItem2;
    this.placeholderItem3 = placeholderItem3;
    this.placeholderItem4 = placeholderItem4;
    this.placeholderItem5 = placeholderItem5;
    this.shimmerLayout = shimmerLayout;
  }

  /**
   * Only the five children are looked up; the root needs no id. For example, if placeholderItem3
   * and placeholderItem5 are missing, placeholderItem3 is named.
   */
  @NonNull
  public static ShimmerPlaceholderAltBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.placeholderItem1;
      View placeholderItem1 = ViewBindings.findChildViewById(rootView, id);
      if (placeholderItem1 == null) {
        break missingId;
      }

      id = R.id.placeholderItem2;
      View placeholderItem2 = ViewBindings.findChildViewById(rootView, id);
      if (placeholderItem2 == null) {
        break missingId;
      }

      id = R.id.placeholderItem3;
      View placeholderItem3 = ViewBindings.findChildViewById(rootView, id);
      if (placeholderItem3 == null) {
        break missingId;
      }

      id = R.id.placeholderItem4;
      View placeholderItem4 = ViewBindings.findChildViewById(rootView, id);
      if (placeholderItem4 == null) {
        break missingId;
      }

      id = R.id.placeholderItem5;
      View placeholderItem5 = ViewBindings.findChildViewById(rootView, id);
      if (placeholderItem5 == null) {
        break missingId;
      }

      // The cast comes after all five lookups, so a missing child is reported before a root of the
      // wrong type throws ClassCastException.
      ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) rootView;

      // shimmerLayout is passed twice, filling both rootView and the public shimmerLayout field.
      return new ShimmerPlaceholderAltBinding(shimmerLayout, placeholderItem1,
          placeholderItem2, placeholderItem3, placeholderItem4, placeholderItem5, shimmerLayout);
    }
    // id still holds the id that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }
}
