/*
 * Runs the TradPlus ad manager end to end on a Robolectric host: loads at start, then rewarded,
 * interstitial, banner, native, splash and manual loading. start writes a Remote Config file, sets
 * an eCPM system property, builds the host and waits for the TradPlus-initSdk thread. It also
 * attaches a listener that turns each status or reward callback into a short code such as "S4:8"
 * or "r4:1". Tests advance the main looper with idle and compare each burst of codes through
 * expect, which clears the list, so each expectation covers only what happened since the last one.
 * app reads private SplashAdManager fields by reflection.
 */
package com.nf.tradplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.example.HostActivity;
import com.nf.jni.JniService;
import com.nf.service.SplashAdManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.sdk.ad.AdManager;
import core.sdk.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class TradPlusAdsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Codes are S for a status, R and r for the two reward callback forms, each followed by type
     * and status.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private TradPlusAdManager tp;

    // The game's start; returns once the SDK init task has scheduled the loads.
    private void start(String remoteConfig) throws Exception {
        File f = tmp.newFile("rc.json");
        Files.write(f.toPath(), remoteConfig.getBytes());
        System.setProperty("firebase.remoteconfig.file", f.getPath());
        // An eCPM of 2.5 is 0.0025 per impression (2.5 / 1000), the revenue the Singular and
        // ad_impression checks expect.
        System.setProperty("tradplus.standin.ecpm", "2.5");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        tp = TradPlusAdManager.getInstance();
        tp.loadEnabled = true; // an earlier test's pending 9320 died with its looper
        AdEventHelper.setAdListener(new AdListener() {
            public void AdStatusListen(AdInfo i) { events.add("S" + i.mType + ":" + i.mStatus); }
            public void OnVideoAdReward(AdInfo i) { events.add("R" + i.mType + ":" + i.mStatus); }
            public void OnVideoAdReward(int t, int s, String id, String p, String g, String a) { events.add("r" + t + ":" + s); }
        });
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("TradPlus-initSdk")) t.join(5000);
        }
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Compares the whole list, so a missing or extra code fails, then clears it for the next
     * burst.
     */
    private void expect(String... codes) {
        assertEquals(Arrays.asList(codes), events);
        events.clear();
    }

    /**
     * setAccessible lets this read fields that are not visible from the test's package.
     */
    private Object app(String field) throws Exception {
        Field f = SplashAdManager.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(AdManager.getAppManager());
    }

    /**
     * True only when a single item under the tag contains every part; parts spread over several
     * items do not count.
     */
    private boolean logged(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String p : parts) all &= item.msg.contains(p);
            if (all) return true;
        }
        return false;
    }

    private ViewGroup view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void hostStartLoadsAfterTheDelaysAndARewardedConfigAdReachesTheGame() throws Exception {
        start("{}");
        idle(1900); // lib_tp_rv_delay is 2000 ms from the init task
        assertFalse(tp.checkAD(4));
        // The extra 100 ms reaches the 2000 ms mark, and the load events are then cleared before
        // the show.
        idle(100);
        events.clear();
        String reward = "{\"mType\":4,\"mCpPlaceId\":\"reward\"}";
        assertTrue(JniService.CheckConfigAd(reward));
        JniService.ShowConfigAd(reward);
        // The flag and the overlay are set as soon as the show starts, before the looper runs the
        // ad.
        assertTrue((Boolean) app("skipLockScreen"));
        assertEquals(View.VISIBLE, ((View) app("overlayView")).getVisibility());
        idle(0);
        // The rewarded sequence is status 8, both reward forms with status 1, then status 15;
        // afterwards the flag and overlay are cleared.
        expect("S4:8", "r4:1", "R4:1", "S4:15");
        assertFalse((Boolean) app("skipLockScreen"));
        assertEquals(View.GONE, ((View) app("overlayView")).getVisibility());
        assertTrue(logged("Singular", "adRevenue adPlatform=TradPlus, currency=USD, revenue=0.0025", "adGroupId=tp_rv_unit"));
        assertTrue(logged("FirebaseAnalytics", "logEvent ad_impression", "value=0.0025", "ad_platform=tradPlus"));
        assertTrue(logged("FirebaseAnalytics", "logEvent nf_tp_lib", "nf_name=ad_show", "nf_type=reward", "nf_value=reward"));
        // No Firebase event carries nf_platform.
        assertFalse(logged("FirebaseAnalytics", "nf_platform"));
        assertEquals(1, Preferences.getLong("rv_total_count"));
        assertTrue(AdManager.getConfigAdManager().GetAdObject("reward").mLastTime > 0);
        // Code 1 has its own text, while an unknown code such as 3001 falls back to "tp_" plus the
        // number.
        assertEquals("network error", tp.getCodeText(1));
        assertEquals("tp_3001", tp.getCodeText(3001));
    }

    @Test
    public void interstitialWaitsForAnOldUserLoadingAndItsCooldown() throws Exception {
        start("{}");
        idle(2000);
        events.clear();
        tp.showAd(3, "level_end");
        // Right after start the interstitial is refused, and both reward forms and the status
        // report status 2.
        expect("r3:2", "R3:2", "S3:2");
        // Moves first_open_time back so the install is 61 s old.
        Preferences.putLong("first_open_time", System.currentTimeMillis() - 61000);
        idle(1000);
        tp.showAd(12, "reward_int");
        idle(0);
        expect("S12:8", "r12:1", "R12:1", "S12:15");
        assertFalse(tp.checkAD(3)); // loading is off for 2 s after a rewarded impression
        idle(2000);
        assertTrue(tp.checkAD(3));
        tp.showAd(3, "level_end");
        assertTrue((Boolean) app("skipLockScreen"));
        idle(0);
        // Unlike the rewarded sequence, the interstitial's reward forms carry status 1 (r) and
        // status 15 (R).
        expect("S3:8", "r3:1", "R3:15", "S3:15");
        assertFalse((Boolean) app("skipLockScreen"));
        // Counts only this interstitial; the refused show at the start is not counted.
        assertEquals(1, Preferences.getLong("int_total_count"));
        assertTrue(AdManager.getConfigAdManager().GetAdObject("level_end").mLastTime > 0);
        // A manual load right after the show still leaves type 3 not ready 2000 ms later.
        tp.onLoadAD(3, "");
        idle(2000);
        assertFalse(tp.checkAD(3));
    }

    @Test
    @Config(qualifiers = "land")
    public void bannersShowInTheirContainersAndTheNativeBannerRefreshes() throws Exception {
        start("{}");
        idle(1000);
        // One second after start, the banner (2) and the native banner (8) each report status 10.
        expect("S2:10", "S8:10");
        String banner = "{\"mType\":2,\"mCpPlaceId\":\"banner\"}";
        JniService.ShowConfigAd(banner);
        expect("S2:18", "S2:8");
        // In landscape the banner goes into the landscape container, and the portrait one stays
        // empty.
        assertEquals(1, view(R.id.banner_landscape).getChildCount());
        assertEquals(0, view(R.id.banner_portrait).getChildCount());
        JniService.CloseConfigAd(banner);
        expect("S2:15");
        assertEquals(View.GONE, view(R.id.banner_landscape).getVisibility());

        tp.showAd(8, "native_banner");
        expect("S8:18", "S8:8");
        assertEquals(1, view(R.id.native_banner_container).getChildCount());
        // No events arrive for 44999 ms; at 45000 ms the native banner reports 10, 18 and 8 again
        // as it refreshes.
        idle(44999);
        expect();
        idle(1);
        expect("S8:10", "S8:18", "S8:8");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeAdsAndSplashUseTheirContainers() throws Exception {
        start("{}");
        idle(3000);
        events.clear();
        assertEquals(1, view(R.id.tp_native_container).getChildCount());
        // Three seconds after start, the native ad sits in tp_native_container at 600 px wide
        // under xhdpi.
        assertEquals(600, view(R.id.tp_native_container).getLayoutParams().width);
        assertFalse(tp.checkAD(5)); // spent by the show that its load starts

        tp.showAd(13, "native_int");
        ViewGroup.MarginLayoutParams ad = (ViewGroup.MarginLayoutParams) view(R.id.native_interstitial_container).getLayoutParams();
        // 80 dp margins at 2 px a dp; the 72 px close button straddles the ad's top edge
        assertEquals(Arrays.asList(160, 160, 160, 160), Arrays.asList(ad.leftMargin, ad.topMargin, ad.rightMargin, ad.bottomMargin));
        View close = activity.findViewById(R.id.native_interstitial_close);
        // 160 - 36 is the ad's top margin less half of the 72 px button height.
        assertEquals(160 - 36, ((ViewGroup.MarginLayoutParams) close.getLayoutParams()).topMargin);
        idle(0);
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        View screen = activity.getWindow().getDecorView();
        // wholly on screen, in the right margin that is twice its width
        assertTrue(at[0] >= 0 && at[1] >= 0 && close.getWidth() == 72
                && at[0] + close.getWidth() <= screen.getWidth() && at[1] + close.getHeight() <= screen.getHeight());
        assertEquals(View.VISIBLE, view(R.id.native_interstitial_root).getVisibility());
        assertEquals(1, view(R.id.native_interstitial_container).getChildCount());
        // Clicking close reports status 15 and hides the root; the ad is ready again only after
        // the looper runs its reload.
        close.performClick();
        expect("S13:15");
        assertEquals(View.GONE, view(R.id.native_interstitial_root).getVisibility());
        assertFalse(tp.checkAD(13));
        idle(0);
        assertTrue(tp.checkAD(13)); // reloaded

        // The container and skipLockScreen are set at once, and idle(0) runs statuses 8 and 15,
        // which hide the container and clear the flag.
        tp.showAd(7, "Splash");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tp_splash_container).getVisibility());
        assertTrue((Boolean) app("skipLockScreen"));
        idle(0);
        expect("S7:8", "S7:15");
        assertEquals(View.GONE, activity.findViewById(R.id.tp_splash_container).getVisibility());
        assertFalse((Boolean) app("skipLockScreen"));
    }

    @Test
    public void manualLoadInitsATypeOnlyWhenTheGameLoadsIt() throws Exception {
        // The flag is given as the string "true".
        start("{\"lib_tp_manual_load\":\"true\"}");
        idle(5000);
        // Five seconds pass with no events and no rewarded ad ready, although without the flag it
        // is ready by 2000 ms.
        expect();
        assertFalse(tp.checkAD(4));
        // A load requested by the game for type 4 makes it ready after one looper pass.
        tp.onLoadAD(4, "");
        idle(0);
        assertTrue(tp.checkAD(4));
    }
}
