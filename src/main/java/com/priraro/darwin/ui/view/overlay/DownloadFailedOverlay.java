/*
 * Shows a download-failed notice: show makes it visible and binds the close button to dismiss.
 * dismiss removes the notice from layout with GONE and informs the close listener when one is set.
 */
package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.priraro.darwin.R;

public class DownloadFailedOverlay extends BaseOverlay {

    private CloseListener closeListener;

    public DownloadFailedOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.download_failed_overlay, this);
    }

    @Override
    public void dismiss() {
        // GONE frees the layout space, and the listener is notified only after the overlay is
        // hidden.
        setVisibility(View.GONE);
        if (closeListener  != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        // Re-bound on each show, replacing the previous listener. Unlike the timeout overlay,
        // touches outside the button still reach the views beneath.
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
