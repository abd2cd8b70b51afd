/*
 * Builds the markets page as a single table. Rows are inflated from one layout: first one row for
 * each market index, then one for each currency conversion. Every row has a name, a value and a
 * change column; currency rows leave the change column empty. The header replaces the layout's
 * title only when it is non-empty.
 */
package com.priraro.darwin.ui.fragment.markets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.darwin.R;
import com.priraro.darwin.model.CurrencyConversion;
import com.priraro.darwin.model.card.MarketsAndCurrencies;
import com.priraro.darwin.ui.fragment.CardFragment;

import java.util.Locale;

/**
 * The markets card: one row per market index (close and change), then the exchange rates.
 */
public class MarketsFragment extends CardFragment {

    /** A row of the markets table. */
    public interface MarketItem {
        /**
         * Implementations supply strings that are already formatted; this fragment does no number
         * formatting for indexes.
         */
        String getName();

        String getFormattedPreviousClose();

        String getFormattedDeltaPercent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frg_markets, container, false);
        final MarketsAndCurrencies markets = (MarketsAndCurrencies) card;
        final LinearLayout list = view.findViewById(R.id.markets_list);
        showPosition(view);
        // A null or empty header leaves the title the layout already has.
        if (!TextUtils.isEmpty(markets.getMarketsHeader())) {
            ((TextView) view.findViewById(R.id.markets_title)).setText(markets.getMarketsHeader());
        }
        for (MarketItem item : markets.getMarketIndexes()) {
            addRow(inflater, list, item.getName(), item.getFormattedPreviousClose(), item.getFormattedDeltaPercent());
        }
        for (CurrencyConversion rate : markets.getCurrencyConversions()) {
            // Example: from GBP to USD at a rate of 1.27 gives the name "GBP / USD" and the value
            // "1.2700". Locale.UK keeps the decimal point a '.' whatever the device locale is.
            addRow(inflater, list, rate.getFrom() + " / " + rate.getTo(),
                    String.format(Locale.UK, "%.4f", rate.getRate()), "");
        }
        return view;
    }

    private void addRow(LayoutInflater inflater, LinearLayout list, String name, String value, String change) {
        // attachToRoot is false, so the row gets the list's layout params but is added only by the
        // explicit addView below.
        final View row = inflater.inflate(R.layout.market_item, list, false);
        ((TextView) row.findViewById(R.id.market_name)).setText(name);
        ((TextView) row.findViewById(R.id.market_value)).setText(value);
        ((TextView) row.findViewById(R.id.market_change)).setText(change);
        list.addView(row);
    }
}
