/*
 * Shows the about layout and writes the package's versionName into its about_version text.
 */
package com.priraro.darwin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends DarwinActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, otherwise the lookup finds no view.
        setContentView(R.layout.act_about);
        ((TextView) findViewById(R.id.about_version)).setText(MainApplication.getPackageInfo().versionName);
    }
}
