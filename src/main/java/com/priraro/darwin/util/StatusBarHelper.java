/*
 * Colours a window's status bar from a colour resource, and keeps the table of contents header
 * height in pixels in one static field. setupWindow first lets the content lay out under the
 * status bar, then colours it. getHeaderHeight reads the dimension on first use when init was
 * never called.
 */
package com.priraro.darwin.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.priraro.darwin.R;

/**
 * Colours the status bar from colour resources and gives the height of the table of contents
 * header, over which the status bar stays transparent.
 */
public final class StatusBarHelper {

    /**
     * -1 means not read yet; a pixel size is never negative, so any value of zero or more is a
     * cached height.
     */
    private static int headerHeight = -1;

    private StatusBarHelper() { }

    public static void init(Resources resources) {
        headerHeight = resources.getDimensionPixelSize(R.dimen.toc_header_height);
    }

    public static int getHeaderHeight(Resources resources) {
        if (headerHeight < 0) {
            init(resources);
        }
        return headerHeight;
    }

    public static void setStatusBarColor(Window window, int colorRes) {
        // The window draws the status bar background only with this flag, so without it the colour
        // set next would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity.getWindow(), colorRes);
    }

    /** Lets the content draw under the status bar, then colours it. */
    public static void setupWindow(Window window, int colorRes) {
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setStatusBarColor(window, colorRes);
    }
}
