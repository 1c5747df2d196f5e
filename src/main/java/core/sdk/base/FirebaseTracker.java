/*
 * Base for a Firebase library adapter. init keeps the activity and subscribes this object to four
 * notification channels, so pushes on them reach the public (String, Object...) handlers below by
 * reflection. Renaming a handler or changing its signature makes Subscribe throw. The Analytics
 * calls use the activity set in init, and performance traces are held in traces between their
 * start and stop calls.
 */
package core.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.nf.ad.AdInfo;
import com.nf.adapter.BaseAdapter;
import com.nf.notification.NFNotification;

import java.util.HashMap;
import java.util.Map;

import core.sdk.util.EventBundle;
import core.sdk.util.Logger;

/**
 * Base of the Firebase library and the receiver of the Firebase_* notification channels.
 */
public class FirebaseTracker extends BaseAdapter {
    /**
     * Running traces by name; starting a second trace under a running name replaces the entry, and
     * the first can then no longer be stopped here.
     */
    private final Map<String, Trace> traces = new HashMap<>();

    /**
     * The base has no values: getDouble answers 0 and getLong the given default.
     */
    public double getDouble(String key) {
        return 0;
    }

    public long getLong(String key, long defaultValue) {
        return defaultValue;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // Each channel has one subscriber, so a later init of this or another tracker takes the
        // channels over.
        NFNotification.Subscribe("Firebase_onEvent", this, "onFirebaseEvent");
        NFNotification.Subscribe("Firebase_setUserProperty", this, "onUserProperty");
        NFNotification.Subscribe("Firebase_GetData", this, "onGetData");
        NFNotification.Subscribe("Firebase_Data_Log", this, "onDataLog");
    }

    public void logEvent(String event, Bundle params) {
        Logger.log("nf_firebase_lib", "logEvent " + event + " " + params);
        FirebaseAnalytics.getInstance(mActivity).logEvent(event, params);
    }

    public void onFirebaseEvent(String method, Object... args) {
        if ("LogEvent_NFBundle".equals(method)) {
            // Expects the event name first and an EventBundle second.
            logEvent((String) args[0], ((EventBundle) args[1]).toBundle());
        } else if ("LogEvent_AdInfo".equals(method)) {
            AdInfo info = (AdInfo) args[0];
            Bundle params = new Bundle();
            params.putString("ad_platform", info.mAdPlatform);
            params.putString("ad_source", info.adSourceName);
            params.putString("ad_format", info.mFormat);
            params.putString("ad_unit_name", info.adUnitId);
            // Revenue is reported with a fixed USD currency as the ad_impression value.
            params.putString("currency", "USD");
            params.putDouble("value", info.mRevenue);
            logEvent("ad_impression", params);
        }
    }

    public void onUserProperty(String method, Object... args) {
        FirebaseAnalytics.getInstance(mActivity).setUserProperty((String) args[0], (String) args[1]);
    }

    public Object onGetData(String method, Object... args) {
        // True only for the "Init" method after init has set the activity; the Boolean answer is
        // what PushGetBool reads.
        return "Init".equals(method) && mActivity != null;
    }

    public void onDataLog(String method, Object... args) {
        switch (method) {
            case "LogException":
                // A non-Throwable argument is recorded as an Exception carrying its string form.
                FirebaseCrashlytics.getInstance().recordException(args[0] instanceof Throwable
                        ? (Throwable) args[0] : new Exception(String.valueOf(args[0])));
                break;
            case "LogExceptionStr":
                FirebaseCrashlytics.getInstance().recordException(new Exception((String) args[0]));
                break;
            case "LogNormal":
                FirebaseCrashlytics.getInstance().log((String) args[0]);
                break;
            case "LogPerfStart": {
                Trace trace = FirebasePerformance.getInstance().newTrace((String) args[0]);
                traces.put((String) args[0], trace);
                trace.start();
                break;
            }
            case "LogPerfStop": {
                // Removed before stopping, so a second stop or an unknown name does nothing.
                Trace trace = traces.remove(args[0]);
                if (trace != null) trace.stop();
                break;
            }
        }
    }
}
