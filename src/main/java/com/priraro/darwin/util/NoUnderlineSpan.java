/*
 * A link span that keeps the URLSpan styling but switches off underlining, applied after the super
 * call so it overrides the default.
 */
package com.priraro.darwin.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class NoUnderlineSpan extends URLSpan {
    public NoUnderlineSpan(String url) {
        super(url);
    }
    @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
