// Stand-in for the Crittercism (Apteligent) crash and user-flow SDK: records what it is given.
package com.crittercism.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Crittercism {

    public static final List<String> events = new ArrayList<>();
    private static boolean optedOut;

    public static void initialize(Context context, String appId, CrittercismConfig config) {
        record("initialize " + appId);
    }

    public static void setOptOutStatus(boolean optOut) {
        optedOut = optOut;
    }

    public static void logHandledException(Throwable throwable) {
        record("exception " + throwable);
    }

    public static void beginUserFlow(String name) {
        record("begin " + name);
    }

    public static void endUserFlow(String name) {
        record("end " + name);
    }

    public static void failUserFlow(String name) {
        record("fail " + name);
    }

    private static synchronized void record(String event) {
        if (!optedOut) {
            events.add(event);
        }
    }
}
