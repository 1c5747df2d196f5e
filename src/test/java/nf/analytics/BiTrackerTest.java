/*
 * Checks the analytics tracker end to end by reading its events back from the lines
 * FirebaseAnalytics writes to the log under its own tag, which count matches by prefix and await
 * polls for. Before each start, shared preferences under "nf_common_lib" are seeded to fake
 * elapsed days and online time, and some are read back afterwards to check what the start rewrote.
 * The first test starts a host activity and checks that queued events are sent by the timer after
 * the activity pauses, and not while it is resumed. The second test feeds Remote Config values
 * from a JSON file and checks renamed events, milestone lists and that each milestone fires only
 * once.
 */
package nf.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.nf.example.HostActivity;
import com.nf.firebase.FirebaseRemoteConfigManager;
import com.nf.jni.JniService;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import core.sdk.ad.AdManager;
import core.sdk.util.Preferences;
import core.sdk.util.RemoteConfig;

// BiTracker and Remote Config are process singletons: the default-mode start runs first (a), the override after (b).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class BiTrackerTest {
    /**
     * Milliseconds in a day (24 × 3,600,000), used to back-date first_open_time.
     */
    static final long DAY = 86400000L;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("nf_common_lib", 0);
    }

    /**
     * Counts logged lines starting with "logEvent " plus the given text, so a bare prefix also
     * matches longer names, e.g. "Retention1" matches "Retention1 {nf_value=1}" and
     * "purchase_redvenue_" matches "purchase_redvenue_1.99".
     */
    private static long count(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.startsWith("logEvent " + event)).count();
    }

    /**
     * Polls up to 80 times at 100 ms, about 8 seconds, then requires exactly one match, so a
     * missing send and a duplicate send both fail.
     */
    private static void await(String event) throws InterruptedException {
        for (int i = 0; i < 80 && count(event) == 0; i++) Thread.sleep(100);
        assertEquals(event, 1, count(event));
    }

    @Test
    public void aHostStartQueuesRetentionUntilFirebaseAnswersAndTicksSendItInBackground() throws Exception {
        // Two days back, so the start is expected to keep this first-open time and store
        // running_days 2.
        long firstOpen = System.currentTimeMillis() - 2 * DAY;
        // 300000 ms is five minutes of online time, reported after the pause as
        // online_5mins_alltime; the per-day count of 4 must come back as 0.
        prefs().edit().putLong("first_open_time", firstOpen).putInt("int_natural_day_count", 4)
                .putLong("online_all_time", 300000).commit();
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // Runs work posted to the main looper, such as task listeners, so the start's callbacks
        // finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firstOpen, prefs().getLong("first_open_time", 0));
        assertEquals(2, prefs().getLong("running_days", 0));
        assertEquals(0, prefs().getInt("int_natural_day_count", -1));

        host.pause();
        // A queued event is sent by the timer with its own name as value.
        await("d2_retention {nf_value=d2_retention}");
        await("online_5mins_alltime {nf_value=");

        host.resume();
        // 600000 ms is ten minutes, the next all-time milestone, written while the activity is
        // resumed so it must wait for the next pause.
        prefs().edit().putLong("online_all_time", 600000).commit();
        Thread.sleep(5500); // one timer period: nothing is reported in the foreground
        assertEquals(0, count("online_10mins_alltime"));
        host.pause();
        await("online_10mins_alltime");
    }

    @Test
    public void bRemoteConfigOverridesNamesListsAndValuesAndEachMilestoneFiresOnce() throws Exception {
        File server = tmp.newFile();
        // Server values: lib_bi_log_value false and one-entry lists for total level and online
        // time; "k" and "s" are passed as they stand.
        Files.write(server.toPath(), ("{\"k\":\"BI_MI\",\"s\":\"[1]\",\"lib_bi_log_value\":\"false\","
                + "\"bi_total_level\":\"[2]\",\"bi_online_all_time\":\"[5]\"}").getBytes());
        System.setProperty("firebase.remoteconfig.file", server.getPath());
        // Day 1, past the first 24 hours: the 24-hour counters must not move.
        prefs().edit().putLong("first_open_time", System.currentTimeMillis() - DAY)
                .putLong("ads_time_24hours", 60000).putLong("lifetime_ads_24hours", 300000).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Preferences.init(activity);
        RemoteConfig.init(activity);
        FirebaseRemoteConfigManager.start(activity, null);
        // Lets the Remote Config listeners run so their values are in place before AdManager init
        // below reads them.
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.getAppManager().init(activity, null, null);
        // One day past first open gives Retention1 with value 1.
        assertEquals(1, count("Retention1 {nf_value=1}"));

        BiTracker bi = AdManager.getAdTracker();
        // Three level_end events pass the single entry 2 of bi_total_level, so game_complete_2
        // must appear once and not again at 3.
        for (int i = 0; i < 3; i++) JniService.onEventCount("level_end", "");
        for (int i = 0; i < 5; i++) {
            bi.stopCounter();
            bi.resetCounter();
            bi.clearCounter();
            bi.resetCounter();
        }
        // cost_1.99 ends in a price and yields purchase_redvenue_1.99 with the sku as value;
        // unknown_sku still counts toward the two purchase_success_times but adds no revenue
        // event.
        bi.recordPurchase("cost_1.99");
        bi.recordPurchase("unknown_sku");
        for (String e : new String[]{"game_complete_2 {}", "firstday_complete_3 {}", "int_show_alltime_5 {}",
                "int_show_3 {}", "rv_show_1 {}", "rv_show_alltime_5 {nf_value=5}", "lifetime_ads_24hours_s_300 {}",
                "purchase_redvenue_1.99 {nf_value=cost_1.99}"}) {
            assertEquals(e, 1, count(e));
        }
        // Must not appear: game_end, the 24-hour counters on a day past the first 24 hours, and
        // any adstime_ event.
        for (String e : new String[]{"game_end", "int_show_in24hours", "rv_show_in24hours", "adstime_"}) {
            assertEquals(e, 0, count(e));
        }
        assertEquals(2, count("purchase_success_times"));
        assertEquals(1, count("purchase_redvenue_"));

        // Mode 1 names a one-entry list's milestone after that entry; set after init, so test a's
        // timer cannot reach it with a's list.
        prefs().edit().putLong("online_all_time", 300000).commit();
        await("duration_5m {}");

        // Same running day again: no second retention event, per-day counters kept.
        AdManager.getAppManager().init(activity, null, null);
        assertEquals(1, count("Retention1"));
        // The per-day count built up above is kept rather than reset.
        assertEquals(5, prefs().getInt("int_natural_day_count", 0));
    }
}
