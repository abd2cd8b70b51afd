/*
 * An overlay that inflates its failure layout into itself. show makes it visible and then consumes
 * every touch on it, so the views underneath get no input while it is up.
 */
package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priraro.darwin.R;

/**
 * Overlay that is shown when content download has failed and no content is available.
 */
public class NoContentDownloadFailedOverlay extends FrameLayout {

    /**
     * Inflating with this as the root attaches the layout's views as children of the overlay.
     */
    public NoContentDownloadFailedOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.no_content_download_failed_overlay, this);
    }

    public void show() {
        setVisibility(VISIBLE);

        // Returning true marks each touch as handled, so nothing below the overlay receives it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
