// Stand-in for Firebase Remote Config: in-app defaults from an XML resource, settings, a fetch of the
// remote values from the JSON file the system property remoteconfig.file names (none: no remote
// values), and activate() applying the fetched values over the defaults.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    /** The values of the last fetch until they are activated. */
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults map: entry elements, each with a key and a value element.
     */
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            XmlResourceParser parser = context.getResources().getXml(resourceId);
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlResourceParser.TEXT && "value".equals(tag) && key != null) {
                    // New defaults are merged over the earlier ones here, while Firebase's
                    // setDefaultsAsync replaces the whole defaults set.
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlResourceParser.END_TAG) {
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        // cacheExpirationSeconds and the minimum fetch interval are ignored here, so every call
        // reads the file again. Firebase returns a cached fetch younger than that interval without
        // a network call.
        String file = System.getProperty("remoteconfig.file");
        try {
            Map<String, String> values = new HashMap<>();
            if (file != null) {
                String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> value : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    values.put(value.getKey(), value.getValue().getAsString());
                }
            }
            fetched = values;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Makes the fetched values the active ones; false when there was no fetch to activate. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    private String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    public synchronized boolean getBoolean(String key) {
        String value = value(key);
        // Only "true" in any case and "1" count as true here. Firebase also accepts "t", "yes",
        // "y" and "on", ignoring case.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public synchronized String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }
}
