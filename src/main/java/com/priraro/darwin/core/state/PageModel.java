package com.priraro.darwin.core.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.util.CardUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The cards of one issue the reader has already read, kept in preferences under the issue nid.
 */
public class PageModel {

    private final SharedPreferences prefs;
    private final ContentBundle bundle;

    private PageModel(Context context, ContentBundle bundle) {
        this.prefs = context.getSharedPreferences("page_model", Context.MODE_PRIVATE);
        this.bundle = bundle;
    }

    public static PageModel create(Context context, ContentBundle bundle) {
        return new PageModel(context, bundle);
    }

    private Set<String> keys() {
        return prefs.getStringSet(bundle.getNid(), new HashSet<String>());
    }

    public boolean contains(String key) {
        return keys().contains(key);
    }

    /** Stores the key; only the current issue's set is kept. */
    public void add(String key) {
        Set<String> keys = new HashSet<>(keys());
        keys.add(key);
        prefs.edit().clear().putStringSet(bundle.getNid(), keys).apply();
    }

    /** Number of the readable cards (no ad, no done card) already read. */
    public int readCount() {
        int read = 0;
        for (Card card : bundle.getCardsWithoutAdsOrDone()) {
            if (contains(CardUtils.getCardId(card, bundle.getNid()))) {
                read++;
            }
        }
        return read;
    }

    public int total() {
        return bundle.getCardsWithoutAdsOrDone().size();
    }
}
