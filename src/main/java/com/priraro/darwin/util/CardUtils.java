/*
 * Static helpers used across screens and the download pipeline. The only state they keep is
 * progressDialog, which createProgressDialog sets and dismissProgress clears. The rest are
 * stateless, or they act through app-wide singletons: the session, the bundle store, the event bus
 * and the config service.
 */
package com.priraro.darwin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.content.store.BundleStore;
import com.priraro.darwin.core.state.AppSession;
import com.priraro.darwin.data.AlternateMessageProvider;
import com.priraro.darwin.model.AlternateMessage;
import com.priraro.darwin.model.card.Advert;
import com.priraro.darwin.model.card.Brief;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.model.card.Headlines;
import com.priraro.darwin.provider.BusProvider;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.service.event.ContentUpdatedEvent;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Static helpers shared by the screens and the download pipeline.
 */
public class CardUtils {

    /**
     * The prefix a sign-in redirect starts with; isSalesforceLoginUri matches on it.
     */
    private static final String LOGIN_CALLBACK = "com.priraro.darwin://www.news.example/com.priraro.darwin/login-callback";

    /**
     * Holds only the most recently created dialog; a second createProgressDialog overwrites it,
     * and dismissProgress then reaches only the new one.
     */
    private static ProgressDialog progressDialog;

    public static String getOrdinalSuffix(int day) {
        // 11, 12 and 13 take "th" in spite of their last digits; so does 111, since 111 % 100 is
        // 11.
        if (day % 100 >= 11 && day % 100 <= 13) {
            return "th";
        }
        // Examples: 1 gives "st", 22 gives "nd", 23 gives "rd", 101 gives "st".
        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument does nothing, and a failure on close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Removes leading and trailing white space in place (Html.fromHtml gives an Editable).
     */
    public static void trimSpannable(Spannable spannable) {
        // Throws ClassCastException if the Spannable is not also Editable.
        Editable text = (Editable) spannable;
        // Trailing white space is removed first, then leading; " a \n" becomes " a" and then "a".
        // An all-blank text ends up empty.
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.delete(text.length() - 1, text.length());
        }
        while (text.length() > 0 && Character.isWhitespace(text.charAt(0))) {
            text.delete(0, 1);
        }
    }

    /**
     * Base URL of the sign-in server.
     */
    public static String getBaseUrl() {
        // A new config service is built on every call, so the URL reflects whatever config the
        // application context holds at that moment.
        return new AppConfigService(MainApplication.getAppContext()).getConfig().getServerUrl();
    }

    public static String getSalesforceBaseUrl() {
        return getBaseUrl();
    }

    public static boolean isSalesforceLoginUri(String uri) {
        // A prefix match, so a callback that carries a query string still counts; a null uri
        // throws.
        return uri.startsWith(LOGIN_CALLBACK);
    }

    public static String getSalesforceLoginCode(String uri) {
        // Returns null when the URI has no code parameter.
        return Uri.parse(uri).getQueryParameter("code");
    }

    /**
     * The id of today's issue, the UTC date.
     */
    public static String getCurrentIssueId() {
        // Uses the UTC day, so near midnight a device far from UTC gets a different date than its
        // local calendar shows.
        return new DateTime(DateTimeZone.UTC).toString("yyyy-MM-dd");
    }

    /**
     * A new app start owes the interstitial ad check.
     */
    public static void onAppStart() {
        // Only sets the flag in the session; the check itself runs wherever that flag is read.
        AppSession.getInstance().setAdCheckPending(true);
    }

    /**
     * A sync changed the stored content: open screens handle the kind of change (the
     * ContentUpdatedEvent types of ContentTask.updateType; 0 tells nothing).
     */
    public static void onBundleRefreshed(int type) {
        // Type 0 posts no event, so screens see only real changes.
        if (type != 0) {
            BusProvider.get().post(new ContentUpdatedEvent(type));
        }
    }

    /**
     * A new issue is tracked again once it is shown.
     */
    public static void resetIssueState() {
        BundleStore.getInstance().clearTracked();
    }

    public static String getAlternateMessageKey() {
        AlternateMessage message = AlternateMessageProvider.get(MainApplication.getAppContext());
        // The key combines title and message, so a change to either gives a new key; with no
        // message the key is "".
        return message == null ? "" : message.getTitle() + "|" + message.getMessage();
    }

    public static ProgressDialog createProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.progress_loading));
        // Not cancelable: the back key won't close it, only dismissProgress will.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void dismissProgress() {
        // Dismisses the dialog only while it is showing, but clears the field in every case.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showErrorDialog(Activity activity) {
        // A dialog shown on a finishing activity has no valid window and can throw, so nothing is
        // shown then.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(R.string.error_dialog_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidEmail(String email) {
        // null gives false instead of a NullPointerException.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The key of a card within an issue, the same for a card in every copy of the bundle.
     */
    public static String getCardId(Card card, String issueNid) {
        // Briefs are keyed by nid, Headlines by a fixed name and Adverts by name; any other card
        // uses its lower-cased type name. Example: a Done card in issue "X" gets "X_done".
        if (card instanceof Brief) {
            return issueNid + "_" + ((Brief) card).getNid();
        } else if (card instanceof Headlines) {
            return issueNid + "_headlines";
        } else if (card instanceof Advert) {
            return issueNid + "_ad_" + ((Advert) card).getName();
        }
        return issueNid + "_" + card.getType().name().toLowerCase();
    }

    /**
     * The position that shows the same card once the advert is taken out of cards.
     */
    public static int positionAfterAdRemoval(int position, List<Card> cards) {
        // Example: for [Brief, Ad, Brief] and position 2 the ad comes before the position, so the
        // result is 1. An ad at the position itself is not counted, and the loop returns at the
        // first ad, so the result drops by at most 1.
        for (int i = 0; i < cards.size() && i < position; i++) {
            if (cards.get(i).getType() == Card.Type.Ad) {
                return position - 1;
            }
        }
        return position;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The subscriber type's name, as analytics attributes carry it.
     */
    public static String getSubscriberType(com.priraro.darwin.service.AccountService accountService) {
        // The enum constant's name, e.g. the text form of the type as it is declared.
        return accountService.getSubscriberType().name();
    }
}
