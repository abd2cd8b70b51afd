package com.priraro.darwin.ui.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.priraro.darwin.R;

/**
 * Overlay that is shown when the user is offline and no content has been downloaded.
 */
public class NoContentOfflineOverlay extends FrameLayout {

    /**
     * Inflates its layout into itself.
     */
    public NoContentOfflineOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.no_content_offline_overlay, this);
    }

    /**
     * Only changes visibility. No touch listener is set here.
     */
    public void show() {
        setVisibility(VISIBLE);
    }
}
