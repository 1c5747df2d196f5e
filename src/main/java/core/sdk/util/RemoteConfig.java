/*
 * Holds the application context and channel id set by init, which must run before the other
 * methods. Key-string getters call FirebaseRemoteConfig directly. Resource-id getters turn the id
 * into its entry name and use the remote value only when Remote Config knows that name, otherwise
 * the resource's own value. The rest read resources, orientation and package data through the same
 * context.
 */
package core.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import core.sdk.channel.ChannelHelper;

/**
 * Reads Firebase Remote Config. A resource id is looked up in Remote Config under its entry name
 * and falls back to the resource's own value.
 */
public class RemoteConfig {
    public static String channel;
    private static Context context;

    public static void init(Context app) {
        // Keeping the application context means the activity passed to init is not held by this
        // static field.
        context = app.getApplicationContext();
        channel = ChannelHelper.getChannelId(context);
    }

    private static FirebaseRemoteConfig config() {
        return FirebaseRemoteConfig.getInstance();
    }

    private static String remoteKey(int resId) {
        String name = context.getResources().getResourceEntryName(resId);
        // getAll covers both in-app defaults and activated values, so a name found in either wins
        // over the resource; for an id whose entry name is "x", key "x" is read from Remote
        // Config.
        return config().getAll().containsKey(name) ? name : null;
    }

    public static String getString(String key) {
        return config().getString(key);
    }

    public static boolean getBoolean(String key) {
        return config().getBoolean(key);
    }

    public static long getLong(String key) {
        return config().getLong(key);
    }

    public static int getInt(String key) {
        // The cast keeps the low 32 bits, so a value above Integer.MAX_VALUE wraps around.
        return (int) config().getLong(key);
    }

    public static String getString(int resId) {
        String key = remoteKey(resId);
        return key != null ? config().getString(key) : context.getString(resId);
    }

    public static boolean getBoolean(int resId) {
        String key = remoteKey(resId);
        return key != null ? config().getBoolean(key) : context.getResources().getBoolean(resId);
    }

    public static boolean isEnabled(int resId) {
        // Same lookup as getBoolean(int): the remote value when the name exists, else the resource
        // boolean.
        return getBoolean(resId);
    }

    public static String getResString(int resId) {
        return context.getString(resId);
    }

    public static int[] getIntArray(int resId) {
        return context.getResources().getIntArray(resId);
    }

    public static boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLogcatKey() {
        return context.getPackageName();
    }
}
