/*
 * Handles the Play subscription in three flows. signIn runs on a background Bolts task: it scans
 * the owned subscriptions, validates each purchase token through PurchaseValidator, stores the
 * first valid purchase in PrefsStore, refreshes the account and reports back on the UI thread.
 * startSubscription launches Play's buy screen and hands back a NewSubscriptionProcessFlow
 * carrying the developer payload. fetchSubscriptionInfo reports the price and trial state from
 * stored settings without calling Play.
 */
package com.priraro.darwin.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.priraro.darwin.activity.DarwinActivity;
import com.priraro.darwin.common.PurchaseValidator;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.data.prefs.PrefsStore;
import com.priraro.darwin.service.AuthService.PurchaseValidationException;
import com.priraro.darwin.util.Callback;
import com.priraro.darwin.util.NewSubscriptionProcessFlow;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import scheduling.Clock;

/**
 * The Google Play subscription: its offer, buying it, and signing in with one the Play account
 * already holds (validated by the sign-in server).
 */
public class SubscriptionHelper {

    /**
     * PRODUCT_ID is the product bought when withTrial is false, and TRIAL_PRODUCT_ID the one
     * bought when it is true.
     */
    public static final String PRODUCT_ID = "com.priraro.darwin.onemonth.v1";
    public static final String TRIAL_PRODUCT_ID = "com.priraro.darwin.onemonth.trial.v1";

    private final Context context;

    public SubscriptionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Signs the account in with the subscription the Play account holds. The stored account's
     * credentials come along but the purchase decides; without one the callback fails.
     */
    public void signIn(Activity activity, String username, String password, final AccountService accountService,
                       final Callback<Void> callback) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Each sign-in opens a new billing connection here on the background thread. The
                // finally below ends it whatever the outcome.
                PurchaseService purchaseService = new PurchaseService(context);
                purchaseService.begin();
                try {
                    for (String purchaseData : purchaseService.getSubscriptions()) {
                        JSONObject purchase = new JSONObject(purchaseData);
                        String token = purchase.getString("purchaseToken");
                        try {
                            // An invalid token only skips that purchase, and the next owned one is
                            // tried.
                            if (!PurchaseValidator.getInstance(context).validate(token, Clock.now())) {
                                continue;
                            }
                        } catch (PurchaseValidationException e) {
                            // The server could not answer: the result is shown once it can.
                            accountService.setPendingResult(true);
                            // Rethrowing ends the scan, so later purchases are not tried and the
                            // task fails with the validation error.
                            throw e;
                        }
                        // Only the first valid purchase is stored: its data, token and product id,
                        // with the subscribed flag set last.
                        PrefsStore prefs = PrefsStore.getInstance(context);
                        prefs.setPurchaseData(purchaseData);
                        prefs.setPurchaseToken(token);
                        prefs.setProductId(purchase.getString("productId"));
                        prefs.setSubscribed(true);
                        // The refresh makes the cached account report 0 free articles, now that
                        // the reader counts as a Play subscriber.
                        accountService.refresh();
                        return null;
                    }
                } finally {
                    purchaseService.end();
                }
                // Reached when no owned subscription validates, including when the account owns
                // none.
                throw new BillingServiceException("Not subscribed");
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                // This runs on the UI thread. Any exception from the background task, including
                // "Not subscribed", arrives as task.getError().
                if (task.isFaulted()) {
                    callback.onFailure(task.getError());
                } else {
                    callback.onSuccess(null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Opens Play's purchase screen for the subscription (with its free trial when withTrial); its
     * result comes to the activity's onActivityResult as Request.SUBSCRIPTION, for the returned
     * flow to process.
     */
    public void startSubscription(Activity activity, String accountId, boolean withTrial,
                                  Callback<NewSubscriptionProcessFlow> callback) {
        PurchaseService purchaseService = new PurchaseService(context);
        // The account id plus a random UUID makes each purchase attempt's payload unique. The same
        // string is handed to the returned flow.
        String developerPayload = accountId + ":" + UUID.randomUUID();
        try {
            purchaseService.begin();
            PendingIntent buyIntent = purchaseService.getBuyIntent(withTrial ? TRIAL_PRODUCT_ID : PRODUCT_ID, developerPayload);
            // The request code is the ordinal of Request.SUBSCRIPTION, so reordering that enum
            // changes the code that onActivityResult receives.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(),
                    DarwinActivity.Request.SUBSCRIPTION.ordinal(), new Intent(), 0, 0, 0);
            callback.onSuccess(new NewSubscriptionProcessFlow(developerPayload, AnalyticsFactory.getInstance(),
                    purchaseService, context, false));
        } catch (Exception e) {
            // Any failure, whether from binding, the billing response or launching the intent,
            // goes to onFailure, and no flow is created.
            callback.onFailure(e);
        } finally {
            purchaseService.end();
        }
    }

    /** The offer at the configured price; the trial stays open until a first purchase. */
    public void fetchSubscriptionInfo(Context context, String accountId, final Callback<SubscriptionInfo> callback) {
        final PrefsStore prefs = PrefsStore.getInstance(context);
        // The price is read from the config on the calling thread. The callback itself is posted
        // to the UI thread.
        final String price = new AppConfigService(context).getConfig().getPrice();
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // The trial is offered for as long as PrefsStore says no trial has been used.
                callback.onSuccess(new SubscriptionInfo(PRODUCT_ID, price, prefs.isSubscriber(), !prefs.isTrialUsed()));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
