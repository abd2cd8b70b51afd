/*
 * A collapsing toolbar that sets the collapsed title font and white color and uses a 100 ms scrim
 * animation. It also makes the scrim appear once the visible height drops within 10 pixels of the
 * view's minimum height.
 */
package com.priraro.darwin.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.core.view.ViewCompat;

import com.priraro.darwin.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class DarwinCollapsingToolbar extends CollapsingToolbarLayout {

    public DarwinCollapsingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initToolbar();
    }

    private void initToolbar() {
        setCollapsedTitleTypeface(ResourcesCompat.getFont(getContext(), R.font.econsans_os_reg));
        setCollapsedTitleTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        setScrimAnimationDuration(100L);
    }

    /**
     * The scrim shows once the visible height falls below this trigger; for example, a minimum
     * height of 56 px gives 66 px.
     */
    @Override
    public int getScrimVisibleHeightTrigger() {
        return ViewCompat.getMinimumHeight(this) + 10;
    }
}
