// Stand-in for the TradPlus SDK's TradPlusSdk: initialisation state that ad loads depend on.
package com.tradplus.ads.open;

import android.content.Context;

public class TradPlusSdk {
    private static String appId;
    private static boolean debugMode;

    /** A null or empty app id leaves the SDK uninitialised, so loads fail. */
    public static void initSdk(Context context, String id) {
        appId = (id == null || id.isEmpty()) ? null : id;
    }

    public static boolean isInit() {
        return appId != null;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
