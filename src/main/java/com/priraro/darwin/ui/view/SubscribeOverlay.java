/*
 * Subscribe overlay that stores a click listener and can fade itself into view; its constructor
 * inflates no layout.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

public class SubscribeOverlay extends FrameLayout {

    SubscribeOverlayListener overlayOnClickListener;

    public SubscribeOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayOnClickListener(SubscribeOverlayListener overlayOnClickListener) {
        this.overlayOnClickListener = overlayOnClickListener;
    }


    /**
     * Plays a single 500 ms fade from transparent to opaque, then sets VISIBLE so the view stays
     * shown once the animation ends.
     */
    public final void fadeIn() {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);//You can manage the fade-in time with this parameter
        anim.setRepeatCount(0);
        this.startAnimation(anim);
        this.setVisibility(VISIBLE);
    }
}
