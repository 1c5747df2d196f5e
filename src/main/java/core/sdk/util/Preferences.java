/*
 * Wraps one static SharedPreferences handle that init must set before any get or put, since those
 * methods use the field without a check.
 */
package core.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one SharedPreferences file. A missing key reads 0.
 */
public class Preferences {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // A later init with another context still opens the same private "nf_common_lib" file.
        prefs = context.getSharedPreferences("nf_common_lib", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public static void putInt(String key, int value) {
        // apply makes the value visible to reads at once and writes it to disk in the background
        // without reporting failure.
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
