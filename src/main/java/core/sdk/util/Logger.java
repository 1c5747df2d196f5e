/*
 * One static switch gates the debug, info, warn and log calls, while error always writes; each
 * one-argument form uses the fixed tag "nf_common_lib".
 */
package core.sdk.util;

import android.util.Log;

/**
 * SDK log switch. Messages reach android.util.Log only while enabled; errors always do.
 */
public class Logger {
    private static final String TAG = "nf_common_lib";
    /**
     * Off by default, so until setEnabled(true) runs, only errors appear.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isDebug() {
        return enabled;
    }

    /**
     * log and debug both write at debug level, so they differ only in name.
     */
    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    /**
     * warn has no tag parameter and always uses the fixed tag.
     */
    public static void warn(String msg) {
        if (enabled) Log.w(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }
}
