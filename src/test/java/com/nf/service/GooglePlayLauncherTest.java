/*
 * Checks that GooglePlayLauncher.openGooglePlay starts an ACTION_VIEW intent for the app's Play
 * Store details page and reports the outcome as a Firebase event. A FirebaseTracker registered as
 * nf_firebase_lib records each logged event with its nf_name. The first call finds a handler and
 * logs success; after checkActivities(true) nothing resolves the intent, so the second call logs
 * failure.
 */
package com.nf.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.sdk.ad.AdManager;
import core.sdk.base.FirebaseTracker;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayLauncherTest {
    @Test
    public void opensTheStorePageOrLogsThatNothingTakesIt() {
        final List<String> events = new ArrayList<>();
        // Registering under nf_firebase_lib routes the launcher's logEvent calls into events.
        AdManager.getAdapterManager().register("nf_firebase_lib", new FirebaseTracker() {
            @Override
            public void logEvent(String event, Bundle params) {
                events.add(event + " " + params.getString("nf_name"));
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GooglePlayLauncher.getInstance().openGooglePlay(activity);
        // Robolectric records the started intent instead of opening anything, and
        // getNextStartedActivity returns it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), intent.getDataString());

        shadowOf(activity.getApplication()).checkActivities(true); // nothing resolves the view intent now
        GooglePlayLauncher.getInstance().openGooglePlay(activity);
        assertEquals(Arrays.asList("nf_google_play_core_lib launch_market_success",
                "nf_google_play_core_lib launch_market_fail"), events);
    }
}
