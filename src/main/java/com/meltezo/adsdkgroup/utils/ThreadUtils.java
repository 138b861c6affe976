package com.meltezo.adsdkgroup.utils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * One background thread, so tracked events leave in the order they were made.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The scheduler for blocking work (downloads, file writes).
     */
    public static Scheduler scheduler() {
        return Schedulers.io();
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
