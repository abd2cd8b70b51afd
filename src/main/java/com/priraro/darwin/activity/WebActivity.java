/*
 * Loads the page named by the intent's url extra into a WebView with JavaScript enabled, and
 * routes every navigation through the client below.
 */
package com.priraro.darwin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priraro.darwin.R;

/**
 * Shows the web page of the "url" extra. A link out of the web (such as the web login's
 * redirect back into the app) opens as an intent and closes this screen.
 */
public class WebActivity extends DarwinActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with http, https included, stays in the WebView; returning
                // false lets it load the page itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // Other schemes go to whichever app handles them; if no app does, startActivity
                // throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Finishing here closes the web screen, so going back does not return to the page.
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
