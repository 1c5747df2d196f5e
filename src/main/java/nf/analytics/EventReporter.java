/*
 * Static helpers that log ad events to the Firebase tracker if one is registered. When none is
 * found, the event is dropped. Each per-format method fixes the nf_type tag and delegates to
 * logTypedEvent. logEvent instead builds nf_value from the name and a detailed type, and takes a
 * numeric error code. Every bundle is recycled after logging, whether or not a tracker existed.
 */
package nf.analytics;

import core.sdk.base.FirebaseTracker;
import core.sdk.ad.AdManager;
import core.sdk.util.EventBundle;
import core.sdk.util.StringUtil;

public class EventReporter {
    public static void logBannerEvent(String event, String name, String value, String platform,String error){
        logTypedEvent(event,"banner",name,value,platform,error);
    }

    public static void logInterstitialEvent(String event, String name, String value, String platform,String error) {
        logTypedEvent(event, "int", name, value, platform,error);
    }
    
    public static void logRewardEvent(String event, String name, String value, String platform,String error) {
        logTypedEvent(event, "reward", name, value, platform,error);
    }
    
    public static void logRewardInterstitialEvent(String event,String name, String value, String platform,String error) {
        logTypedEvent(event, "reward-int", name, value, platform,error);
    }
    
    public static void logNativeInterstitialEvent(String event,String name, String value, String platform,String error) {
        logTypedEvent(event, "native-int", name, value, platform,error);
    }
    
    public static void logNativeEvent(String event, String name, String value, String platform,String error) {
        logTypedEvent(event, "native", name, value, platform,error);
    }
    
    public static void logNativeBannerEvent(String event,String name, String value, String platform,String error) {
        logTypedEvent(event, "nativeBanner", name, value, platform,error);
    }

    public static void logSplashEvent(String event,String name, String value, String platform, String error) {
        logTypedEvent(event, "splash", name, value, platform,error);
    }

    /**
     * Unlike logTypedEvent, nf_value joins the name and the type: name "u1" and detailedType
     * "top" give "u1_top". An errorCode of -1 means no error, and nf_error is left out.
     */
    public static void logEvent(String event,String name,String detailedType,int errorCode){
        EventBundle bundle = EventBundle.create("nf_name", name);
        bundle.event = event;
        // An empty detailedType leaves nf_value out, so only nf_name and possibly nf_error are
        // sent.
        if (!StringUtil.isEmpty(detailedType))
            bundle.put("nf_value", name + "_" + detailedType);
        if (errorCode != -1)
            bundle.put("nf_error", Integer.toString(errorCode));

        // Tracker lookup happens on every call, so a tracker registered later is picked up.
        FirebaseTracker tracker = AdManager.getAdapterManager().getTracker("nf_firebase_lib");
        if (tracker != null)
            tracker.logEvent(event, bundle.toBundle());

        bundle.recycle();
    }

    /**
     * nf_name and nf_type are always set. value, platform and error are added only when
     * StringUtil.isEmpty is false for them. Example: logRewardEvent("show", "r1", "", "admob",
     * null) sends nf_name r1, nf_type reward and nf_platform admob, with no nf_value or nf_error.
     */
    public static void logTypedEvent(String event, String adType, String name, String value, String platform,String error) {
        EventBundle bundle = EventBundle.create("nf_name", name);
        bundle.event = event;
        bundle.put("nf_type", adType);
        if (!StringUtil.isEmpty(value))
            bundle.put("nf_value", value);
        if (!StringUtil.isEmpty(platform))
            bundle.put("nf_platform", platform);
        if (!StringUtil.isEmpty(error))
            bundle.put("nf_error", error);

        FirebaseTracker tracker = AdManager.getAdapterManager().getTracker("nf_firebase_lib");
        if (tracker != null)
            tracker.logEvent(event, bundle.toBundle());

        // Recycling comes after toBundle, so the Bundle passed to the tracker is already built.
        bundle.recycle();
    }
}
