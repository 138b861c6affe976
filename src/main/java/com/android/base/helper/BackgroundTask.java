package com.android.base.helper;

/**
 * Work for a background thread, handed to TaskRunner.run.
 */
public abstract class BackgroundTask {

    protected abstract void doWork();
}
