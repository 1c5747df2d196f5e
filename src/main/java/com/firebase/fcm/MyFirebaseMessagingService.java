package com.firebase.fcm;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import sdk.core.util.EventBundle;
import sdk.core.util.Logger;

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
      Logger.log("nf_fcm_lib", "Message Notification Body: " + remoteMessage.getNotification().a());
    }
  }

  // Receives a refreshed registration token.
  @Override
  public void s(String token) {
    Logger.log("nf_fcm_lib", "Refreshed token received");
    storeToken(token);
  }

  private void storeToken(String token) {
    // Nothing is done with the token yet.
  }
}
