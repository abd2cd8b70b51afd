/*
 * A text view that trims trailing whitespace from the text it is given and sets its text size from
 * the font size setting.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.priraro.darwin.R;
import com.priraro.darwin.model.AppConfig;

/**
 * A text view whose text size follows the font size setting.
 */
public class HtmlView extends AppCompatTextView {

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks back from the end to the last non-whitespace character. For "ab \n" the index stops at
     * 1, which gives "ab". For all-whitespace input it reaches -1, which gives an empty sequence.
     */
    private CharSequence trimTrailingWhitespace(CharSequence source) {
        int i = source.length();

        // walk back to the last non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    public void setFontSize(AppConfig.FontSize fontSize) {
        // A value with no case below leaves the text size unchanged.
        switch (fontSize) {
            case Small:
                // getDimension already returns pixels, so the size is set in px to avoid scaling
                // it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text_size));
                break;
            case Normal:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_text_size));
                break;
            case Large:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_text_size));
                break;
        }
    }

    /**
     * Sets the text with trailing whitespace removed.
     */
    public void setHtml(CharSequence html) {

        setText(trimTrailingWhitespace(html));
    }
}
