package com.android.base.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the app's background tasks (see TaskRunner) and keeps the ones not yet finished, so
 * clear() can drop them.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Future<?>> pending = new ArrayList<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    synchronized void execute(Runnable task) {
        for (Iterator<Future<?>> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().isDone()) it.remove();
        }
        pending.add(executor.submit(task));
    }

    /**
     * Cancels every task not yet finished; a running one is interrupted.
     */
    public synchronized void clear() {
        for (Future<?> future : pending) {
            future.cancel(true);
        }
        pending.clear();
    }
}
