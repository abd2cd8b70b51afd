/*
 * A table-of-contents row. The constructor sets the padding and inflates the row layout into this
 * view. bind must run before any tap, because it stores the brief and the activity that the click
 * handler uses. It also shows the chevron when the activity reports the card as stored. A click
 * asks the activity to open the cards at this brief.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priraro.darwin.R;
import com.priraro.darwin.activity.TableOfContentsActivity;
import com.priraro.darwin.model.card.Brief;

/**
 * Table-of-contents row for one article: its headline, a chevron once it has been read, and a
 * divider below. A tap opens the cards at that article.
 */
public class BriefItemView extends RelativeLayout implements View.OnClickListener {

    private TableOfContentsActivity activity;
    private Brief brief;

    public BriefItemView(Context context) {
        super(context);
        // 16dp turned into pixels and rounded; at density 2.0 that is 32px. The bottom padding is
        // 0, so the divider sits right at the bottom edge.
        final int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, 0);
        LayoutInflater.from(context).inflate(R.layout.brief_toc_item, this);
    }

    public void bind(Brief brief, TableOfContentsActivity activity) {
        this.brief = brief;
        this.activity = activity;
        ((TextView) findViewById(R.id.brief_headline)).setText(brief.getHeadline());
        // INVISIBLE rather than GONE keeps the chevron's space, so the headlines line up whether
        // or not the article has been read.
        findViewById(R.id.brief_chevron).setVisibility(activity.isCardStored(brief) ? VISIBLE : INVISIBLE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Before bind, activity is null and this throws.
        activity.openCardsOnce(brief);
    }
}
