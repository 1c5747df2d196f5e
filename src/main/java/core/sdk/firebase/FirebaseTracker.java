package core.sdk.firebase;

import core.sdk.ad.AdManager;

public class FirebaseTracker {
    /**
     * The registered "nf_firebase_lib" tracker's value, 0 when there is none.
     */
    public static double getDouble(String key) {
        core.sdk.base.FirebaseTracker tracker = AdManager.getAdapterManager().getTracker("nf_firebase_lib");
        return tracker == null ? 0 : tracker.getDouble(key);
    }
}
