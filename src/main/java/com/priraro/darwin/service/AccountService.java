/*
 * Keeps the login session, the free-article count and the device id in the private "account"
 * preferences, and pushes a fresh UserAccount to AccountProvider through refresh() after each
 * change. Login state comes only from a stored user id, while subscription state comes from
 * PrefsStore's Play purchase flag, so a user can be both. Writes use apply(), so they are visible
 * in memory at once and reach disk later.
 */
package com.priraro.darwin.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.data.prefs.PrefsStore;
import com.priraro.darwin.model.SubscriberType;
import com.priraro.darwin.model.UserAccount;

import java.util.Set;
import java.util.UUID;

/**
 * The stored login session. A user counts as logged in while a user id is stored; a Play Store
 * subscriber is one whose purchase PrefsStore holds.
 */
public class AccountService {

    /** Free articles a reader who is neither logged in nor subscribed may open. */
    static final int FREE_ARTICLES = 3;

    private final Context context;
    private final SharedPreferences prefs;

    public AccountService(Context context) {
        // Keeping the application context means a passed-in activity is not held by this object.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public boolean isLoggedIn() {
        return getUserId() != null;
    }

    /** Stores a legacy login: the user id, the account (product) id, the receipt and the password. */
    public void saveAccount(String userId, String accountId, String receipt, String password) {
        // The receipt is stored under access_token, which is what UserAccount exposes as the
        // access token.
        prefs.edit().putString("user_id", userId).putString("account_id", accountId)
                .putString("access_token", receipt).putString("password", password).apply();
        refresh();
    }

    /** Stores a web (FCX) login: the user id, the account id and the refresh token. */
    public void saveSubscription(String userId, String accountId, String token) {
        // A web login has no password, so null is passed. putString treats a null value as
        // removing the key.
        saveAccount(userId, accountId, token, null);
    }

    public void saveWelcomeMessages(Set<String> messages) {
        prefs.edit().putStringSet("welcome_messages", messages).apply();
    }

    public Set<String> getWelcomeMessages() {
        return prefs.getStringSet("welcome_messages", null);
    }

    public boolean isPlaySubscriber() {
        return PrefsStore.getInstance(context).isSubscriber();
    }

    public SubscriberType getSubscriberType() {
        // Login wins over a Play purchase: a logged-in user who also holds a Play purchase is
        // reported as the logged-in type.
        if (isLoggedIn()) {
            return SubscriberType.ECONOMIST_DIGITAL_SUBSCRIBER;
        }
        return isPlaySubscriber() ? SubscriberType.PLAY_STORE_SUBSCRIBER : SubscriberType.NON_SUBSCRIBER;
    }

    /**
     * Counts one more article read; false when a reader who is neither logged in nor subscribed
     * has no free article left.
     */
    public boolean useFreeArticle() {
        if (isLoggedIn() || isPlaySubscriber()) {
            return true;
        }
        // Worked example: with nothing stored the count starts at FREE_ARTICLES (3). Successive
        // calls store 2, 1 and 0 and return true, and the fourth call returns false without
        // writing. The count never goes below zero here.
        int left = prefs.getInt("free_articles_left", FREE_ARTICLES);
        if (left == 0) {
            return false;
        }
        prefs.edit().putInt("free_articles_left", left - 1).apply();
        // Refreshing makes the cached UserAccount show the new count at once.
        refresh();
        return true;
    }

    public boolean hasPendingResult() {
        return prefs.getBoolean("pending_result", false);
    }

    public void setPendingResult(boolean pending) {
        prefs.edit().putBoolean("pending_result", pending).apply();
    }

    /** Forgets the login; the device id and the Play purchase stay. */
    public void logOut() {
        // free_articles_left and pending_result are not removed, so a reader who logs out resumes
        // the free-article count where it was.
        prefs.edit().remove("user_id").remove("account_id").remove("access_token")
                .remove("password").remove("welcome_messages").apply();
        refresh();
    }

    /** Reloads the account AccountProvider hands out. */
    public void refresh() {
        AccountProvider.getInstance().setAccount(getAccount());
    }

    UserAccount getAccount() {
        // The device id is created once, on the first read, and is kept across logins and logouts.
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", deviceId).apply();
        }
        String userId = getUserId();
        // userId serves as both the user id and the username. Free articles are reported as 0 for
        // a logged-in user or a Play subscriber.
        return new UserAccount(userId, userId, prefs.getString("password", null),
                prefs.getString("access_token", null), prefs.getString("account_id", null), deviceId,
                isLoggedIn() || isPlaySubscriber() ? 0 : prefs.getInt("free_articles_left", FREE_ARTICLES));
    }
}
