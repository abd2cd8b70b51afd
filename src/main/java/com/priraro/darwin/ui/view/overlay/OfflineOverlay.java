/*
 * An offline notice overlay. show makes it visible, consumes all touches on it and wires its close
 * button to dismiss. dismiss removes it from the layout with GONE and notifies the close listener
 * if one is set.
 */
package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.priraro.darwin.R;

/**
 * Overlay telling user they are offline.
 */
public class OfflineOverlay extends BaseOverlay {
    /**
     * Optional; dismiss skips the notification while it is null.
     */
    private CloseListener closeListener;

    public OfflineOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.offline_overlay, this);
    }

    @Override
    public void dismiss() {
        // GONE rather than INVISIBLE, so the overlay takes no layout space once closed.
        setVisibility(GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The layout must contain close_button, since findViewById returns null otherwise and the
        // call on it throws; each show call replaces the previous click listener.
        this.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
