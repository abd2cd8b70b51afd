package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.priraro.darwin.R;

/**
 * The view class to show an alternate message overlay. Just a basic overlay
 */
public class AlternateMessageOverlay extends FrameLayout {

    /**
     * The two-argument constructor is the one used when this overlay is declared in an XML layout.
     */
    public AlternateMessageOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alternate_message_overlay, this);
    }
}
