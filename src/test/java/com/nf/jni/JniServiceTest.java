/*
 * Drives the static JniService entry points against a Robolectric HostActivity and checks, through
 * one shared log, what reaches subscribed notification channels, the JniDelegate and Android
 * services. startHost clears the log and installs a fresh Delegate before each test, so the log
 * holds only that test's lines. Rec subscribes itself to a channel and writes one line per push,
 * and Delegate writes one line per callback it overrides. The expected lists therefore fix both
 * what each entry point dispatches and in what order. Other checks read Robolectric's ShadowLog by
 * tag, and the main looper is advanced with idle.
 */
package com.nf.jni;

import static com.nf.jni.JniService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.example.HostActivity;
import com.nf.notification.NFNotification;
import com.nf.tradplus.AdEventHelper;
import com.nf.tradplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.*;

import core.sdk.ad.AdManager;
import core.sdk.util.EventBundle;

@RunWith(RobolectricTestRunner.class)
public class JniServiceTest {
    /**
     * Static so that Rec and Delegate, which hold no test reference, can append to it; startHost
     * clears it, or lines from earlier tests would remain.
     */
    static final List<String> log = new ArrayList<>();
    Activity activity;

    // Records pushes to a channel; answers "ok".
    public static class Rec {
        final String channel;
        /**
         * Subscribing in the constructor means creating a Rec is all a test needs to do; the "on"
         * argument matches the name of the method below.
         */
        Rec(String channel) { this.channel = channel; NFNotification.Subscribe(channel, this, "on"); }
        public Object on(String method, Object... args) {
            // Only the text before the first underscore is logged, so "GPGames_customMethod" logs
            // as "GPGames", while a channel with no underscore, such as "Chan", logs whole.
            String line = channel.split("_")[0] + " " + method;
            // EventBundle arguments print through toBundle, as Bundle[{...}]; any other argument
            // prints with its own toString.
            for (Object a : args) line += " " + (a instanceof EventBundle ? ((EventBundle) a).toBundle() : a);
            log.add(line);
            // This is what customMethodByString returns once no delegate is set, as the "ok" check
            // in queriesAndThreeArgumentForms shows.
            return "ok";
        }
    }

    /**
     * Lines prefixed "d", "d pay" or "unity" tell delegate calls apart from channel pushes in the
     * shared log.
     */
    static class Delegate extends JniDelegate {
        public void UnitySendMessage(String o, String m, String p) { log.add("unity " + o + " " + m + " " + p); }
        public void onEventCount(String e, EventBundle b) { log.add("d " + e + " " + b.toBundle()); }
        public void toPay(int id, int type) { log.add("d pay " + id + " " + type); }
        public void customMethod(String m, String p) { log.add("d " + m); }
        public void customMethod(String m, String p1, String p2) { log.add("d " + m + " " + p1 + " " + p2); }
        /**
         * The string forms return their text rather than log it, so they are checked by return
         * value.
         */
        public String customMethodByString(String m, String p) { return "d " + m + " " + p; }
        public String customMethodByString(String m, String p1, String p2) { return "d " + m + " " + p1 + " " + p2; }
        /**
         * Type 0 yields an empty id and any other type yields "board" plus the type; for type_int
         * 2 that gives "board2" in the GPGames lines.
         */
        public String getLeaderBoardId(int type) { return type == 0 ? "" : "board" + type; }
    }

