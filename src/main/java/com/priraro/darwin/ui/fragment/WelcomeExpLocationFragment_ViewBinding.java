/*
 * Binds three buttons of the location layout, automatic_btn, manual_btn and skip_btn, to their
 * click methods through debouncing listeners that drop rapid repeat taps. Each view is kept in a
 * field so unbind can detach its listener. unbind may run only once.
 */
package com.priraro.darwin.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priraro.darwin.R;

public class WelcomeExpLocationFragment_ViewBinding implements Unbinder {
  private WelcomeExpLocationFragment target;

  private View automaticButton;

  private View manualButton;

  private View skipButton;

  public WelcomeExpLocationFragment_ViewBinding(final WelcomeExpLocationFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.automatic_btn, "method 'onAutomaticButtonClick'");
    automaticButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAutomaticButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_btn, "method 'onManualButtonClick'");
    manualButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onManualButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_btn, "method 'onSkipButtonClick'");
    skipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener holds the fragment, so all three are detached before the views are released.
    automaticButton.setOnClickListener(null);
    automaticButton = null;
    manualButton.setOnClickListener(null);
    manualButton = null;
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
