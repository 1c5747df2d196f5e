// Stand-in for the TradPlus SDK's SegmentUtils: keeps the custom segment map (e.g. user_id).
package com.tradplus.ads.mobileads.util;

import java.util.Map;

public class SegmentUtils {
    private static Map<String, String> customMap;

    public static void initCustomMap(Map<String, String> map) {
        customMap = map;
    }
}
