// Stand-in for androidx.work.WorkManager: no scheduling or persistence; enqueued work runs
// at once, one request at a time, on a single background thread.
package androidx.work;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkManager {
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static WorkManager instance;
    final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new WorkManager(app != null ? app : context);
        }
        return instance;
    }

    public WorkContinuation beginWith(OneTimeWorkRequest request) {
        return new WorkContinuation(context, request);
    }
}
