package com.priraro.darwin.data;

import android.content.Context;

import com.priraro.darwin.service.SubscriptionHelper;

/**
 * Hands out the subscription helper.
 */
public class SubscriptionManager {

    /**
     * A new helper is built for every call; nothing is shared between calls.
     */
    public static SubscriptionHelper get(Context context) {
        return new SubscriptionHelper(context);
    }
}
