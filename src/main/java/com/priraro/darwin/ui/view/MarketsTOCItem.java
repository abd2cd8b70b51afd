/*
 * A table-of-contents row for a markets card. It inflates its own layout, shows a chevron only
 * when the activity reports the card as stored, and on click asks the activity to open the card.
 * bindMarkets must run before any click, because it sets the activity, the listener and the tag.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priraro.darwin.R;
import com.priraro.darwin.activity.TableOfContentsActivity;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.model.card.MarketsAndCurrencies;

public class MarketsTOCItem extends RelativeLayout implements View.OnClickListener {

    private TableOfContentsActivity activity;

    public MarketsTOCItem(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.markets_toc_item, this);
    }

    private void updateChevron(ImageView chevron, Card card) {

        // A stored card shows the chevron. Otherwise the chevron is made INVISIBLE, which keeps
        // its space in the layout.
        if (activity.isCardStored(card)) {
            chevron.setVisibility(VISIBLE);
        } else {
            chevron.setVisibility(INVISIBLE);
        }
    }

    public void bindMarkets(MarketsAndCurrencies market, TableOfContentsActivity activity) {

        this.activity = activity;

        setOnClickListener(this);
        // onClick casts this tag back to Card, so the bound item has to be the card that gets
        // opened.
        setTag(market);

        ImageView chevron = findViewById(R.id.market_chevron);
        // updateChevron reads activity, so it has to follow the assignment above.
        updateChevron(chevron, market);

        TextView marketText = findViewById(R.id.markets_text);
        marketText.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color));
    }

    @Override
    public void onClick(View view) {

        activity.openCardsOnce((Card) view.getTag());
    }
}
