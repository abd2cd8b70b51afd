/*
 * Timeout overlay for downloads: a FrameLayout filled at construction with the
 * download_timeout_overlay layout, whose views become its direct children.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.priraro.darwin.R;

public class DownloadTimeoutOverlay extends FrameLayout {

    public DownloadTimeoutOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.download_timeout_overlay, this);
    }
}
