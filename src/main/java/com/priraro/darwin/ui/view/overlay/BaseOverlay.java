/*
 * Base for views that sit over the table of contents. Subclasses implement show, dismiss and the
 * close listener. showAt first shows the view, then after layout places it under an anchor and
 * slides it down into place; hideAt only dismisses it.
 */
package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * An overlay or banner over the table of contents. Closing it tells its close listener, which
 * shows the next one.
 */
public abstract class BaseOverlay extends FrameLayout {

    public interface CloseListener {
        void onClose();
    }

    public BaseOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void show();

    public abstract void dismiss();

    public abstract void setOnCloseListener(CloseListener listener);

    /**
     * Shows this as a banner sliding down from under the anchor, placed once the anchor is laid out.
     */
    public void showAt(final View anchor) {
        show();
        // Posting defers the placing until after a layout pass; before that, getHeight() and
        // anchor.getBottom() may still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                setY(anchor.getBottom());
                // Example: a 120px-tall banner starts 120px above its final place, just under the
                // anchor, and slides down over 300ms.
                TranslateAnimation slide = new TranslateAnimation(0, 0, -getHeight(), 0);
                slide.setDuration(300);
                startAnimation(slide);
            }
        });
    }

    public void hideAt(View anchor) {
        dismiss();
    }
}
