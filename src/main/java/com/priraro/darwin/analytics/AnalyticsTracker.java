/*
 * Keeps two static name-keyed maps, one of start times for timed events and one of running
 * Firebase Performance traces. A start call records or begins an entry under a name, and the
 * matching end or stop call removes it. endTimedEvent logs the Firebase event with duration_ms.
 * Every method that touches the maps is synchronized on the class, so calls from several threads
 * see consistent maps.
 */
package com.priraro.darwin.analytics;

import android.os.Bundle;

import com.priraro.darwin.MainApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Timed events (logged with their duration when they end) and performance traces, by name.
 */
public class AnalyticsTracker {

    private static final Map<String, Long> started = new HashMap<>();
    private static final Map<String, Trace> traces = new HashMap<>();

    public static synchronized void startTrace(String name) {
        Trace trace = FirebasePerformance.getInstance().newTrace(name);
        // Starting the same name again replaces the stored trace, so the earlier trace can no
        // longer be stopped through this map.
        traces.put(name, trace);
        trace.start();
    }

    public static synchronized void stopTrace(String name) {
        // remove makes a stop happen once; stopping an unknown or already stopped name does
        // nothing.
        Trace trace = traces.remove(name);
        if (trace != null) {
            trace.stop();
        }
    }

    public static synchronized void startTimedEvent(String name) {
        // A repeated start resets the time, so the duration counts from the latest start.
        started.put(name, System.currentTimeMillis());
    }

    public static synchronized void endTimedEvent(String name) {
        Long start = started.remove(name);
        Bundle params = new Bundle();
        // A start at 1000 ms and an end at 4500 ms give duration_ms 3500. Ending without a start
        // still logs the event, just without duration_ms.
        if (start != null) {
            params.putLong("duration_ms", System.currentTimeMillis() - start);
        }
        FirebaseAnalytics.getInstance(MainApplication.getAppContext()).logEvent(name, params);
    }

    /**
     * startEvent, endEvent and endFlow are plain aliases that reach the synchronized methods.
     */
    public static void startEvent(String name) {
        startTimedEvent(name);
    }

    public static void endEvent(String name) {
        endTimedEvent(name);
    }

    public static void endFlow(String name) {
        endTimedEvent(name);
    }
}
