/*
 * Meant to listen to the overlay's fade-in. Only when that animation ends does the overlay start
 * taking taps, and a tap starts a 400 ms fade to transparent. After the fade, the overlay is
 * removed from the layout.
 */
package com.priraro.darwin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Once the "tutorial completed" overlay has faded in, a tap fades it out again.
 */
class TutorialCompletedListener extends AnimatorListenerAdapter {

    private final View overlay;

    TutorialCompletedListener(TableOfContentsActivity activity, View overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the listener first stops a second tap during the fade from starting
                // another animation.
                overlay.setOnClickListener(null);
                // The view's animator is shared, so setListener(null) drops any listener still on
                // it before the fade-out starts.
                overlay.animate().alpha(0f).setDuration(400).setListener(null).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // GONE after the fade means the invisible overlay no longer takes touches
                        // or space.
                        overlay.setVisibility(View.GONE);
                    }
                }).start();
            }
        });
    }
}
