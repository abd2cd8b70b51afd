/*
 * A scroll view that shifts registered child views at decreasing speeds as it scrolls, and can
 * fade them as well. Speeds and fading come from the ParallaxScroll styleable attributes.
 * onScrollChanged walks the views in the order they were added, dividing the scroll offset by a
 * speed that grows with each view.
 */
package com.priraro.darwin.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class FixedParallaxScrollView extends ScrollView {

    /**
     * Each successive view's divisor is multiplied by this, so later views move more slowly.
     */
    private float speedMultiplier = 1.9f;
    private float baseSpeed = 1.9f;
    private float alphaFactor = -1;
    private ArrayList<ParallaxItem> parallaxViews = new ArrayList<>();

    public FixedParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Views added first get the fastest movement; order of registration decides the speed.
     */
    public void addParallaxView(View view) {
        ParallaxItem item = new ParallaxChild(view);
        parallaxViews.add(item);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        // Indices 3, 0 and 2 give base speed, alpha factor and multiplier. The defaults match the
        // field initialisers.
        TypedArray a = context.obtainStyledAttributes(attrs, com.priraro.darwin.R.styleable.ParallaxScroll);
        baseSpeed = a.getFloat(3, 1.9f);
        alphaFactor = a.getFloat(0, -1);
        speedMultiplier = a.getFloat(2, 1.9f);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With the defaults, the first view moves by t / 1.9 and the second by t / 3.61; at t 190
        // that is 100 and about 52.6.
        float speed = baseSpeed;
        float factor = alphaFactor;
        for (ParallaxItem item : parallaxViews) {
            item.setOffset((t) / speed);
            speed *= speedMultiplier;
            // An alphaFactor of -1 disables fading. Otherwise alpha is 1 at the top; a factor of 2
            // at t 100 gives 100 / 200 = 0.5.
            if (factor != -1) {
                item.setAlpha((t > 0) ? (100 / (t * factor)) : 1);
                // Dividing by alphaFactor each time gives factors alphaFactor, 1, 1 / alphaFactor
                // and so on; with factor 2 at t 100, the second view gets alpha 1 and the third
                // gets 2.
                factor /= alphaFactor;
            }
        }
    }


    protected class ParallaxChild extends ParallaxItem {
        public ParallaxChild(View view) {
            super(view);
        }
    }

}
