// Stands in for Firebase Cloud Messaging's RemoteMessage: a delivered message read from the extras it arrived with.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    /** The message's own key/value pairs, without the "google." and "gcm." delivery keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Unlike FCM, the collapse_key and message_type keys pass through as data here.
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The message as a messaging-event intent, to deliver it to another messaging service. */
    public Intent toIntent() {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(bundle);
    }
}
