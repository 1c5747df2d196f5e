// Stand-in for androidx.work.OneTimeWorkRequest: names the Worker class to run.
package androidx.work;

public class OneTimeWorkRequest {
    final Class<? extends Worker> workerClass;

    OneTimeWorkRequest(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }

    public static class Builder {
        private final Class<? extends Worker> workerClass;

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        /**
         * Keeps only the worker class; the library's request also gets an id.
         */
        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass);
        }
    }
}
