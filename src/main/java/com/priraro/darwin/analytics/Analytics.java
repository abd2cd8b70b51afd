/*
 * Wraps one FirebaseAnalytics instance. Every track method funnels into log, which builds a Bundle
 * from alternating key and value strings, adds the issue_date set by setIssueDate or
 * trackBundleLoaded, and logs the event. Events logged before trackBundleLoaded or setIssueDate
 * carry no issue date. pauseSession and resumeSession share sessionPausedAt to decide when a
 * session_start event is logged. This state belongs to the instance, so only events logged through
 * the same instance carry its date and session timing.
 */
package com.priraro.darwin.analytics;

import android.content.Context;
import android.os.Bundle;

import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.card.Card;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics events, logged to Firebase Analytics with the current issue date.
 */
public class Analytics {

    /**
     * Fetched once in the constructor and used for every event this instance logs.
     */
    private final FirebaseAnalytics firebase;
    /**
     * Null until a date is set, and while it is null events go out without issue_date.
     */
    private String issueDate;
    /**
     * Zero until pauseSession first runs; resumeSession reads zero as no earlier session.
     */
    private long sessionPausedAt;

    public Analytics(Context context) {
        firebase = FirebaseAnalytics.getInstance(context);
    }

    /**
     * keyValues alternate key and value. For example, log("x", "a", "1", "b") puts a=1 and drops
     * the unpaired b, because i + 1 must stay in range.
     */
    private void log(String event, String... keyValues) {
        Bundle params = new Bundle();
        // issue_date is put first, so a later pair with the same key overwrites it.
        if (issueDate != null) {
            params.putString("issue_date", issueDate);
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.putString(keyValues[i], keyValues[i + 1]);
        }
        firebase.logEvent(event, params);
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void trackAppStart() { log("app_start"); }

    public void trackAppForeground() { log("app_foreground"); }

    public void pauseSession() {
        sessionPausedAt = System.currentTimeMillis();
    }

    /**
     * A return after more than 30 minutes away starts a new session.
     */
    public void resumeSession() {
        // Paused at 10:00 and resumed at 10:31 is 31 minutes, more than 30 * 60 * 1000 = 1,800,000
        // ms, so session_start is logged. Resumed at 10:20, nothing is logged. Never having paused
        // also logs it.
        if (sessionPausedAt == 0 || System.currentTimeMillis() - sessionPausedAt > 30 * 60 * 1000L) {
            log("session_start");
        }
    }

    public void flush() { log("flush"); }

    public void trackScreen(String screen) { log("screen_view", "screen", screen); }

    public void trackPush(String messageId, boolean hasAlert, String issueDate) {
        // push_issue_date keeps the push's own date apart from the current issue_date.
        log("push_received", "message_id", messageId, "alert", String.valueOf(hasAlert), "push_issue_date", issueDate);
    }

    public void trackPushOpened(String messageId, String issueDate, String hash) {
        log("push_opened", "message_id", messageId, "push_issue_date", issueDate, "hash", hash);
    }

    public void trackBundleLoaded(ContentBundle bundle) {
        // The date is set first, so bundle_loaded itself and every later event carry it.
        setIssueDate(bundle.getFormattedIssueDate());
        log("bundle_loaded", "delivery", String.valueOf(bundle.getDeliveryMethod()), "region", bundle.getIssueRegion());
    }

    public void trackIssue(String date) { log("issue_view", "date", date); }

    /**
     * Logs the enum name of the card's type; getType must return a non-null value.
     */
    public void trackCardSwipe(Card card) { log("card_swipe", "type", card.getType().name()); }

    public void trackBrief(String title, String date, String nid) { log("brief_view", "title", title, "date", date, "nid", nid); }

    public void trackHeadlines(String date, String nid) { log("headlines_view", "date", date, "nid", nid); }

    public void trackMarkets(String date) { log("markets_view", "date", date); }

    public void trackDone(String date) { log("done_view", "date", date); }

    public void trackAllRead(String date) { log("all_read", "date", date); }

    public void trackAdShown(String advertiser, String name, String date) {
        log("ad_shown", "advertiser", advertiser, "name", name, "date", date);
    }

    public void trackAdClosed(String name) { log("ad_closed", "name", name); }

    public void trackPaywall(String date) { log("paywall", "date", date); }

    public void trackCtaShown() { log("cta_shown"); }

    public void trackIntroShown() { log("intro_shown"); }

    public void trackIntroSkipped(int page) { log("intro_skipped", "page", String.valueOf(page)); }

    public void trackIntroCompleted() { log("intro_completed"); }

    public void trackFirstLaunch() { log("first_launch"); }

    public void markLoginAttempt() { log("login_attempt"); }

    public void trackLoginStarted() { log("login_started"); }

    public void trackLoginSuccess() { log("login_success"); }

    public void trackLoginComplete() { log("login_complete"); }

    public void trackLoginError(String page, String pageName, String section, String error) {
        log("login_error", "page", page, "page_name", pageName, "section", section, "error", error);
    }

    public void trackButtonTouch(String page, String pageName, String section, String button, String label,
                                 String field, int position, boolean touched) {
        // Ints and booleans pass through String.valueOf because log only takes strings; position 3
        // becomes "3".
        log("button_touch", "page", page, "page_name", pageName, "section", section, "button", button,
                "label", label, "field", field, "position", String.valueOf(position), "touched", String.valueOf(touched));
    }

    public void trackAutoDownloadChanged(boolean enabled) { log("auto_download", "enabled", String.valueOf(enabled)); }

    public void trackNotificationsChanged(boolean enabled) { log("notifications", "enabled", String.valueOf(enabled)); }

    public void trackSubscriptionSucceeded(String productId, String orderId, String token, long purchaseTime, String data) {
        // purchaseTime is a long and is logged as its decimal text.
        log("subscription_succeeded", "product_id", productId, "order_id", orderId, "purchase_time", String.valueOf(purchaseTime));
    }

    public void trackSubscriptionFailed(boolean upgrade, String productId, String reason) {
        log("subscription_failed", "upgrade", String.valueOf(upgrade), "product_id", productId, "reason", reason);
    }

    public void trackUpgradeSucceeded(String productId) { log("upgrade_succeeded", "product_id", productId); }
}
