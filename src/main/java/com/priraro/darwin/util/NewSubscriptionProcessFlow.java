/*
 * Completes a new subscription or upgrade after the billing screen returns. A background task
 * parses the purchase JSON from the result intent, checks that its developer payload matches the
 * one this flow was created with, validates the token and saves the purchase fields.
 * purchaseService.begin and end bracket that work. A continuation on the UI thread then records
 * failure or success in crash reporting, analytics and preferences, and tells the callback.
 * Failures are classed by the exact exception type.
 */
package com.priraro.darwin.util;

import android.content.Context;
import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import com.crittercism.app.Crittercism;
import com.priraro.darwin.analytics.Analytics;
import com.priraro.darwin.analytics.AnalyticsTracker;
import scheduling.Clock;
import com.priraro.darwin.common.PurchaseValidator;
import com.priraro.darwin.data.prefs.PrefsStore;
import com.priraro.darwin.service.AccountService;
import com.priraro.darwin.service.AuthService;
import com.priraro.darwin.service.PurchaseService;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class NewSubscriptionProcessFlow {

    /**
     * Raised when the payload does not match or the validator returns false; the failure handler
     * reports it as UnableToValidate.
     */
    private static class InvalidPurchaseTokenException extends Exception {}

    /**
     * Expected payload, compared with the one embedded in the returned purchase.
     */
    private final String developerPayload;

    private final Analytics analyticsTracker;

    private final PurchaseService purchaseService;

    private final Context context;

    private final boolean isUpgrade;

    public NewSubscriptionProcessFlow(String developerPayload,
                                      Analytics analyticsTracker,
                                      PurchaseService purchaseService,
                                      Context context,
                                      boolean isUpgrade) {
        this.developerPayload = developerPayload;
        this.analyticsTracker = analyticsTracker;
        this.purchaseService = purchaseService;
        this.context = context;
        this.isUpgrade = isUpgrade;
    }

    /**
     * The validator may throw PurchaseValidationException itself; a false result becomes
     * InvalidPurchaseTokenException.
     */
    private void validatePurchaseToken(String purchaseToken) throws AuthService.PurchaseValidationException, InvalidPurchaseTokenException {
        if (!PurchaseValidator.getInstance(context).validate(purchaseToken, Clock.now())) throw new InvalidPurchaseTokenException();
    }

    /**
     * Returns at once; the callback runs later on the UI thread.
     */
    public void processPurchaseResult(final Intent data, final String productId, final Callback<Void> callback) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // end runs in the finally block, so it pairs with begin even when parsing or
                    // validation throws.
                    purchaseService.begin();
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    JSONObject purchaseJson = new JSONObject(purchaseData);
                    // A missing key makes getString or getLong throw JSONException, which faults
                    // the task.
                    String purchaseToken = purchaseJson.getString("purchaseToken");
                    String orderId = purchaseJson.getString("orderId");
                    long purchaseTime = purchaseJson.getLong("purchaseTime");
                    String developerPayloadInPurchase = purchaseJson.getString("developerPayload");
                    // A payload mismatch throws before the token is checked or anything is stored.
                    if (developerPayloadInPurchase.equals(developerPayload)) {
                        validatePurchaseToken(purchaseToken);

                        // Purchase fields are written only after both the payload and token checks
                        // pass.
                        PrefsStore prefsStore = PrefsStore.getInstance(context);
                        prefsStore.setPurchaseData(purchaseData);
                        prefsStore.setDataSignature(dataSignature);
                        prefsStore.setOrderId(orderId);
                        prefsStore.setPurchaseTime(purchaseTime);
                        prefsStore.setPurchaseToken(purchaseToken);
                    } else {
                        throw new InvalidPurchaseTokenException();
                    }
                    return null;
                } finally {
                    purchaseService.end();
                }
            }
        }).continueWith(new Continuation<Void, Object>() {
            @Override
            public Void then(Task<Void> task) {
                // Any exception thrown in the background step arrives here as the task error.
                if (task.isFaulted()) {
                    Crittercism.logHandledException(task.getError());
                    Crittercism.failUserFlow("DarwinSubscription");
                    AnalyticsTracker.endFlow("DarwinSubscription");
                    Exception exception = task.getError();
                    // The exact class is compared, so a subclass of either exception falls to the
                    // last branch and is reported by its message.
                    if (exception.getClass().equals(InvalidPurchaseTokenException.class)) {
                        analyticsTracker.trackSubscriptionFailed(isUpgrade, productId, "UnableToValidate");
                    } else if (exception.getClass().equals(AuthService.PurchaseValidationException.class)) {
                        analyticsTracker.trackSubscriptionFailed(isUpgrade, productId, "ValidationException");
                    } else {
                        analyticsTracker.trackSubscriptionFailed(isUpgrade, productId, exception.getMessage());
                    }

                    callback.onFailure(exception);

                } else {
                    // Subscription state is set only after the background step succeeded.
                    PrefsStore prefsStore = PrefsStore.getInstance(context);
                    prefsStore.setUpgrade(isUpgrade);
                    prefsStore.setSubscribed(true);
                    prefsStore.setProductId(productId);

                    new AccountService(context).refresh();

                    Crittercism.endUserFlow("DarwinSubscription");
                    AnalyticsTracker.endFlow("DarwinSubscription");

                    if (isUpgrade) {
                        prefsStore.markUpgradeComplete();

                        analyticsTracker.trackUpgradeSucceeded(productId);
                    } else {
                        // Reads back the order id, token, time and data saved by the background
                        // step.
                        analyticsTracker.trackSubscriptionSucceeded(productId, prefsStore.getOrderId(), prefsStore.getPurchaseToken(), prefsStore.getPurchaseTime(), prefsStore.getPurchaseData());
                    }

                    // The background Callable returns null, so the callback receives null.
                    callback.onSuccess(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
