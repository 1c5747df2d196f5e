// Stand-in for androidx.work.WorkerParameters: the stand-in WorkManager passes no parameters.
package androidx.work;

public class WorkerParameters {
}
