/*
 * Stores the purchase fields in "purchase" preferences, each setter writing one key with apply.
 * Readers get defaults when a key is absent: false for the flags, null for strings and 0 for the
 * time. Instances are cheap wrappers, so any number of them see the same values.
 */
package com.priraro.darwin.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Play Store purchase of this device: its data, signature, order, time and token, the product
 * and whether it made the user a subscriber.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        // The application context is used so a store built from an activity does not hold it.
        prefs = context.getApplicationContext().getSharedPreferences("purchase", Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper each call; all of them read and write the same preferences file.
     */
    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    public boolean isSubscriber() {
        return prefs.getBoolean("subscribed", false);
    }

    /** The free trial goes with the first purchase. */
    public boolean isTrialUsed() {
        // Any stored token counts, whatever product or state it belongs to, so the trial is
        // treated as used after any purchase is saved.
        return getPurchaseToken() != null;
    }

    public void setSubscribed(boolean subscribed) {
        // Each setter commits on its own, so storing a full purchase takes several separate
        // writes.
        prefs.edit().putBoolean("subscribed", subscribed).apply();
    }

    public void setUpgrade(boolean upgrade) {
        prefs.edit().putBoolean("upgrade", upgrade).apply();
    }

    public void markUpgradeComplete() {
        // Same write as setUpgrade(false).
        prefs.edit().putBoolean("upgrade", false).apply();
    }

    public void setProductId(String productId) {
        prefs.edit().putString("product_id", productId).apply();
    }

    public void setPurchaseData(String purchaseData) {
        prefs.edit().putString("purchase_data", purchaseData).apply();
    }

    public String getPurchaseData() {
        return prefs.getString("purchase_data", null);
    }

    public void setDataSignature(String signature) {
        prefs.edit().putString("data_signature", signature).apply();
    }

    public void setOrderId(String orderId) {
        prefs.edit().putString("order_id", orderId).apply();
    }

    public String getOrderId() {
        return prefs.getString("order_id", null);
    }

    public void setPurchaseTime(long purchaseTime) {
        prefs.edit().putLong("purchase_time", purchaseTime).apply();
    }

    public long getPurchaseTime() {
        // 0 means no purchase time has been stored.
        return prefs.getLong("purchase_time", 0L);
    }

    public void setPurchaseToken(String purchaseToken) {
        prefs.edit().putString("purchase_token", purchaseToken).apply();
    }

    public String getPurchaseToken() {
        return prefs.getString("purchase_token", null);
    }
}
