/*
 * On click, opens the given URL with an ACTION_VIEW intent and waits for a result under the given
 * request code.
 */
package com.priraro.darwin.listener.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a store page for a result.
 */
public class StoreLinkClickListener implements View.OnClickListener {

    private final Activity activity;
    private final int requestCode;
    private final String url;

    public StoreLinkClickListener(Activity activity, int requestCode, String url) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // The result comes back to the activity's onActivityResult with this request code.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }
}
