/*
 * Wraps one InAppBillingService binding. begin binds if there is no binding yet, the query methods
 * use it and pass each response bundle through checked, and end drops the reference. begin must
 * come before any query, and all access is synchronized so the binding is not swapped in the
 * middle of a call.
 */
package com.priraro.darwin.service;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection to Google Play billing, open between begin() and end().
 */
public class PurchaseService {

    private final Context context;
    private InAppBillingService billing;

    public PurchaseService(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void begin() {
        // Repeated begin calls reuse the existing binding.
        if (billing == null) {
            billing = InAppBillingService.bind(context);
        }
    }

    public synchronized void end() {
        billing = null;
    }

    /** The purchase data of every subscription the Play account owns. */
    public synchronized List<String> getSubscriptions() throws BillingServiceException {
        Bundle owned = checked(billing.getPurchases("subs"));
        // A bundle without the list yields an empty list, never null.
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        return data != null ? data : new ArrayList<String>();
    }

    public synchronized PendingIntent getBuyIntent(String productId, String developerPayload) throws BillingServiceException {
        // Subscriptions are bought as type subs. The result is the BUY_INTENT parcelable of the
        // checked bundle.
        return checked(billing.getBuyIntent(productId, "subs", developerPayload)).getParcelable("BUY_INTENT");
    }

    private Bundle checked(Bundle response) throws BillingServiceException {
        int code = response.getInt("RESPONSE_CODE");
        // Any response code other than OK becomes a BillingServiceException carrying that code.
        if (code != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            throw new BillingServiceException("Billing response " + code);
        }
        return response;
    }
}
