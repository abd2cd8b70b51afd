/*
 * Applies a parallax scroll's values to one view: the offset becomes its Y translation and the
 * alpha its opacity.
 */
package com.priraro.darwin.util;

import android.view.View;

/**
 * A view moved by a parallax scroll view: shifted by an offset and faded.
 */
public abstract class ParallaxItem {

    private final View view;

    protected ParallaxItem(View view) {
        this.view = view;
    }

    public void setOffset(float offset) {
        view.setTranslationY(offset);
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }
}
