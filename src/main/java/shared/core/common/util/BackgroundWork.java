/*
 * Runs tasks on one shared single-thread executor, so their doInBackground steps run one at a time
 * in the order they were submitted. Each step then posts the task's onPostExecute to its
 * activity's main thread.
 */
package shared.core.common.util;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundWork {

    public static ExecutorService executor;

    /**
     * Creates the executor only once; both execute and the tests' Work.settle call this before
     * they use the executor.
     */
    public static void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public abstract static class Task {
        public final Activity activity;

        public Task(Activity activity) {
            this.activity = activity;
        }

        public abstract void doInBackground();

        public abstract void onPostExecute();

        public void execute() {
            init();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // If doInBackground throws, runOnUiThread is never reached and onPostExecute
                    // does not run, so the tasks shown catch their own exceptions.
                    doInBackground();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute();
                        }
                    });
                }
            });
        }
    }
}
