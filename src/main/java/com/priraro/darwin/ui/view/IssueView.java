/*
 * A text row showing an issue's date in Joda's locale-dependent full-date format. setIssue stores
 * the item, and a click passes that same item to the listener. markAsCurrent restyles the row in
 * bold with the current-issue colour.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.priraro.darwin.R;
import com.priraro.darwin.model.ManifestItem;

import org.joda.time.format.DateTimeFormat;

/**
 * One past issue in Settings, by its date; a tap selects it.
 */
public class IssueView extends AppCompatTextView implements View.OnClickListener {

    private ManifestItem issue;
    private OnIssueClickedListener listener;

    public IssueView(Context context) {
        super(context);
        // 16dp in pixels, truncated. At density 3.0 that is 48px at the sides and 24px at the top
        // and bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        // With no unit given, setTextSize takes sp.
        setTextSize(16);
        setTextColor(ContextCompat.getColor(context, R.color.font_color));
        setOnClickListener(this);
    }

    public void setIssue(ManifestItem issue) {
        this.issue = issue;
        setText(issue.getIssueDate().toString(DateTimeFormat.fullDate()));
    }

    public void markAsCurrent() {
        // Keeps the current typeface family and adds bold to it.
        setTypeface(getTypeface(), Typeface.BOLD);
        setTextColor(ContextCompat.getColor(getContext(), R.color.current_issue));
    }

    public void setOnIssueClickedListener(OnIssueClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Both setOnIssueClickedListener and setIssue must run before a click, or the listener
        // call throws or passes null.
        listener.onIssueSelected(issue);
    }

    public interface OnIssueClickedListener {
        void onIssueSelected(ManifestItem item);
    }
}
