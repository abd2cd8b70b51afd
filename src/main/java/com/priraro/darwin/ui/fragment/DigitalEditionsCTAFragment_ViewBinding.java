/*
 * Connects DigitalEditionsCTAFragment to its inflated view: the constructor fills iconImage and
 * routes close_btn clicks to onCloseClick through a debouncing listener, which drops rapid repeat
 * taps. unbind reverses this and may be called only once.
 */
package com.priraro.darwin.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priraro.darwin.R;

public class DigitalEditionsCTAFragment_ViewBinding implements Unbinder {
  private DigitalEditionsCTAFragment target;

  private View closeButton;

  public DigitalEditionsCTAFragment_ViewBinding(final DigitalEditionsCTAFragment target, View source) {
    this.target = target;

    View view;
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.de_cta_icon, "field 'iconImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    DigitalEditionsCTAFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImage = null;

    // Removing the listener drops the view's reference to the anonymous class, and through it to
    // the fragment.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
