/*
 * Wraps an already-inflated error screen, a ConstraintLayout root with an icon, a title, a message
 * and a try-again line, in an immutable holder. bind checks each child id in a fixed order and
 * throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priraro.darwin.R;
import androidx.viewbinding.ViewBindings;

public final class ErrorViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A separate child with id error_view, not the root; the root is reached only through getRoot.
   */
  @NonNull
  public final View errorView;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView errorMessageTryAgain;

  @NonNull
  public final TextView errorTitle;

  private ErrorViewBinding(@NonNull ConstraintLayout rootView, @NonNull View errorView,
      @NonNull ImageView errorIcon, @NonNull TextView errorMessage,
      @NonNull TextView errorMessageTryAgain, @NonNull TextView errorTitle) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.errorIcon = errorIcon;
    this.errorMessage = errorMessage;
    this.errorMessageTryAgain = errorMessageTryAgain;
    this.errorTitle = errorTitle;
  }

  /**
   * Field names differ from the layout ids: errorIcon comes from iv_error_warning and the three
   * texts from their tv_ ids. Renaming an id in the layout means changing the R.id reference here,
   * not the field.
   */
  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.iv_error_warning;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.tv_error_message_try_again;
      TextView errorMessageTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTryAgain == null) {
        break missingId;
      }

      id = R.id.tv_error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all five children were found, so a wrong root
      // type shows up as ClassCastException rather than the missing-view message.
      return new ErrorViewBinding((ConstraintLayout) rootView, errorView, errorIcon, errorMessage,
          errorMessageTryAgain, errorTitle);
    }
    // id holds the last lookup tried, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
