/*
 * A full-screen image viewer that fades in when reset, lets the user drag the image along one
 * locked axis, springs it back to its resting place on release, and fades out on a fast fling.
 * onInterceptTouchEvent decides whether a gesture is a swipe by locking a direction once movement
 * passes the touch slop. After that, onTouchEvent moves the image by the raw pointer position. The
 * animating flag shared by both fade methods makes touches ignored while a fade runs. The fragment
 * and hide listener must be set before resetState or fadeOut runs, because fade-in fetches the
 * image view from the fragment and fade-out calls the listener.
 */
package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.priraro.darwin.R;
import com.priraro.darwin.ui.fragment.ImageFragment;

public class ImageOverlay extends FrameLayout {
    private ImageFragment imageFragment;
    private ImageFragment.HideListener hideListener;
    private boolean animating;
    private SubsamplingScaleImageView imageView;
    /**
     * Field initialisers run after the super constructor, so getContext() already returns the
     * view's context here; the detector only sees events passed to it from onTouchEvent.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new FlingListener());

    private float touchDownX;
    private float touchDownY;

    private float offsetX;
    private float offsetY;

    private int lockedDirection; // 0 == no lockedDirection set, 1 == right, 2 == left, 3 == up, 4 == down
    /**
     * Distance already moved on the locked axis when the lock was set, taken off in onTouchEvent
     * so the image does not jump by that amount. For example, a right lock at xDiff 30 gives newX
     * = rawX + offsetX - 30, which equals the image's x at touch-down.
     */
    private float lockedDistance;
    /**
     * Id of the first pointer at ACTION_DOWN; moves are read at that pointer's current index, and
     * INVALID_POINTER_ID means no down has been seen since the last reset.
     */
    private int activePointerId;
    /**
     * Resting y of the image, reloaded from resources on each resetState and used as the default
     * target y in onTouchEvent.
     */
    private int statusBarHeight;

    /**
     * Minimum movement along an axis before a swipe may lock to it.
     */
    private int touchSlop;

    /**
     * Starts the fade-out when either velocity component exceeds 400 pixels per second; returns
     * false so the event is not marked as consumed.
     */
    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > 400 || Math.abs(velocityY) > 400) {
                fadeOut();
            }
            return false;
        }
    }

    /**
     * Does nothing while another fade runs. Otherwise it makes the view visible and fades alpha
     * from 0 to 1 over 300 ms. The end callback is the only place imageView is assigned, so the
     * image view stays null until the first fade-in completes.
     */
    private void fadeIn() {
        if (animating)
            return;

        animating = true;

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300L);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;

                if (imageView == null) {
                    imageView = imageFragment.getImageView();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        setVisibility(VISIBLE);
        startAnimation(anim);
    }

    /**
     * The hide listener is told at once rather than when the 300 ms fade ends. The image view is
     * recycled and redrawn only at the end, so imageView and hideListener must both be set before
     * this runs.
     */
    public void fadeOut() {
        if (animating)
            return;

        animating = true;

        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(300L);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;

                imageView.recycle();
                imageView.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        setVisibility(INVISIBLE);
        startAnimation(anim);

        hideListener.onHide();
    }

    public ImageOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // The scaled slop is already in pixels, as are the distances it is compared with below.
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Puts the image back at x 0 and the status bar height, clears any lock and pointer, then
     * fades in; the fade is skipped if one is already running.
     */
    public void resetState() {
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height_raw);
        if (imageView != null) {
            imageView.setX(0);
            imageView.setY(statusBarHeight);
        }

        lockedDirection = 0;

        activePointerId = MotionEvent.INVALID_POINTER_ID;

        offsetX = 0;
        offsetY = 0;
        touchDownX = 0;
        touchDownY = 0;

        fadeIn();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a fade, every event is taken from the children; onTouchEvent then refuses them.
        if (animating) {
            return true;
        }

        // With swipes disabled by the fragment, the default interception applies, so children such
        // as the zoomable image get their gestures.
        if (imageFragment != null && !imageFragment.isSwipeEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }

        int action = ev.getActionMasked();

        // The end of a gesture clears the lock so that the next gesture starts undecided.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            lockedDirection = 0;
            lockedDistance = 0;
            return false;
        }

        // Once a direction is locked, every later event of the gesture is intercepted without
        // being measured again.
        if (action != MotionEvent.ACTION_DOWN && lockedDirection != 0) {
            return true;
        }

        // a swipe locks to one axis only while the other axis moved less than this fraction of it
        final float lockRatio = 0.2f;
        // ACTION_DOWN stores the offset between the image position and the raw screen point, so
        // later raw positions map directly to image coordinates.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                offsetX = imageView.getX() - ev.getRawX();
                offsetY = imageView.getY() - ev.getRawY();
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    //do nothing
                } else {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex >= 0) {
                        final float x = ev.getX(pointerIndex);
                        final float xDiff = Math.abs(x - touchDownX);

                        final float y = ev.getY(pointerIndex);
                        final float yDiff = Math.abs(y - touchDownY);

                        // Locks only when one axis passed the slop and the other moved less than a
                        // fifth of it. For example, with a slop of 24, xDiff 40 and yDiff 5 lock
                        // horizontally (40 * 0.2 = 8 > 5), while yDiff 10 locks nothing, so at
                        // most one of these two checks can pass.
                        if (xDiff > touchSlop && xDiff * lockRatio > yDiff) {
                            lockedDistance = xDiff;
                            if (x - touchDownX > 0) {
                                lockedDirection = 1; // right
                            } else {
                                lockedDirection = 2; // left
                            }
                        }
                        if (yDiff > touchSlop && yDiff * lockRatio > xDiff) {
                            lockedDistance = yDiff;
                            if (y - touchDownY > 0) {
                                lockedDirection = 4; // down
                            } else {
                                lockedDirection = 3; // up
                            }
                        }
                    }
                }
                break;
        }

        // Returning true as soon as a lock exists sends the rest of the gesture to onTouchEvent
        // and cancels it for the children.
        return lockedDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed before the animating check, so a fling is still measured; fadeOut
        // then ignores it if a fade is running.
        gestureDetector.onTouchEvent(event);
        if (animating)
            return false;

        // These defaults are the resting position, so only the locked axis follows the finger and
        // the other stays at rest.
        float newX = 0f;
        float newY = statusBarHeight;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (lockedDirection == 1) {
                    newX = event.getRawX() + offsetX - lockedDistance;
                } else if (lockedDirection == 2) {
                    newX = event.getRawX() + offsetX + lockedDistance;
                } else if (lockedDirection == 3) {
                    newY = event.getRawY() + offsetY + lockedDistance;
                } else if (lockedDirection == 4) {
                    newY = event.getRawY() + offsetY - lockedDistance;
                }

                // A zero duration makes the image follow the finger without lag.
                imageView.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release or cancel the new values were never changed from the resting
                // defaults, so the image glides back to rest over 250 ms.
                imageView.animate().x(newX).y(newY).setDuration(250).start();
                lockedDirection = 0;
                lockedDistance = 0;
                return true;
            default:
                return true;
        }
    }

    public void setHideListener(ImageFragment.HideListener listener) {
        this.hideListener = listener;
    }

    public void setImageFragment(ImageFragment fragment) {
        imageFragment = fragment;
    }
}
