/*
 * An overlay the user can drag sideways and dismiss with a fast horizontal fling.
 * onInterceptTouchEvent lets child views keep a touch until a move passes the touch slop while
 * being mostly horizontal, and then claims the gesture. onTouchEvent makes the view follow the
 * finger and slides it back to x 0 on release. A GestureDetector sees every event that reaches
 * onTouchEvent and, on a fling, fades the overlay out and calls the listener. showWithListener
 * must run before any fling, since it supplies the listener that onFling calls.
 */
package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

public class AdOverlay extends FrameLayout {

    public interface SwipeDismissListener {
        void onDismiss();
    }

    private GestureDetector gestureDetector;
    /**
     * The first pointer of the current gesture, used to find that finger's position among the
     * pointers of later move events.
     */
    private int activePointerId;
    private SwipeDismissListener dismissListener;
    private float downX;
    private float downY;
    /**
     * View x minus the finger's raw x at touch down, so rawX plus this offset keeps the same point
     * under the finger. With the view at 0 and a down at raw 300, the offset is -300, and a finger
     * at 350 puts the view at 50.
     */
    private float dragOffsetX;
    private int touchSlop;
    private boolean dismissed;
    private boolean dragging;

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
            // Only the x velocity counts, threshold 400. After this, onTouchEvent ignores later
            // events until showWithListener shows the overlay again.
            if (Math.abs(velX) > 400) {
                dismissed = true;
                fadeOut();
                dismissListener.onDismiss();
            }
            // Returning false leaves the detector's result unused; onTouchEvent ignores the return
            // value anyway.
            return false;
        }
    }

    public AdOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new FlingListener());
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void fadeIn() {
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(300);
        alpha.setRepeatCount(0);
        startAnimation(alpha);
        setVisibility(View.VISIBLE);
    }

    public void fadeOut() {
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setDuration(300);
        alpha.setRepeatCount(0);
        startAnimation(alpha);
        setVisibility(View.INVISIBLE);
    }

    public void showWithListener(SwipeDismissListener listener) {
        this.dismissListener = listener;
        this.dismissed = false;
        fadeIn();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up and cancel end any drag, and the event still goes to the children.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            return false;
        }
        // Once a drag is claimed, every later event of the gesture is intercepted without
        // rechecking.
        if (action != MotionEvent.ACTION_DOWN && dragging) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Raw and local coordinates are both kept: raw x positions the view while it
                // moves, and local x and y measure the drag distance.
                dragOffsetX = getX() - event.getRawX();
                downX = event.getX();
                downY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Take over once the move is mostly horizontal and beyond the touch slop
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    int index = event.findPointerIndex(activePointerId);
                    if (index >= 0) {
                        float dx = Math.abs(event.getX(index) - downX);
                        float dy = Math.abs(event.getY(index) - downY);
                        // The gesture is claimed when dx is past the slop and more than twice dy.
                        // With a slop of 24 px, dx 30 and dy 10 starts a drag (30 > 24 and 15 >
                        // 10), while dx 30 and dy 20 stays with the children.
                        if (dx > touchSlop && dx * 0.5f > dy) {
                            dragging = true;
                        }
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed before the dismissed check, so it keeps tracking the gesture even
        // after a dismissal.
        gestureDetector.onTouchEvent(event);
        if (dismissed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // After a drag that did not fling, the view slides back to x 0 over 250 ms.
                    animate().x(0).setDuration(250).start();
                }
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Zero duration moves the view at once, so it tracks the finger without lag.
                    animate().x(event.getRawX() + dragOffsetX).setDuration(0).start();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming here, including the down event when
        // no child consumed it.
        return true;
    }

}
