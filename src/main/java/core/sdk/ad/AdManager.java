/*
 * Creates one AdapterManager, one SplashAdManager and one BiTracker when the class loads and hands
 * out those same instances. getConfigAdManager instead returns the singleton of
 * com.nf.ad.AdManager, a different class with the same simple name.
 */
package core.sdk.ad;

import com.nf.service.SplashAdManager;

import nf.analytics.BiTracker;

/**
 * Static entry to the SDK's managers.
 */
public class AdManager {
    private static final AdapterManager adapterManager = new AdapterManager();
    private static final SplashAdManager appManager = new SplashAdManager();
    private static final BiTracker adTracker = new BiTracker();

    public static AdapterManager getAdapterManager() {
        return adapterManager;
    }

    public static com.nf.ad.AdManager getConfigAdManager() {
        return com.nf.ad.AdManager.getInstance();
    }

    public static SplashAdManager getAppManager() {
        return appManager;
    }

    public static BiTracker getAdTracker() {
        return adTracker;
    }
}
