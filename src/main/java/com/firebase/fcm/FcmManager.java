/*
 * Connects Firebase Cloud Messaging to the host SDK as a single adapter. getInstance creates that
 * adapter and registers it under "nf_fcm_lib". init has to run first, because it stores the
 * activity that the permission request, channel creation, dialogs and settings intents all use.
 * init then creates a low-importance notification channel, fetches the token if remote config
 * allows it, subscribes to the "weather" topic, and routes the "Firebase_cloud_messaging" channel
 * to onFCMNotification. onNewIntent spots launches that came from a push and passes them to
 * handlePushData, which reports a click event.
 */
package com.firebase.fcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import core.sdk.callback.PermissionCallback;
import core.sdk.ad.AdManager;
import core.sdk.permission.PermissionHelper;
import core.sdk.util.EventBundle;
import core.sdk.util.Logger;
import core.sdk.util.Preferences;
import core.sdk.util.RemoteConfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nf.adapter.BaseAdapter;
import com.nf.notification.NFNotification;

import org.json.JSONObject;

public class FcmManager extends BaseAdapter {
   /**
    * Created on the first getInstance call and returned by every later call.
    */
   private static FcmManager instance;
   /**
    * Set only by init, and null before it, so every method that uses it depends on init having
    * run.
    */
   protected Activity activity;
   public String messageTitle = "FCM Message";
   public int messageCount = 0;

   private void requestNotificationPermission() {
      // Posting notifications only needs a runtime grant from API 33 onward; older versions skip
      // the request.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         // Request code 99006 tags the result, and the callback ignores it, so nothing here
         // depends on whether the user grants the permission.
         PermissionHelper.requestPermission(activity, 99006, "android.permission.POST_NOTIFICATIONS", new PermissionCallback() {
            @Override
            public void onResult(int requestCode) {
            }
         });
      }
   }

   public static FcmManager getInstance() {
      // Registration happens only on this first call, so the adapter manager holds exactly this
      // one instance.
      if (instance == null) {
         instance = new FcmManager();
         AdManager.getAdapterManager().register("nf_fcm_lib", instance);
      }
      return instance;
   }


   private void subscribeToWeatherTopic() {
      FirebaseMessaging.getInstance().subscribeToTopic("weather")
              .addOnCompleteListener(new OnCompleteListener<Void>() {
                 @Override
                 public void onComplete(@NonNull Task<Void> task) {
                    String msg = "Subscribed";
                    // The task result is only logged, and a failed subscription is not retried.
                    if (!task.isSuccessful()) {
                       msg = "Subscribe failed";
                    }
                    Log.d("FCMManager", msg);
                 }
              });
   }

   // fetchFcmToken fetches the registration token and stores it in the preferences
   public void fetchFcmToken() {
      // Get Firebase Cloud Messaging (FCM) token
      FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
         @Override
         public void onComplete(@NonNull Task<String> task) {
            // On failure the handler returns early, so any token stored earlier under
            // "FirebaseToken" stays in place.
            if (!task.isSuccessful()) {
               Logger.error("FirebaseM=Fetching FCM registration token failed" + task.getException());
               return;
            }
            // Get new FCM registration token
            String token = task.getResult();
            String msg = "FirebaseM=token fetched";
            Logger.info("nf_fcm_lib", msg);
            // Uses the same key as the messaging service's token-refresh handler, so the latest
            // token from either path wins.
            Preferences.putString("FirebaseToken", token);
         }
      });
   }


   @Override
   public void handlePushData(boolean fromBg) {
      // Only a launch from a push sends the "push_clicked" event; false does nothing.
      if (fromBg) {
         EventBundle data = EventBundle.create("nf_name", "push_clicked");
         data.source = "nf_fcm_lib";
         NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", "nf_fcm_lib", data);
      }
   }

   @Override
   public void init(Activity activity) {
      this.activity = activity;
      // 在Android 13 请求允许通知
      requestNotificationPermission();
      // Enabling auto-init lets Firebase create and refresh the registration token without an
      // explicit request.
      FirebaseMessaging.getInstance().setAutoInitEnabled(true);
      // Create channel to show notifications.
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // The channelName string becomes the channel id and channelDescription becomes the
         // user-visible name, following the NotificationChannel(id, name, importance) argument
         // order.
         String channelId  = activity.getString(R$string.channelName);
         String channelDescription = activity.getString(R$string.channelDescription);
         // Low importance shows notifications without sound.
         int importance = NotificationManager.IMPORTANCE_LOW;
         NotificationChannel channel = new NotificationChannel(channelId, channelDescription,
                 importance);
            NotificationManager notificationManager =
                  activity.getSystemService(NotificationManager.class);
         notificationManager.createNotificationChannel(channel);
      }

      // Get token by RemoteConfig flag
      if (RemoteConfig.getBoolean("lib_fcm_get_token")) {
         fetchFcmToken();
      }
      subscribeToWeatherTopic();

      // Subscribed last, after activity and the channel are set up, since incoming calls use
      // activity.
      NFNotification.Subscribe("Firebase_cloud_messaging", this, "onFCMNotification");
   }

   // The app's settings page, where the user can allow auto start and notifications
   private Intent settingsIntent() {
      return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
   }

   private void openSettings(boolean newTask) {
      Intent intent = settingsIntent();
      if (newTask) {
         // The new-task flag is needed when the start happens outside the current activity task.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      activity.startActivity(intent);
   }

   /**
    * Receiver of the "Firebase_cloud_messaging" channel. The two questions answer whether the
    * settings page can be opened on this device.
    */
   public Object onFCMNotification(String method, Object... args) {
      // ShowAutoDialog expects a JSONObject with title, content and an optional button label
      // (default "OK") and opens settings in the current task. GotoAutoPermission opens settings
      // only if args[0] is true, with args[1] selecting a new task. Both query names return
      // whether any activity resolves the settings intent, and every other case returns null.
      switch (method) {
         case "ShowAutoDialog":
            JSONObject text = (JSONObject) args[0];
            new AlertDialog.Builder(activity)
                    .setTitle(text.optString("title"))
                    .setMessage(text.optString("content"))
                    .setPositiveButton(text.optString("button", "OK"), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                          openSettings(false);
                       }
                    })
                    .show();
            break;
         case "GotoAutoPermission":
            if ((Boolean) args[0]) {
               openSettings((Boolean) args[1]);
            }
            break;
         case "AutoPermissionAvailable":
         case "CheckRomHadAutoStart":
            return settingsIntent().resolveActivity(activity.getPackageManager()) != null;
      }
      return null;
   }

   @Override
   public void onNewIntent(Intent intent) {
      boolean fromBg = false;
      Bundle extras=intent.getExtras();
      if (extras != null) {
         // Every key is checked, so a message id anywhere among the extras marks the launch, while
         // null extras leave fromBg false.
         for (String key: extras.keySet()) {
            // An FCM message id in the extras means the app was opened from a push
            if (key.equals("google.message_id")) {
               fromBg = true;
            }
         }
      }
      handlePushData(fromBg);
   }

}
