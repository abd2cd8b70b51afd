/*
 * A markets card bundling a last-updated time, market indexes, header and footer text, and two
 * currency conversion lists. getRevertedCurrencyConversions reorders the reverted list to follow
 * the forward list, matching each forward id to a reverted mapping. The other getters return the
 * stored references unchanged.
 */
package com.priraro.darwin.model.card;

import android.text.TextUtils;

import com.priraro.darwin.model.CurrencyConversion;
import com.priraro.darwin.model.MarketIndex;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MarketsAndCurrencies extends Card {
    private static final long serialVersionUID = 930362940564754759L;

    private final DateTime lastUpdatedTime;
    private final List<MarketIndex> marketIndexes;
    private final List<CurrencyConversion> currencyConversions;
    private final List<CurrencyConversion> revertedCurrencyConversions;
    private String marketsHeader;
    private String marketsFooter;

    public MarketsAndCurrencies(DateTime lastUpdatedTime, List<MarketIndex> marketIndexes, List<CurrencyConversion> currencyConversions, List<CurrencyConversion> revertedCurrencyConversions, String marketsHeader, String marketsFooter) {
        this.lastUpdatedTime = lastUpdatedTime;
        this.marketIndexes = marketIndexes;
        this.currencyConversions = currencyConversions;
        this.revertedCurrencyConversions = revertedCurrencyConversions;
        this.marketsHeader = marketsHeader;
        this.marketsFooter = marketsFooter;
    }

    public List<CurrencyConversion> getCurrencyConversions() {
        return this.currencyConversions;
    }

    public DateTime getLastUpdatedTime() {
        return this.lastUpdatedTime;
    }

    public List<MarketIndex> getMarketIndexes() {
        return this.marketIndexes;
    }

    public String getMarketsFooter() {
        return this.marketsFooter;
    }

    public String getMarketsHeader() {
        return this.marketsHeader;
    }

    public List<CurrencyConversion> getRevertedCurrencyConversions() {
        // For each forward conversion in order, the first reverted entry whose mapping equals its
        // id is taken, and the scan for that entry then stops. Forward ids A,B against reverted
        // mappings B,A,C give the A entry and then the B entry; C is dropped, and forward ids with
        // no match add nothing.
        List<CurrencyConversion> sortedConversions = new ArrayList<>();
        // If either list is null the result is an empty list, not null, and each call builds a new
        // list.
        if (this.currencyConversions != null && this.revertedCurrencyConversions != null) {
            for (final CurrencyConversion conversion : this.currencyConversions) {
                for (final CurrencyConversion reverted : this.revertedCurrencyConversions) {
                    // Null or empty ids and mappings never match, so two blank values are not
                    // paired.
                    if (!TextUtils.isEmpty(conversion.getId())
                            && !TextUtils.isEmpty(reverted.getMapping())
                            && conversion.getId().equals(reverted.getMapping())) {
                        sortedConversions.add(reverted);
                        break;
                    }
                }
            }
        }

        return sortedConversions;
    }

    @Override
    public Card.Type getType() {
        return Type.Markets;
    }
}
