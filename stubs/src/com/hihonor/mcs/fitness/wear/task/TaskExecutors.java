// Stands in for the Honor wearable SDK's executors (not on Maven Central): the listeners of a
// task run on the main thread, as they do with the SDK.
package com.hihonor.mcs.fitness.wear.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Where a task's listeners run. */
public final class TaskExecutors {
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private TaskExecutors() {
    }

    public static Executor getExecutor() {
        return MAIN;
    }
}
