/*
 * Lets a scrolling view under an app bar hide each floating action button it depends on when
 * content scrolls forward, and show the buttons again when it scrolls back. layoutDependsOn adds
 * the buttons as dependencies, which is how getDependencies in onNestedScroll finds them.
 * onStartNestedScroll must accept the scroll for onNestedScroll to be called at all.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A {@link AppBarLayout.ScrollingViewBehavior} that also depends on
 * {@link FloatingActionButton} views and updates them on nested scrolls.
 */
public class FABAwareScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FABAwareScrollingViewBehavior(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Accepts when the axes are exactly vertical; any other combination is left to the parent
     * behavior.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Always accept vertical nested scrolls
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency)
                || (dependency instanceof FloatingActionButton);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, final int type, int[] consumed) {
        // The parent behavior handles the scroll before the buttons are updated.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);

        // dyConsumed is the distance the scroll used up. At zero neither branch runs, so the
        // buttons keep their state.
        if (dyConsumed > 0) {

            // Scrolling forwards
            for (View view : coordinatorLayout.getDependencies(child)) {
                if (view instanceof FloatingActionButton) {

                    FloatingActionButton fab = (FloatingActionButton) view;
                    fab.hide();
                }
            }
        } else if (dyConsumed < 0) {

            // The same loop for backward scrolling, calling show() instead.
            for (View view : coordinatorLayout.getDependencies(child)) {
                if (view instanceof FloatingActionButton) {

                    FloatingActionButton fab = (FloatingActionButton) view;
                    fab.show();
                }
            }
        }
    }
}
