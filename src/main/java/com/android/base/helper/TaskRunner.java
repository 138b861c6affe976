package com.android.base.helper;

public class TaskRunner {

    /**
     * Runs the task's doWork on the background thread of TaskManager, one task after another.
     */
    public static void run(final BackgroundTask task) {
        TaskManager.getInstance().execute(task::doWork);
    }
}
