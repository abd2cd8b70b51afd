/*
 * A TranslateAnimation whose offsets are given in absolute pixels.
 */
package com.priraro.darwin.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Pans a view from (fromX, fromY) to (toX, toY), in pixels.
 */
public class PanAnimation extends TranslateAnimation {

    public PanAnimation(View view, int fromX, int toX, int fromY, int toY) {
        super(fromX, toX, fromY, toY);
    }
}
