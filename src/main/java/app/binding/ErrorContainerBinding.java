/*
 * Wraps an already-inflated error container, a ConstraintLayout root with six required children,
 * in an immutable holder. bind looks the children up by id in a fixed order and stops at the first
 * one it cannot find. It then throws a NullPointerException naming that id.
 * FragmentVerticalVideoScreenBinding and VerticalVideoItemBinding call bind on the child they find
 * under their errorContainer id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;

public final class ErrorContainerBinding {
  /**
   * The view passed to bind; it is kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomSpaceView;

  @NonNull
  public final ImageView buttonCloseError;

  @NonNull
  public final View divider1;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final View topSpaceView;

  private ErrorContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomSpaceView, @NonNull ImageView buttonCloseError, @NonNull View divider1,
      @NonNull TextView errorMessage, @NonNull ImageView icon1, @NonNull View topSpaceView) {
    this.rootView = rootView;
    this.bottomSpaceView = bottomSpaceView;
    this.buttonCloseError = buttonCloseError;
    this.divider1 = divider1;
    this.errorMessage = errorMessage;
    this.icon1 = icon1;
    this.topSpaceView = topSpaceView;
  }

  /**
   * The lookup order decides which id is reported when several are absent. For example, if both
   * divider1 and icon1 are missing, divider1 is named because it is checked first.
   */
  @NonNull
  public static ErrorContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any break out of this labelled block skips the return and falls through to the throw below,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.bottomSpaceView;
      View bottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpaceView == null) {
        break missingId;
      }

      id = R.id.buttonCloseError;
      ImageView buttonCloseError = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseError == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.topSpaceView;
      View topSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (topSpaceView == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout. Another root type throws
      // ClassCastException here, not the missing-view error, and only after all six children were
      // found.
      return new ErrorContainerBinding((ConstraintLayout) rootView, bottomSpaceView,
          buttonCloseError, divider1, errorMessage, icon1, topSpaceView);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so code that catches errors from bind has to
    // catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
