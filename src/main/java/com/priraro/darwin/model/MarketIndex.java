/*
 * Holds one market index's previous close and change figures and turns them into display strings
 * for a markets list. Each formatted getter treats magnitudes under 0.01 specially, then formats
 * with two decimals, thousands grouping and half-up rounding, adding an explicit sign only for the
 * change figures. getTradeTime turns a seconds-based epoch string into a date label whose shape
 * depends on whether the closed flag is "1".
 */
package com.priraro.darwin.model;

import com.priraro.darwin.ui.fragment.markets.MarketsFragment;
import com.priraro.darwin.util.CardUtils;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MarketIndex implements Serializable, MarketsFragment.MarketItem {
	private static final long serialVersionUID = -1622733551948246081L;

	private final String name;
	private final Double previousClose;
	private final Double delta;
	private final Double deltaPercent;
	private final String marketDataSymbol;
	private final String tradeTime;
	private final String isClosed;

	public MarketIndex(String name, Double previousClose, Double delta, Double deltaPercent, String marketDataSymbol, String tradeTime, String isClosed) {
		this.name = name;
		this.previousClose = previousClose;
		this.delta = delta;
		this.deltaPercent = deltaPercent;
		this.marketDataSymbol = marketDataSymbol;
		this.tradeTime = tradeTime;
		this.isClosed = isClosed;
	}

    public Double getDelta() {
        return delta;
    }

    public Double getDeltaPercent() {
        return deltaPercent;
    }

	public String getFormattedDelta() {
		// Unboxes delta, so a null delta throws. Nonzero values strictly between -0.01 and 0.01
		// show as "<0.01" with no sign: 0.004 gives "<0.01", and 0 gives "0.00".
		if(Math.abs(this.delta) < 0.01) {
			if(this.delta == 0){
				return "0.00";
			}
			return "<0.01";
		}
		DecimalFormat dec = new DecimalFormat("#0.00");
		dec.setGroupingSize(3);
		dec.setGroupingUsed(true);
		dec.setPositivePrefix("+");
		// Grouping and decimal symbols come from the default locale, so in an English locale
		// 1234.5 becomes "+1,234.50" and -1234.5 becomes "–1,234.50".
		dec.setNegativePrefix("\u2013"); // en dash, not a hyphen
		dec.setRoundingMode(RoundingMode.HALF_UP);
		return dec.format(this.delta);
	}

	public String getFormattedDeltaPercent() {
		if(Math.abs(this.deltaPercent) < 0.01) {
			if(this.deltaPercent == 0){
				return "0.00%";
			}
			return "<0.01%";
		}
		// The quoted '%' is literal text, so the value is not multiplied by 100 as a bare percent
		// pattern would do; 2.5 gives "+2.50%".
		DecimalFormat dec = new DecimalFormat("#0.00'%'");
		dec.setGroupingSize(3);
		dec.setGroupingUsed(true);
		dec.setPositivePrefix("+");
		dec.setNegativePrefix("\u2013");
		dec.setRoundingMode(RoundingMode.HALF_UP);
		return dec.format(this.deltaPercent);
	}

	public String getFormattedPreviousClose() {
		if(Math.abs(this.previousClose) < 0.01) {
			if(this.previousClose == 0){
				return "0.00";
			}
			return "<0.01";
		}
		// No sign prefixes are set here, so negatives keep the format's default minus sign and
		// positives get none.
		DecimalFormat dec = new DecimalFormat("#0.00");
		dec.setGroupingSize(3);
		dec.setGroupingUsed(true);
		dec.setRoundingMode(RoundingMode.HALF_UP);
		return dec.format(this.previousClose);
	}

	public String getMarketDataSymbol() {
		return marketDataSymbol;
	}

	public String getName() {
		return name;
	}

    public Double getPreviousClose() {
        return previousClose;
    }

	public String getTradeTime() {
		// tradeTime holds seconds since the epoch and is scaled to milliseconds; a null or
		// non-numeric string throws.
		Date timeDate = new Date(Long.parseLong(this.tradeTime)*1000);
		// A null isClosed throws here. The closed branch formats in GMT for both the day number
		// and the label, so the ordinal suffix matches the day shown.
		if (this.isClosed.equals("1")) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("d", Locale.getDefault());
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			int day = Integer.parseInt(dateFormat.format(timeDate));

			// The day is extracted first so that the suffix for it can be placed inside the quoted
			// literal, followed by " (at close)".
			dateFormat = new SimpleDateFormat(String.format("EEE MMM d'%1$s (at close)'", CardUtils.getOrdinalSuffix(day)), Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            return dateFormat.format(timeDate);
		} else {
            // The open branch uses the device's default time zone for both the day and the time,
            // and zzz appends that zone's short name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d", Locale.getDefault());
            int day = Integer.parseInt(dateFormat.format(timeDate));

            dateFormat = new SimpleDateFormat(String.format("EEE MMM d'%1$s,' HH:mm zzz", CardUtils.getOrdinalSuffix(day)), Locale.getDefault());

            return dateFormat.format(timeDate);
		}
	}

}
