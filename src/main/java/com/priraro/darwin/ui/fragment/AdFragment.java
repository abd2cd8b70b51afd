/*
 * A card fragment that shows an Advert in a WebView with JavaScript enabled, loading the advert's
 * URL resolved against the AdvertStore advert folder. onCreateView loads at once only when
 * should_autostart is set, and onResume loads whenever the view has no URL yet. A bus event
 * replaces the page with inline HTML naming the advertiser.
 */
package com.priraro.darwin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.priraro.darwin.R;
import com.priraro.darwin.core.state.AdvertStore;
import com.priraro.darwin.model.card.Advert;
import com.priraro.darwin.service.event.AdvertBundleEvent;
import com.squareup.otto.Subscribe;

/**
 * The advert card: the advert's page from the advert folder. The interstitial copy (should_autostart) loads at once;
 * a page in the pager loads when it becomes the current page.
 */
public class AdFragment extends CardFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.frg_ad, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        if (getArguments().getBoolean("should_autostart", false)) {
            load();
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUrl is null until a page has loaded, so a resume does not reload a page already
        // shown.
        if (webView.getUrl() == null) {
            load();
        }
    }

    private void load() {
        // card comes from CardFragment and must be an Advert, or the cast throws.
        webView.loadUrl(((Advert) card).getUrl(AdvertStore.getInstance().getAdvertDir()));
    }

    private void showAdvertiser(Advert advert) {
        webView.loadData("<h2>" + advert.getAdvertiser() + "</h2><p>" + advert.getName() + "</p>", "text/html", "UTF-8");
    }

    /** The advert bundle failed to load: the page falls back to the advertiser's name. */
    @Subscribe
    public void onAdvertBundleEvent(AdvertBundleEvent event) {
        showAdvertiser(event.getAdvert());
    }
}
