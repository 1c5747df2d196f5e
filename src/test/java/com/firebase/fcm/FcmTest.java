/*
 * Runs the FCM manager in a Robolectric activity after setting up logging, Preferences,
 * RemoteConfig and the Remote Config manager. The tests check that init asks for the notification
 * permission, creates the channel, stores the messaging token, turns on auto-init and subscribes
 * to a topic, and that it skips the token once Remote Config switches that off. They also check
 * that the Unity-facing custom methods report, open and offer the app details settings page. Push
 * opens, received messages and token refreshes must be logged or stored.
 */
package com.firebase.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.firebase.FirebaseRemoteConfigManager;
import com.nf.jni.JniService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.Preferences;
import core.sdk.util.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class FcmTest {
    /**
     * Holds the JSON file that the second Remote Config fetch reads its values from.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void start() {
        // With logging on, debug lines reach android.util.Log and so ShadowLog, which the log
        // counts read.
        Logger.setEnabled(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Preferences and RemoteConfig keep static handles that the managers read, so both are set
        // up before either manager starts.
        Preferences.init(activity);
        RemoteConfig.init(activity);
        FirebaseRemoteConfigManager.start(activity, null);
        FcmManager.getInstance().init(activity);
        // Runs the work init posted to the main looper, so each test sees init finished.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("nf_common_lib", 0);
    }

    private static long logs(String tag, String text) {
        // Counts the messages under a tag that contain the text, across everything logged so far
        // in the test.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void initAsksPermissionMakesTheChannelStoresTheTokenAndSubscribes() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        NotificationChannel channel = activity.getSystemService(NotificationManager.class)
                .getNotificationChannel("nf_fcm_channel");
        assertEquals("Notifications", channel.getName().toString());
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // The stored "FirebaseToken" entry must equal the token the messaging object hands out.
        assertEquals(messaging.getToken().getResult(), prefs().getString("FirebaseToken", null));
        // Auto-init and the "weather" topic are read from private fields of the messaging object
        // by reflection.
        assertEquals(true, ReflectionHelpers.getField(messaging, "autoInitEnabled"));
        assertTrue(((Set<?>) ReflectionHelpers.getField(messaging, "topics")).contains("weather"));
        // The adapter named "nf_fcm_lib" must be the manager singleton itself.
        assertSame(FcmManager.getInstance(), AdManager.getAdapterManager().getAdapter("nf_fcm_lib"));

        File server = tmp.newFile();
        Files.write(server.toPath(), "{\"lib_fcm_get_token\":\"false\"}".getBytes());
        // Pointing the system property at the file makes the next fetchAndActivate take
        // lib_fcm_get_token = "false" from it.
        System.setProperty("firebase.remoteconfig.file", server.getPath());
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // Clearing the stored values first means any token found afterwards came from the second
        // init.
        prefs().edit().clear().commit();
        FcmManager.getInstance().init(activity);
        idle();
        assertNull(prefs().getString("FirebaseToken", null));
    }

    @Test
    public void unityReachesTheAutoStartQuestionsAndTheSettingsPage() throws Exception {
        String onlyIfSupported = "{\"onlyIfSupported\":true}";
        // Until some activity resolves the app details settings intent, the availability check
        // with onlyIfSupported answers "false".
        assertEquals("false", JniService.customMethodByString("AutoPermissionAvailable", onlyIfSupported));
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.name = "SettingsPage";
        page.activityInfo.applicationInfo = new ApplicationInfo();
        page.activityInfo.packageName = page.activityInfo.applicationInfo.packageName = "com.android.settings";
        // Registers a settings activity for exactly this intent, so the package manager resolves
        // it and the checks turn true.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, page);
        assertEquals("true", JniService.customMethodByString("AutoPermissionAvailable", onlyIfSupported));
        assertEquals("true", JniService.customMethodByString("CheckRomHadAutoStart", "{}"));

        // Clears earlier starts so getNextStartedActivity sees only what the next calls launch.
        shadowOf(activity).clearNextStartedActivities();
        JniService.customMethod("GotoAutoPermission", "{\"open\":false,\"newTask\":true}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        JniService.customMethod("GotoAutoPermission", "{\"open\":true,\"newTask\":true}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.filterEquals(settings));
        // newTask true adds FLAG_ACTIVITY_NEW_TASK to the started settings intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        JniService.customMethod("ShowAutoDialog", "{\"title\":\"T\",\"content\":\"Allow auto start\",\"button\":\"Go\"}");
        // The dialog takes its message and positive button text from the JSON.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Allow auto start", shadowOf(dialog).getMessage().toString());
        assertEquals("Go", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.filterEquals(settings));
        // The dialog's JSON has no newTask, and the intent its button starts lacks the flag.
        assertEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void pushOpeningReceivedMessageAndRefreshedToken() throws Exception {
        FcmManager.getInstance().onNewIntent(new Intent().putExtra("other", "x"));
        FcmManager.getInstance().onNewIntent(new Intent().putExtra("google.message_id", "m1"));
        // Only the intent carrying google.message_id counts as an opened push, giving one
        // push_clicked event.
        assertEquals(1, logs("FirebaseAnalytics", "nf_name=push_clicked"));

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        message.putString("from", "sender");
        // RemoteMessage reads the sender from "from" and the notification body from
        // "gcm.notification.body".
        message.putString("gcm.notification.body", "hello");
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(1, logs("FirebaseAnalytics", "nf_name=push_front"));
        assertEquals(1, logs("nf_fcm_lib", "Message Notification Body: hello"));
        // The worker's line appears asynchronously, so this polls up to 50 times every 100 ms,
        // about five seconds, before asserting.
        for (int i = 0; i < 50 && logs("MyWorker", "Performing") == 0; i++) Thread.sleep(100);
        assertEquals(1, logs("MyWorker", "Performing long running task in scheduled job"));

        service.onNewToken("refreshed");
        assertEquals("refreshed", prefs().getString("FirebaseToken", null));
    }
}
