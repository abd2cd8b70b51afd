/*
 * A ViewPager transformer that sets only each page's alpha, using the landscape flag fixed at
 * construction.
 */
package com.priraro.darwin.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Card page transition: a plain slide in portrait; in landscape the pages also fade as they
 * leave the centre.
 */
public class OrientationPageTransformer implements ViewPager.PageTransformer {

    private final boolean landscape;

    public OrientationPageTransformer(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public void transformPage(View page, float position) {
        // In landscape, position 0 gives alpha 1, ±1 gives 0.5, and ±2 or beyond is clamped to 0.
        // Portrait sets 1 every time, so pages never keep an old fade.
        page.setAlpha(landscape ? Math.max(0f, 1f - Math.abs(position) * 0.5f) : 1f);
    }
}
