// Stand-in for a Firebase Performance trace: measures the time between start and stop.
package com.google.firebase.perf.metrics;

public class Trace {

    private final String name;
    private long startedAt;
    public long durationMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = System.currentTimeMillis();
    }

    public void stop() {
        durationMillis = System.currentTimeMillis() - startedAt;
    }
}
