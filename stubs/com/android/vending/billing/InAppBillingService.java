// Stand-in for Google Play's in-app billing service (API v3): answers unpaid, no trial taken; only a test's own setPurchase() makes the store sell.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    /** Tokens the store hands out per product, set by a test; empty: nothing is ever bought. */
    private static final Map<String, String> sellable = new LinkedHashMap<>();
    /** Purchase JSON per product the user owns. */
    private static final Map<String, String> owned = new LinkedHashMap<>();

    private final Context context;

    private InAppBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InAppBillingService bind(Context context) {
        return new InAppBillingService(context);
    }

    /** For tests: the store sells productId, the purchase carrying purchaseToken. */
    public static synchronized void setPurchase(String productId, String purchaseToken) {
        sellable.put(productId, purchaseToken);
    }

    /** For tests: forgets what the store sells and what the user owns. */
    public static synchronized void reset() {
        sellable.clear();
        owned.clear();
    }

    /** INAPP_PURCHASE_ITEM_LIST and INAPP_PURCHASE_DATA_LIST of the products the user owns. */
    public Bundle getPurchases(String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        synchronized (InAppBillingService.class) {
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        }
        return bundle;
    }

    /** BUY_INTENT opens the store's purchase screen for productId. */
    public Bundle getBuyIntent(String productId, String type, String developerPayload) {
        Intent intent = new Intent(context, PurchaseActivity.class)
                .putExtra("productId", productId).putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** The purchase JSON when the store sells productId, else null (the user does not pay). */
    static synchronized String buy(String productId, String developerPayload) {
        String token = sellable.get(productId);
        if (token == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        String data = "{\"orderId\":\"GPA." + now + "\",\"packageName\":\"com.priraro.darwin\",\"productId\":\""
                + productId + "\",\"purchaseTime\":" + now + ",\"purchaseState\":0,\"developerPayload\":\""
                + developerPayload + "\",\"purchaseToken\":\"" + token + "\"}";
        owned.put(productId, data);
        return data;
    }
}
