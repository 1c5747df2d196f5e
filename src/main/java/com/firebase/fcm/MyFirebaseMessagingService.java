package com.firebase.fcm;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import core.sdk.util.EventBundle;
import core.sdk.util.Logger;
import core.sdk.util.Preferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nf.notification.NFNotification;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * Each call enqueues a new one-time MyWorker request with no uniqueness key, so every received
   * message queues its own run.
   */
  private void enqueueWorker(){
    OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
    WorkManager.getInstance(this).beginWith(work).enqueue();
  }
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // Logs the sender and the full data payload for every message.
    Logger.log("nf_fcm_lib", "Service From: " + remoteMessage.getFrom());
    Logger.log("nf_fcm_lib", "Message data payload: " + remoteMessage.getData());

    // Handle FCM Notification push
    EventBundle data = EventBundle.create("nf_name", "push_front");
    data.source = "nf_fcm_lib";
    // Sent for every message, whether or not it carries a notification payload.
    NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", "nf_fcm_lib", data);

    // Schedule worker
    enqueueWorker();

    // Check if message contains a notification payload.
    if (remoteMessage.getNotification() != null) {
      Logger.log("nf_fcm_lib", "Message Notification Body: " + remoteMessage.getNotification().getBody());
    }
  }

  // Receives a refreshed registration token.
  @Override
  public void onNewToken(String token) {
    Logger.log("nf_fcm_lib", "Refreshed token received");
    storeToken(token);
  }

  // Stored like a fetched token. The service may run without the activity, so preferences are
  // opened here.
  private void storeToken(String token) {
    Preferences.init(getApplicationContext());
    Preferences.putString("FirebaseToken", token);
  }
}
