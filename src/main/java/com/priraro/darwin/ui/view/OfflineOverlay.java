/*
 * Offline overlay whose constructor inflates offline_overlay into itself, so the layout's views
 * become direct children of this FrameLayout.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.priraro.darwin.R;

public class OfflineOverlay extends FrameLayout {

    public OfflineOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.offline_overlay, this);
    }

}
