// Stand-in for the Singular SDK: no network; init and ad revenue are written to
// android.util.Log (tag "Singular"). Revenue reported before init is logged as dropped.
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

public class Singular {
    private static final String TAG = "Singular";
    private static SingularConfig config;

    public static synchronized boolean init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
        Log.i(TAG, "init apiKey=" + singularConfig.apiKey);
        return true;
    }

    public static synchronized void adRevenue(SingularAdData data) {
        if (config == null) {
            Log.w(TAG, "adRevenue dropped, not initialised: " + data);
            return;
        }
        Log.i(TAG, "adRevenue " + data);
    }
}
