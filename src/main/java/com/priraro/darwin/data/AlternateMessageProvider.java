/*
 * Loads the stored alternate message; any read failure is reported as null, the same as no
 * message.
 */
package com.priraro.darwin.data;

import android.content.Context;

import com.priraro.darwin.content.store.MessageStore;
import com.priraro.darwin.model.AlternateMessage;

/**
 * The stored "no issue today" message; null when the newest manifest item is an issue.
 */
public class AlternateMessageProvider {

    public static AlternateMessage get(Context context) {
        try {
            return MessageStore.getInstance().load();
        } catch (Exception e) {
            return null;
        }
    }
}
