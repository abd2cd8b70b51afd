/*
 * Extends ViewPager with a fixed page margin and a switch that makes it ignore touch input.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager with a small page margin whose paging can be switched off.
 */

public class CardViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CardViewPager(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);

        int pageMarginDP = 3;
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates: at a density of 2.75, 3 dp gives 8.25, so the margin is 8 px.
        int pxMargin = (int) (pageMarginDP * density);

        setPageMargin(pxMargin);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // With paging off, this and onTouchEvent both return false, so touches neither start nor
        // continue a swipe. setCurrentItem still changes pages.
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (pagingEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {

        this.pagingEnabled = pagingEnabled;
    }
}
