package com.meltezo.adsdkgroup.utils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class ThreadUtils {

    /**
     * The scheduler for blocking work (downloads, file writes).
     */
    public static Scheduler scheduler() {
        return Schedulers.io();
    }
}
