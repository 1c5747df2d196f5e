/*
 * Checks SplashAdManager, obtained from AdManager.getAppManager, across host lifecycles: the
 * resume ad and splash view after time in the background, delayed adapter callbacks, activity
 * results, the loading overlay and the logcat switch. start resets shared singleton state before
 * building each host. backgroundFor fakes time away by moving pauseTime back instead of waiting.
 * Tests swap adapters by registering again under the same name in AdapterManager. Rec records each
 * ad call into the static calls list, so expectations compare whole call sequences.
 */
package com.nf.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nf.ad.*;
import com.nf.adapter.BaseAdapter;
import com.nf.common.lib.R;
import com.nf.example.HostActivity;
import com.nf.tradplus.TradPlusAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.*;

import core.sdk.ad.AdManager;
import core.sdk.ad.AdapterManager;
import core.sdk.util.Logger;
import core.sdk.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * Static so the nested Rec adapters can append without a test reference; start clears it.
     */
    static final List<String> calls = new ArrayList<>();
    final SplashAdManager app = AdManager.getAppManager();
    final AdapterManager adapters = AdManager.getAdapterManager();
    ActivityController<HostActivity> host;

    /**
     * Approves every check and logs each show, config show and activity result under its name, so
     * a test can see which registered adapter received a call.
     */
    static class Rec extends AdBase {
        final String name;
        Rec(String name) { this.name = name; }
        public boolean checkAD(int type, String id) { return true; }
        public void showAd(int type, String id) { calls.add(name + " show " + type + " " + id); }
        public boolean CheckConfigAd(AdParam p) { return true; }
        public void ShowConfigAd(AdParam p) { calls.add(name + " config " + p.mType + " " + p.mCpPlaceId); }
        public void onActivityResult(int code, int result, Intent data) { calls.add(name + " result " + code); }
    }

    // A two-minute-old install; singletons outlive tests.
    private HostActivity start(Intent intent) {
        calls.clear();
        Preferences.init(RuntimeEnvironment.getApplication());
        Preferences.putLong("first_open_time", System.currentTimeMillis() - 120000);
        // Puts the real TradPlus manager back under "AdLib", undoing any Rec an earlier test
        // registered there.
        adapters.register("AdLib", TradPlusAdManager.getInstance());
        // Clears skipLockScreen, which an earlier test may have left set.
        app.setSkipLockScreen(false);
        host = Robolectric.buildActivity(HostActivity.class, intent).setup();
        // Zeroing resume_int's mLastTime after setup means no earlier show's time can make the
        // config rules refuse it.
        AdManager.getConfigAdManager().GetAdObject("resume_int").mLastTime = 0;
        return host.get();
    }

    private void backgroundFor(long ms) {
        // pauseTime is shifted after stop and before restart, so the restart sees a stay ms
        // milliseconds longer than real.
        host.pause().stop();
        app.pauseTime -= ms;
        host.restart().resume();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void longStayShowsTheResumeAdThenHidesTheSplash() throws Exception {
        View splash = start(null).findViewById(R.id.a);
        // Lets the real manager finish its work on the TradPlus threads and three seconds of
        // delayed looper work before the host leaves.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("TradPlus")) t.join(5000);
        idle(3000);
        // The tests place the stay that arms the resume ad between 29000 ms, which arms nothing,
        // and 31000 ms, which shows it.
        backgroundFor(31000);
        // Right after resume the splash stays visible until the ad has run.
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle(1600);
        // After 1600 ms the host has logged a resume_int show with type 3 and status 8.
        assertTrue(ShadowLog.getLogsForTag("HostActivity").toString().contains("ad type 3 status 8 place resume_int"));
        idle(1000);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void shortStayOrAdOnScreenArmNothingAndConfigRulesDecide() {
        View splash = start(null).findViewById(R.id.a);
        adapters.register("AdLib", new Rec("lib"));
        // After a 29000 ms stay, the splash is gone a second later and nothing is armed.
        backgroundFor(29000);
        idle(1000);
        assertEquals(View.GONE, splash.getVisibility());
        // While skipLockScreen is set, even a 31000 ms stay leaves the splash hidden and makes no
        // call to the Rec.
        app.setSkipLockScreen(true);
        backgroundFor(31000);
        assertEquals(View.GONE, splash.getVisibility());
        idle(3000);
        assertTrue(calls.isEmpty());

        app.setSkipLockScreen(false);
        // With useConfigAd set, the resume ad goes through the config calls, so the Rec logs
        // "config" rather than "show", even after a zero-length stay.
        app.useConfigAd = true; // the game's R.bool.a
        backgroundFor(0);
        idle(3000);
        assertEquals(Arrays.asList("lib config 3 resume_int"), calls);
        // The ad's close starts its CdTime: the rules refuse the next.
        AdManager.getConfigAdManager().NoteAdData(3, "resume_int");
        // The second zero-length stay is refused: the splash hides within a second, and calls
        // still holds one entry three seconds later.
        backgroundFor(0);
        idle(1000);
        assertEquals(View.GONE, splash.getVisibility());
        idle(2000);
        assertEquals(1, calls.size());
    }

    @Test
    public void delayedMessagesPushLaunchResultsOverlayAndLogcat() {
        // The google.message_id extra leads to a push_clicked event on the FirebaseAnalytics tag.
        Activity activity = start(new Intent().putExtra("google.message_id", "m1"));
        // An adapter registered after start still gets all five delayed callbacks, in order of
        // delay, within 5000 ms.
        adapters.register("rec", new BaseAdapter() {
            public void onDelayed500() { calls.add("500"); }
            public void onDelayed1000() { calls.add("1000"); }
            public void onDelayed1500() { calls.add("1500"); }
            public void onDelayed3000() { calls.add("3000"); }
            public void onDelayed5000() { calls.add("5000"); }
        });
        idle(5000);
        // Registering a plain BaseAdapter under the same name replaces the recording one.
        adapters.register("rec", new BaseAdapter());
        assertEquals(Arrays.asList("500", "1000", "1500", "3000", "5000"), calls);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("logEvent nf_fcm_lib {nf_name=push_clicked}"));

        calls.clear();
        adapters.register("nf_google_play_core_lib", new Rec("core"));
        adapters.register("nf_google_play_games_lib", new Rec("games"));
        Intent request = new Intent("pick");
        // Result code 99007 reaches both adapters, core first; code 5 reaches only the games
        // adapter.
        for (int code : new int[]{99007, 5}) {
            activity.startActivityForResult(request, code);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        }
        assertEquals(Arrays.asList("core result 99007", "games result 99007", "games result 5"), calls);

        // A new AdInterface drives the same app overlay, and idle(0) runs the posted visibility
        // change.
        new AdInterface().ShowLoadingView();
        idle(0);
        assertEquals(View.VISIBLE, app.overlayView.getVisibility());
        new AdInterface().HideLoadingView();
        idle(0);
        assertEquals(View.GONE, app.overlayView.getVisibility());

        // Logger debug goes on only while the property holds "com.nf.common.lib"; any other value
        // turns it off at the next updateLogcatSwitch.
        ShadowSystemProperties.override("debug.nf.show.app.logcat", "com.nf.common.lib");
        app.updateLogcatSwitch();
        assertTrue(Logger.isDebug());
        ShadowSystemProperties.override("debug.nf.show.app.logcat", "other.app");
        app.updateLogcatSwitch();
        assertFalse(Logger.isDebug());
    }
}