    @Before
    public void startHost() {
        // setup runs create, start and resume, so the host's views, such as the banner containers,
        // exist before a test starts.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        log.clear();
        new Delegate().setDelegate(new Delegate(), activity);
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; idle(0) runs only work
     * that is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void configAdsAndRefusalAsStatus2() throws Exception {
        AdEventHelper.setAdListener(new AdListener() {
            public void OnVideoAdReward(AdInfo i) { log.add("reward " + i.mType + " " + i.mStatus + " " + i.mPlaceId); }
        });
        // Waits up to five seconds for each thread whose name starts with "TradPlus", so their
        // work ends before the looper is advanced.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("TradPlus")) t.join(5000);
        idle(3000);
        // The entry points accept single-quoted JSON; with no land qualifier, the banner is
        // expected in R.id.banner_portrait.
        String banner = "{'mType':2,'mCpPlaceId':'banner'}";
        View container = activity.findViewById(R.id.banner_portrait);
        assertTrue(CheckConfigAd(banner));
        ShowConfigAd(banner);
        // Runs the posted show before the visibility is read.
        idle(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        CloseConfigAd(banner);
        idle(0);
        assertEquals(View.GONE, container.getVisibility());
        // level_end from the defaults: in its ProtectionTime, below its Frequency.
        ShowConfigAd("{'mType':3,'mCpPlaceId':'level_end','mValue':1}");
        // The refused show still reaches OnVideoAdReward with type 3, status 2 and the place id,
        // and it adds nothing else to the log.
        assertEquals(Arrays.asList("reward 3 2 level_end"), log);
    }

    @Test
    public void customMethodPushesThenHandsToTheDelegate() {
        new Rec("GPGames_customMethod");
        // Through Delegate.getLeaderBoardId, type_int 2 becomes board2, and score_long 99 is
        // pushed with it before the delegate is called.
        customMethod("SubmitScore", "{'type_int':2,'score_long':99}");
        customMethod("LeaderboardScores", "{'type_int':2}");
        // With an empty parameter no board is chosen, so the push is showAllLeaderboards instead
        // of showLeaderboard.
        customMethod("LeaderboardScores", "");
        // ShowSplashStatus sets the app manager's adEnabled without any push; "TRUE" in upper case
        // still counts as true.
        customMethod("ShowSplashStatus", "false");
        assertFalse(AdManager.getAppManager().adEnabled);
        customMethod("ShowSplashStatus", "TRUE");
        assertTrue(AdManager.getAppManager().adEnabled);
        // A name with no handling of its own reaches only the delegate.
        customMethod("Other", "x");
        // A SubmitScore with no fields adds no line at all, neither a push nor a delegate call, as
        // the expected list shows.
        customMethod("SubmitScore", "{}");
        customMethod("CopyTextToClipboard", "code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList("GPGames SubmitScore board2 99", "d SubmitScore",
                "GPGames LeaderboardScores showLeaderboard board2", "d LeaderboardScores",
                "GPGames LeaderboardScores showAllLeaderboards", "d LeaderboardScores",
                "d ShowSplashStatus", "d ShowSplashStatus", "d Other", "d CopyTextToClipboard"), log);
    }

    @Test
    public void eventsUserPropertiesAndPayments() throws Exception {
        for (String c : new String[]{"GameAnalytics", "BytePlusEvent", "HPAnalytics", "GooglePay_onGooglePayListener"}) new Rec(c);
        // Sends three events with l = 0, 1 and 2. The first two give three lines each (two
        // channels and the delegate), which is why the assertion skips six entries with subList(6,
        // ...).
        for (int i = 0; i < 3; i++) onEventCount("level_end", "{'l':'" + i + "'}");
        onEventUserProperty("vip", "1");
        // Firebase calls are checked through the "FirebaseAnalytics" log tag, not a channel, so
        // they never enter the shared log.
        String firebase = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(firebase.contains("logEvent level_end {l=2}") && firebase.contains("setUserProperty vip=1"));
        // Type 1 pushes Pay and type 2 pushes PaySubs on the GooglePay channel, each followed by
        // the delegate's toPay.
        toPay(7, 1);
        toPay(8, 2);
        // UnitySendMessage reaches only the delegate; none of the subscribed channels sees it.
        UnitySendMessage("Platform", "M", "p");
        // The third level_end hits BiTracker's 3-level milestones.
        assertEquals(Arrays.asList("GameAnalytics LogEvent_NFBundle level_end Bundle[{l=2}]",
                "BytePlusEvent LogEvent_JSON level_end {\"l\":\"2\"}", "HPAnalytics LogEvent_NFBundle game_end_tf_3 Bundle[{nf_value=3}]",
                "HPAnalytics LogEvent_NFBundle game_end_3 Bundle[{nf_value=3}]", "d level_end Bundle[{l=2}]",
                "BytePlusEvent UserProperty vip 1", "GooglePay Pay 7", "d pay 7 1",
                "GooglePay PaySubs 8", "d pay 8 2", "unity Platform M p"), log.subList(6, log.size()));
    }

    @Test
    public void queriesAndThreeArgumentForms() throws Exception {
        // Accepts an empty parameter and returns a path that exists as a directory.
        assertTrue(new File(customMethodByString("GetShareFilePath", "")).isDirectory());
        String p = Manifest.permission.POST_NOTIFICATIONS, ask = "{'permission':'" + p + "'}";
        assertEquals("false", customMethodByString("CheckPermission", ask));
        // Granting through the shadow application changes the very next answer, without recreating
        // the activity.
        shadowOf(activity.getApplication()).grantPermissions(p);
        assertEquals("true", customMethodByString("CheckPermission", ask));
        // Both auto-start queries answer "false" under Robolectric.
        assertEquals("false", customMethodByString("AutoPermissionAvailable", "{'onlyIfSupported':true}"));
        assertEquals("false", customMethodByString("CheckRomHadAutoStart", ""));
        // An unhandled name falls through to Delegate.customMethodByString, whose text comes back
        // unchanged.
        assertEquals("d Name {}", customMethodByString("Name", "{}"));

        new Rec("Chan");
        // While a delegate is set, the three-argument forms go only to it: this call logs "d Chan
        // a b" and pushes nothing.
        customMethod("Chan", "a", "b");
        assertEquals("d Chan a b", customMethodByString("Chan", "a", "b"));
        // Clearing the static delegate switches both three-argument forms to pushing on the
        // channel named by the method.
        JniDelegate.m_delegate = null;
        // With no delegate and no channel subscribed as "Name", the result is empty.
        assertEquals("", customMethodByString("Name", "{}"));
        customMethod("Chan", "a", "b");
        // The push returns Rec's "ok", and that becomes the string result.
        assertEquals("ok", customMethodByString("Chan", "c", "d"));
        assertEquals(Arrays.asList("d Chan a b", "Chan a b", "Chan c d"), log);

        // The "FirebaseCrashlytics" log item carries the throwable itself, so its message can be
        // compared.
        logException(new IllegalStateException("boom"));
        assertEquals("boom", ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).throwable.getMessage());
        assertEquals("google", getChannel());
    }
}
