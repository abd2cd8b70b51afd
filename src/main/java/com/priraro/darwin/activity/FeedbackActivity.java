package com.priraro.darwin.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.model.ServiceCenterContact;
import com.priraro.darwin.ui.view.HtmlView;
import com.priraro.darwin.ui.view.ServiceCenterContactView;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.StatusBarHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.common.io.CharStreams;

import java.io.InputStreamReader;

public class FeedbackActivity extends DarwinActivity {

    /**
     * Maps each contact view id in act_feedback to the name, phone and email strings it shows.
     * Every key must name a ServiceCenterContactView in that layout, or the lookup below fails.
     */
    private static final HashMap<Integer, ServiceCenterContact> serviceCenters = new HashMap<>();

    /**
     * Never returns null. A read failure is logged and yields an empty spannable, so the help view
     * still gets content.
     */
    private Spanned loadRawHtml(int resourceId) {

        final InputStream inputStream = getResources().openRawResource(resourceId);
        Spanned result = null;

        try {
            result = Html.fromHtml(CharStreams.toString(new InputStreamReader(inputStream, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            Crittercism.logHandledException(e);
            result = new SpannableString("");

        } finally {
            // The stream is closed on both the success and the failure path.
            CardUtils.closeQuietly(inputStream);
        }

        return result;
    }

    static {

        serviceCenters.put(R.id.north_america_contact,
                new ServiceCenterContact(R.string.north_america_service_center_name,
                        R.string.north_america_service_center_phone_number,
                        R.string.north_america_service_center_email)
        );

        serviceCenters.put(R.id.united_kingdom_contact,
                new ServiceCenterContact(R.string.united_kingdom_service_center_name,
                        R.string.united_kingdom_service_center_phone_number,
                        R.string.united_kingdom_service_center_email)
        );

        serviceCenters.put(R.id.emea_contact,
                new ServiceCenterContact(R.string.emea_service_center_name,
                        R.string.emea_service_center_phone_number,
                        R.string.emea_service_center_email)
        );

        serviceCenters.put(R.id.latin_america_contact,
                new ServiceCenterContact(R.string.latin_america_service_center_name,
                        R.string.latin_america_service_center_phone_number,
                        R.string.latin_america_service_center_email)
        );

        serviceCenters.put(R.id.asia_pacific_contact,
                new ServiceCenterContact(R.string.asia_pacific_service_center_name,
                        R.string.asia_pacific_service_center_phone_number,
                        R.string.asia_pacific_service_center_email)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);

        final TextView contactUs = findViewById(R.id.tv_contact_us);

        // LinkMovementMethod makes the links in the contact message clickable.
        contactUs.setMovementMethod(LinkMovementMethod.getInstance());
        contactUs.setLinkTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.hyperlink));

        // The cast relies on the platform's fromHtml result also being Spannable, so it can be
        // trimmed before display.
        final Spannable contactUsSpannable = (Spannable) Html.fromHtml(getString(R.string.contact_message));
        CardUtils.trimSpannable(contactUsSpannable);
        contactUs.setText(contactUsSpannable);

        final HtmlView helpView = findViewById(R.id.feedback_help);
        helpView.setHtml(loadRawHtml(R.raw.feedback_help_html));
        StatusBarHelper.setStatusBarColor(getWindow(), android.R.color.black);

        final Set<Map.Entry<Integer, ServiceCenterContact>> entrySet = serviceCenters.entrySet();

        // HashMap order is undefined, which is harmless here because each entry binds only its own
        // view.
        for (final Map.Entry<Integer, ServiceCenterContact> entry : entrySet) {

            Integer viewId = entry.getKey();
            ServiceCenterContact contact = entry.getValue();

            final ServiceCenterContactView contactView = findViewById(viewId);
            contactView.setContact(contact);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Pairs with setForeground(true) in onResume. The base onPause has already saved the
        // activity timestamp.
        MainApplication.setForeground(false);
    }

    @Override
    protected void onResume() {

        super.onResume();
        final boolean isResumeFromBackground = MainApplication.setForeground(true);

        // The screen view is tracked only when setForeground(true) returns true, not on every
        // resume.
        if (isResumeFromBackground) {
            AnalyticsFactory.getInstance().trackScreen("contact_us");
        }
    }
}
