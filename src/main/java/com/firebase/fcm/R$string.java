/*
 * Integer resource ids for the notification channel strings that FcmManager.init reads.
 */
package com.firebase.fcm;

public final class R$string {
    public static final int channelName;
    public static final int channelDescription;

    static {
        channelName = 2131886189;
        channelDescription = 2131886190;
    }

    private R$string() {
    }
}
