/*
 * Builds the headlines page by adding one TextView per headline to a vertical list, in the order
 * getHeadlines returns them, each with padding, colour and font size set in code.
 */
package com.priraro.darwin.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.darwin.R;
import com.priraro.darwin.model.Headline;
import com.priraro.darwin.model.card.Headlines;

/**
 * The headlines card: each headline in bold followed by its text.
 */
public class HeadlinesFragment extends CardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frg_headlines, container, false);
        final LinearLayout list = view.findViewById(R.id.headlines_list);
        showPosition(view);
        // An empty headline list leaves the page with only its position label.
        for (Headline headline : ((Headlines) card).getHeadlines()) {
            final TextView text = new TextView(getContext());
            // The 24 is raw pixels, not dp: it sets the gap above each entry.
            text.setPadding(0, 24, 0, 0);
            text.setTextColor(getResources().getColor(R.color.font_color));
            // fromHtml parses the whole string, so markup inside the headline or body text is
            // rendered, not shown as text.
            text.setText(Html.fromHtml("<b>" + headline.getHeadline() + "</b> " + headline.getBody()));
            applyFontSize(text);
            list.addView(text);
        }
        return view;
    }
}
