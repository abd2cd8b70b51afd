/*
 * Binds next_btn of the introduction layout to onNextClick through a debouncing listener that
 * drops rapid repeat taps. unbind clears the target and the listener, and throws if called again.
 */
package com.priraro.darwin.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priraro.darwin.R;

public class WelcomeExpIntroductionFragment_ViewBinding implements Unbinder {
  private WelcomeExpIntroductionFragment target;

  private View nextButton;

  public WelcomeExpIntroductionFragment_ViewBinding(final WelcomeExpIntroductionFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onNextClick'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener stops the view from keeping the fragment reachable.
    nextButton.setOnClickListener(null);
    nextButton = null;
  }
}
