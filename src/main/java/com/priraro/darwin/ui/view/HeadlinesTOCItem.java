/*
 * A table-of-contents row for a headlines card. It inflates its own layout, shows the trimmed
 * summary, and shows a chevron only when the activity reports the card as stored. On click it asks
 * the activity to open the card. bindHeadlines must run before any click, because it sets the
 * activity, the listener and the tag that onClick reads.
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
import com.priraro.darwin.model.card.Headlines;

public class HeadlinesTOCItem extends RelativeLayout implements View.OnClickListener {

    private TableOfContentsActivity activity;

    public HeadlinesTOCItem(Context context, AttributeSet attrs) {

        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.headlines_toc_item, this);
    }

    private void updateChevron(ImageView chevron, Card card) {

        if (activity.isCardStored(card)) {
            chevron.setVisibility(VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the space the chevron takes in the layout.
            chevron.setVisibility(INVISIBLE);
        }
    }

    public void bindHeadlines(Headlines headlines, TableOfContentsActivity activity) {

        this.activity = activity;
        setOnClickListener(this);
        // The tag carries the card, and onClick reads it back from the clicked view, which is this
        // row.
        setTag(headlines);

        TextView summaryTextView = findViewById(R.id.headlines_summary_text);
        summaryTextView.setText(headlines.getSummary().trim());

        ImageView chevron = findViewById(R.id.headlines_chevron);
        // updateChevron reads activity, so it has to follow the assignment above.
        updateChevron(chevron, headlines);

        summaryTextView = findViewById(R.id.headlines_summary_text);
        summaryTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color));

    }

    @Override
    public void onClick(View view) {

        Card card = (Card) view.getTag();
        activity.openCardsOnce(card);
    }
}
