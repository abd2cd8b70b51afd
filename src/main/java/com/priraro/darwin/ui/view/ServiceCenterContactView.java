/*
 * Inflates a contact card and fills its name, phone and email text views from the string resources
 * of a ServiceCenterContact. setContact drives the whole flow: the phone number becomes a tel:
 * link and the email becomes a mailto: link. The mailto: link's subject and body carry the
 * subscriber type, app version, OS release and device name. Both links are built as HTML strings
 * and parsed with Html.fromHtml. stripLinkUnderlines then makes the links tappable and replaces
 * each URLSpan with one that draws no underline.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.model.ServiceCenterContact;
import com.priraro.darwin.model.SubscriberType;
import com.priraro.darwin.service.AccountService;

public class ServiceCenterContactView extends LinearLayout {

    /**
     * Returns "" for null or empty input. Otherwise it upper-cases only the first character, so
     * "samsung" becomes "Samsung", and a string that already starts upper-case comes back
     * unchanged.
     */
    private String capitalize(String string) {
        if (string == null || string.length() == 0) {
            return "";
        } else {
            char ch = string.charAt(0);
            if (Character.isUpperCase(ch)) {
                return string;
            } else {
                return Character.toUpperCase(ch) + string.substring(1);
            }
        }
    }

    /**
     * Only the two listed types get their own label; every other value falls through to "Non
     * Subscriber". A null type throws, because equals is called on it.
     */
    private String subscriberTypeLabel(SubscriberType type) {
        if (type.equals(SubscriberType.ECONOMIST_DIGITAL_SUBSCRIBER)) {
            return "Digital Subscriber";
        } else if (type.equals(SubscriberType.PLAY_STORE_SUBSCRIBER)) {
            return "Play Store Subscriber";
        } else {
            return "Non Subscriber";
        }
    }

    private Spanned buildEmailLink(String email) {
        String appVersion = MainApplication.getPackageInfo().versionName;
        String osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        // The body lines are joined with %0A, the URL-encoded newline, because the whole body sits
        // inside the href attribute. The visible link text is the bare address. A new
        // AccountService is created on each call to read the subscriber type.
        return Html.fromHtml("<a href=\"mailto:" + email + "?subject=Feedback: Daily Briefing&body=Subscription Type: " + subscriberTypeLabel(new AccountService(getContext()).getSubscriberType()) + "%0AApp Version: " + appVersion + "%0AOs: " + osVersion + "%0ADevice: " + getDeviceName() + "\">" + email + "</a>");
    }

    private void stripLinkUnderlines(TextView textView)
    {
        // LinkMovementMethod is what makes the spans react to taps; without it the links would
        // only be styled text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is copied into a SpannableString so its spans can be removed and re-added.
        Spannable spannable = new SpannableString(textView.getText());
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            if (start >= 0 || end >= 0) {
                spannable.removeSpan(span);
                // The replacement keeps the same URL and range, so tapping still opens the link;
                // only the drawing of the underline changes.
                spannable.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
            }
        }
        // The edited spannable is a copy, so it must be set back on the view for the change to
        // show.
        textView.setText(spannable);
    }

    private Spanned buildPhoneLink(String phoneNumber) {
        // getColor returns a packed ARGB int, so the hex string includes the alpha byte:
        // 0xFF336699 gives "ff336699", eight digits.
        String colorHex = Integer.toHexString(getResources().getColor(R.color.agenda));
        return Html.fromHtml("<a style=\"text-decoration: none; color:#" + colorHex + "\" href=\"tel:" + phoneNumber + "\">" + phoneNumber + "</a>");
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison is case-sensitive. It avoids repeating the maker when the model already
        // starts with it: maker "Google" with model "Google Pixel" gives "Google Pixel", while
        // "samsung" with "SM-G950F" gives "Samsung SM-G950F".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public ServiceCenterContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.service_center_contact, this);
    }

    /**
     * Relies on the layout inflated in the constructor. Each call re-reads all three resources and
     * replaces the text and spans of the three views.
     */
    public void setContact(ServiceCenterContact contact) {
        TextView name = findViewById(R.id.service_center_name);
        name.setText(getContext().getString(contact.getNameRes()));
        name.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color));
        TextView phone = findViewById(R.id.service_center_phone);
        phone.setText(buildPhoneLink(getContext().getString(contact.getPhoneRes())));
        stripLinkUnderlines(phone);
        TextView email = findViewById(R.id.service_center_email);
        email.setText(buildEmailLink(getContext().getString(contact.getEmailRes())));
        stripLinkUnderlines(email);
    }

    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }
}
