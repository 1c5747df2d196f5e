/*
 * Starts the host activity and checks that startup registers the ad, FCM, Singular and Firebase
 * libraries under their names and leaves TradPlus with one ad interface per listed type key.
 */
package com.nf.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nf.tradplus.TradPlusAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

import core.sdk.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void hostStartRegistersTheLibrariesAndOneWrapperPerUnitId() {
        Robolectric.buildActivity(HostActivity.class).setup();
        // Idling runs startup work posted to the main looper before the registry is read.
        shadowOf(Looper.getMainLooper()).idle();

        for (String name : Arrays.asList("AdLib", "nf_fcm_lib", "nf_singular_lib", "nf_firebase_lib")) {
            assertNotNull(name, AdManager.getAdapterManager().getAdapter(name));
        }
        // Types 2, 3, 4, 5, 7, 8 and 12 from the Remote Config defaults, 13 from its resource.
        assertEquals(new TreeSet<>(Arrays.asList("2", "3", "4", "5", "7", "8", "12", "13")),
                new TreeSet<>(TradPlusAdManager.adInterfaces.keySet()));
    }
}
