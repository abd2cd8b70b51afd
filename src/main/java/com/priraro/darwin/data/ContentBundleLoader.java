/*
 * Loads the stored bundle, attaches the stored advert when it is not expired on the issue's date,
 * and sets the markets flag. Any failure along the way gives null.
 */
package com.priraro.darwin.data;

import android.content.Context;

import com.priraro.darwin.content.store.BundleStore;
import com.priraro.darwin.core.state.AdvertStore;
import com.priraro.darwin.model.AdvertBundle;
import com.priraro.darwin.model.ContentBundle;

/**
 * Loads the stored issue with its advert, if one is stored and runs on the issue's date; null when
 * no issue is stored or it cannot be read.
 */
public class ContentBundleLoader {

    public static ContentBundle load(Context context) {
        try {
            ContentBundle bundle = BundleStore.getInstance().load();
            if (bundle != null) {
                AdvertBundle advert = AdvertStore.getInstance().getAdvertBundle();
                // The expiry check uses the issue's date, not the current time, so an issue opened
                // days later keeps the advert it ran with.
                if (advert != null && advert.getAdvert() != null && !advert.getAdvert().isExpired(bundle.getIssueDate())) {
                    bundle.setAdvert(advert.getAdvert());
                }
                // Recomputed on every load: the markets section shows only when at least one
                // market index is present.
                bundle.setShowMarketsAndCurrencies(!bundle.getMarketsAndCurrencies().getMarketIndexes().isEmpty());
            }
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }
}
