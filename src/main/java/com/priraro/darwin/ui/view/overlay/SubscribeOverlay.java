/*
 * A blocking overlay whose login, sign-in and subscribe buttons forward to an OverlayListener.
 * showOverlay stores the listener, makes the overlay consume all touches, wires the three buttons
 * and then fades in, either at once or after 750 ms. No layout is inflated here, so the buttons
 * must come from the view's own children.
 */
package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.priraro.darwin.R;

/**
 * Custom viewgroup that overlaps the content, blocks touches beneath it and
 * offers the user to log in, sign in or subscribe.
 */
public class SubscribeOverlay extends FrameLayout {

    /**
     * Read at click time, so a later setOverlayOnClickListener call changes who receives the
     * clicks; a null listener throws when a button is pressed.
     */
    private OverlayListener listener;

    public SubscribeOverlay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public interface OverlayListener {
        public void onLogin();
        public void onSignIn();
        public void onSubscribe();
    }

    /**
     * Starts a 500 ms alpha fade from 0 to 1 and makes the view visible; a repeat count of 0 plays
     * it once.
     */
    private void fadeIn() {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500L);
        anim.setRepeatCount(0);
        startAnimation(anim);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * delay is a boxed Boolean, so passing null throws when it is unboxed.
     */
    public void showOverlay(final OverlayListener overlayListener, Boolean delay){
        setOverlayOnClickListener(overlayListener);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.findViewById(R.id.login_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogin();
            }
        });

        this.findViewById(R.id.sign_in_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSignIn();
            }
        });

        this.findViewById(R.id.subscribe_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubscribe();
            }
        });

        if (delay) {
            // The no-argument Handler binds to the calling thread's looper, so this must be called
            // on a thread that has one, such as the UI thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeIn();
                }
            }, 750);
        } else {
            fadeIn();
        }
    }

    public void setOverlayOnClickListener(OverlayListener l) {
       listener = l;
    }

}
