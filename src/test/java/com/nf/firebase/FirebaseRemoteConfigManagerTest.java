/*
 * Starts the Remote Config manager in a fresh activity, with remote values taken from a JSON file
 * named by a system property and a callback that collects each config list it gets. It also
 * records methods pushed on the GooglePlayCore_customMethod notification. The tests cover ads
 * before and after the fetch, what the callback receives, retries on a failed fetch and switching
 * configs off. They also check the log output of the analytics, crash and performance channels.
 */
package com.nf.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.ad.AdCallback;
import com.nf.ad.AdInfo;
import com.nf.jni.JniService;
import com.nf.model.ConfigEntry;
import com.nf.model.ConfigList;
import com.nf.notification.NFNotification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.Preferences;
import core.sdk.util.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteConfigManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Each callback delivery in order, including a null list.
     */
    final List<ConfigList<ConfigEntry>> configs = new ArrayList<>();
    final List<String> pushes = new ArrayList<>();

    /**
     * Subscribed by its name in start, so renaming it would stop pushes from arriving.
     */
    public void onPush(String method, Object... args) {
        pushes.add(method);
    }

    private void server(String json) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), json.getBytes());
        // Later fetches take their remote values from this file; with the property cleared, the
        // fetch fails.
        System.setProperty("firebase.remoteconfig.file", file.getPath());
    }

    private void start() {
        Logger.setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Preferences.init(activity);
        RemoteConfig.init(activity);
        // Subscribing before start means a push made during start or the first fetch is recorded.
        NFNotification.Subscribe("GooglePlayCore_customMethod", this, "onPush");
        FirebaseRemoteConfigManager.start(activity, new AdCallback() {
            @Override
            public void setConfigs(ConfigList<ConfigEntry> list) {
                configs.add(list);
            }
        });
    }

    private static Map<String, ConfigEntry> byKey(List<ConfigEntry> list) {
        Map<String, ConfigEntry> map = new HashMap<>();
        // A later entry with the same key replaces an earlier one.
        for (ConfigEntry e : list) map.put(e.key, e);
        return map;
    }

    private static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void startLoadsDefaultsFetchesTheServerAndGivesTheCallbackEveryNonAdKey() throws Exception {
        // The server sets srv_key, overrides lib_tp_app_id and adds an ad JSON for place srv_place
        // in group B.
        server("{\"srv_key\":\"v\",\"lib_tp_app_id\":\"srv_app\",\"srv_ad_json\":"
                + "\"{\\\"AdGroup\\\":\\\"B\\\",\\\"AdType\\\":3,\\\"CpPlaceId\\\":\\\"srv_place\\\",\\\"Status\\\":1}\"}");
        start();
        com.nf.ad.AdManager ads = AdManager.getConfigAdManager();
        assertNotNull(ads.GetAdObject("resume_int"));
        // Before the looper runs, default ads such as resume_int exist but the server's srv_place
        // does not.
        assertNull(ads.GetAdObject("srv_place"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, configs.size());
        Map<String, ConfigEntry> got = byKey(configs.get(0));
        // The callback gets every Remote Config key except those containing "_ad_json", whose
        // values become ad places instead.
        assertEquals(FirebaseRemoteConfig.getInstance().getAll().keySet().stream()
                .filter(k -> !k.contains("_ad_json")).collect(Collectors.toSet()), got.keySet());
        assertEquals("v", got.get("srv_key").value);
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_REMOTE, got.get("lib_tp_app_id").source);
        assertEquals("srv_app", got.get("lib_tp_app_id").value);
        // This default entry's name is its key in lower case, "lib_tp_b_unit_id".
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, got.get("lib_tp_b_unit_Id").source);
        assertEquals("lib_tp_b_unit_id", got.get("lib_tp_b_unit_Id").name);
        assertNotNull(ads.GetAdObject("srv_place"));
        assertEquals(1, pushes.size());
        // One appUpdate push follows the successful fetch.
        assertEquals("appUpdate", pushes.get(0));
        assertEquals(1, logs("nf_firebase_lib", "Installation auth token: "));
        // The registered tracker reads 30.0 for this key.
        assertEquals(30.0, core.sdk.firebase.FirebaseTracker.getDouble("lock_screen_time_double"), 0);
    }

    @Test
    public void failedFetchRetriesThreeTimesThenAppliesWhatIsThereAndConfigsCanBeSwitchedOff() throws Exception {
        FirebaseRemoteConfigManager early = new FirebaseRemoteConfigManager();
        assertEquals(300, early.getLong("InterstitialCd", 5));
        assertEquals(1, early.getLong("BackToMainAd", 5));
        // Before start, InterstitialCd reads 300 and BackToMainAd 1 whatever the fallback, while
        // other keys return the fallback 5.
        assertEquals(5, early.getLong("other", 5));

        System.clearProperty("firebase.remoteconfig.file");
        start();
        shadowOf(Looper.getMainLooper()).idle();
        // Three failed retries are logged, and the callback still runs once, with the default
        // lib_fcm_get_token = "true".
        assertEquals(3, logs("nf_firebase_lib", "Fetch failed reconnect times"));
        assertEquals(1, configs.size());
        assertEquals("true", byKey(configs.get(0)).get("lib_fcm_get_token").value);

        server("{\"firebase_configs_enabled\":\"false\"}");
        // The started manager is registered as the tracker "nf_firebase_lib".
        FirebaseRemoteConfigManager lib = (FirebaseRemoteConfigManager) AdManager.getAdapterManager().getTracker("nf_firebase_lib");
        lib.fetchConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, configs.size());
        // firebase_configs_enabled = "false" makes the callback receive null, while appUpdate is
        // pushed again.
        assertNull(configs.get(1));
        assertEquals(2, pushes.size());
    }

    @Test
    public void theFirebaseLibraryHandsEachChannelToItsStandIn() throws Exception {
        start();
        // Once started, Firebase_GetData answers true for Init.
        assertTrue(NFNotification.PushGetBool("Firebase_GetData", "Init"));
        // The JSON parameters become event parameters, giving level_end with {level=4}.
        JniService.onEventCount("level_end", "{\"level\":\"4\"}");
        AdInfo info = new AdInfo();
        info.mAdPlatform = "tradplus";
        info.mRevenue = 0.5;
        // An AdInfo becomes an ad_impression event carrying its platform and revenue as
        // ad_platform and value.
        NFNotification.Push("Firebase_onEvent", "LogEvent_AdInfo", info);
        JniService.onEventUserProperty("vip", "1");
        JniService.logException(new IllegalStateException("crash"));
        // The thrown exception and the text both reach Crashlytics with a throwable, so two
        // messages are expected.
        JniService.customMethod("LogExceptionStr", "text error");
        JniService.customMethod("LogNormal", "note");
        JniService.customMethod("LogPerfStart", "load");
        // A start and stop of the same name log one "Trace load" line.
        JniService.customMethod("LogPerfStop", "load");

        assertEquals(1, logs("FirebaseAnalytics", "logEvent level_end {level=4}"));
        assertEquals(1, logs("FirebaseAnalytics", "logEvent ad_impression {"));
        assertEquals(1, logs("FirebaseAnalytics", "ad_platform=tradplus"));
        assertEquals(1, logs("FirebaseAnalytics", "value=0.5"));
        assertEquals(1, logs("FirebaseAnalytics", "setUserProperty vip=1"));
        List<String> errors = ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .filter(l -> l.throwable != null).map(l -> l.throwable.getMessage()).collect(Collectors.toList());
        assertEquals(2, errors.size());
        assertTrue(errors.contains("crash") && errors.contains("text error"));
        assertEquals(1, logs("FirebaseCrashlytics", "note"));
        assertEquals(1, logs("FirebasePerformance", "Trace load "));
    }
}
