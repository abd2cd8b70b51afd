/*
 * Error overlay for a failed download: a FrameLayout whose only content is the
 * download_failed_overlay layout, added when it is constructed.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.priraro.darwin.R;

public class DownloadFailedOverlay extends FrameLayout {

    public DownloadFailedOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.download_failed_overlay, this);
    }
}
