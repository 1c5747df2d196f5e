/*
 * A WorkManager worker that writes one message to logcat and to standard output and then reports
 * success; the messaging service enqueues it for each received message.
 */
package com.firebase.fcm;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

  private static final String TAG = "MyWorker";

  public MyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
  }

  @NonNull
  @Override
  public Result doWork() {

    Log.d(TAG, "Performing long running task in scheduled job");
    System.out.println(">>> Performing long running task in scheduled job ");

    return Result.success();
  }
}
