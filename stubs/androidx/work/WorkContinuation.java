// Stand-in for androidx.work.WorkContinuation: enqueue() builds the request's Worker by
// reflection and runs doWork() on WorkManager's background thread; the result is logged.
package androidx.work;

import android.content.Context;
import android.util.Log;

public class WorkContinuation {
    private final Context context;
    private final OneTimeWorkRequest request;

    WorkContinuation(Context context, OneTimeWorkRequest request) {
        this.context = context;
        this.request = request;
    }

    /**
     * Returns nothing, where the library returns an Operation, and never retries or persists the
     * work.
     */
    public void enqueue() {
        WorkManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String name = request.workerClass.getName();
                try {
                    Worker worker = request.workerClass
                            .getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters());
                    Log.i("WorkManager", "Worker " + name + " result " + worker.doWork());
                } catch (Throwable t) {
                    Log.e("WorkManager", "Worker " + name + " failed", t);
                }
            }
        });
    }
}
