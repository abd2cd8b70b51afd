package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that stops being clickable once its alpha drops to 0.1 or below.
 */
public class AlphaSensitiveClickable extends RelativeLayout {

    public AlphaSensitiveClickable(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // The threshold is inclusive: 0.1 disables clicks and 0.11 enables them again. Every alpha
        // change re-evaluates this, so fading back in restores clickability.
        if (alpha <= 0.1f) {
            setClickable(false);
        } else {
            setClickable(true);
        }
    }
}
