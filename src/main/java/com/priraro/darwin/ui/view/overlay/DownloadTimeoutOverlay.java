/*
 * Shows a download-timeout notice that blocks the screen beneath it. show makes it visible,
 * consumes every touch on it, and binds the close button to dismiss. dismiss hides the notice with
 * GONE and calls the close listener if one is set.
 */
package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.priraro.darwin.R;

public class DownloadTimeoutOverlay extends BaseOverlay {

    private CloseListener closeListener;

    public DownloadTimeoutOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.download_timeout_overlay, this);
    }

    @Override
    public void dismiss() {
        // GONE frees the layout space; closeListener may be null, in which case the overlay is
        // only hidden.
        setVisibility(View.GONE);
        if (closeListener  != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        // Returning true consumes every touch that reaches the overlay, so views beneath get none
        // while it is visible.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Bound again on each show, replacing the earlier listener.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
}
