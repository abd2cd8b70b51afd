// Stand-in for Firebase Crashlytics: keeps the user id and recorded exceptions.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public String userId;
    public final List<Throwable> exceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * The throwable stays in the in-memory list, while Firebase logs it as a non-fatal event sent
     * with a later report.
     */
    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
