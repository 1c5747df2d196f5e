// Stand-in for Firebase Crashlytics: no network; reports go to android.util.Log
// (tag "FirebaseCrashlytics").
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recordException", throwable);
    }

    /**
     * Crashlytics keeps this for the next report; here it is only logged.
     */
    public void log(String message) {
        Log.i(TAG, message);
    }
}
