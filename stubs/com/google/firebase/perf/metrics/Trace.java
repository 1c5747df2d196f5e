// Stand-in for Firebase Performance Monitoring's Trace: stop() writes the name and the time
// since start() in ms to android.util.Log (tag "FirebasePerformance").
package com.google.firebase.perf.metrics;

import android.util.Log;

public class Trace {
    private static final String TAG = "FirebasePerformance";
    private final String name;
    private long startNanos = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        if (startNanos < 0) {
            Log.w(TAG, "Trace " + name + " stopped without start");
            return;
        }
        Log.i(TAG, "Trace " + name + " " + (System.nanoTime() - startNanos) / 1000000 + " ms");
        startNanos = -1;
    }
}
