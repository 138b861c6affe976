/*
 * Holds one shared manager per process that binds TodayStepService and passes its step counts on
 * to a list of listeners. Once connected, it registers an internal listener with the service,
 * reads the current count and pushes it to every listener; later service updates arrive through
 * that internal listener. currentSteps caches the last known count so getCurrentStep can answer
 * while unbound, and both getCurrentStep and setTodayStep rebind when no service is held. Bind
 * attempts are limited to one per two seconds, and a disconnect clears that limit and rebinds at
 * once. unbindStepService also clears the shared instance, so the next getInstance builds a fresh
 * manager.
 */
package com.meltezo.stepcounter.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.base.helper.ToastHelper;
import com.android.base.util.CollectionUtils;
import com.meltezo.stepcounter.StepCountListener;
import com.meltezo.stepcounter.TodayStepService;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 计步器管理
 */

public class StepServiceManager {
    private static StepServiceManager instance = null;
    /**
     * The same connection object is used for every bind and unbind, so unbindService receives the
     * connection that was bound.
     */
    private StepServiceConnection connection = new StepServiceConnection();
    private TodayStepService stepService;
    private int currentSteps;
    /**
     * Time of the last bind attempt, in milliseconds.
     */
    private long lastBindTime;
    private List<StepCountListener> listeners;
    private Context context;

    /**
     * Handed to the service; it stores each count, then notifies listeners in the order they were
     * added and skips null entries.
     */
    private StepCountListener stepListener = new StepCountListener() {
        @Override
        public void onStepCountChanged(int currentStep) {
            currentSteps = currentStep;
            if (CollectionUtils.isNotEmpty(listeners)) {
                for (StepCountListener listener : listeners) {
                    if (listener != null) listener.onStepCountChanged(currentSteps);
                }
            }
        }
    };

    private StepServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context passed on the first call is kept; later contexts are ignored until
     * unbindStepService clears the instance.
     */
    public static StepServiceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StepServiceManager.class) {
                if (instance == null) {
                    instance = new StepServiceManager(context);
                }
            }
        }
        return instance;
    }


    public void bindStepService() {
        long now = System.currentTimeMillis();
        // Calls within 2000 ms of the last attempt do nothing. The first call always passes
        // because lastBindTime starts at 0.
        if (now - lastBindTime > 2000){
            lastBindTime = now;
            if (connection == null) {
                connection = new StepServiceConnection();
                CrashReport.postCatchedException(new Exception("walkEarnConn is null, getCurrentStep " + currentSteps));
            }
            if (context!=null) {
                // BIND_AUTO_CREATE creates the service if it is not already running.
                context.bindService(new Intent(context, TodayStepService.class), connection, Context.BIND_AUTO_CREATE);
            } else {
                CrashReport.postCatchedException(new Exception("BaseApp.instance is null " + currentSteps));
            }
        }
    }

    /**
     * 解绑服务
     */
    public void unbindStepService() {
        if (connection != null) {
            context.unbindService(connection);
            stepService = null;
            // This manager is dropped, and listeners added to it are not carried over to the next
            // instance.
            instance = null;
        }
    }

    public int getCurrentStep() {
        if (stepService != null) {
            // While bound, the cache is refreshed from the service.
            currentSteps = stepService.getTodaySteps();
        } else {
            // While unbound, the cached value is returned and a bind is attempted.
            bindStepService();
            CrashReport.postCatchedException(new Exception("todayStepService is null, getCurrentStep " + currentSteps));
        }
        return currentSteps;
    }

    public void setTodayStep(int currentStep) {
        // The cache is updated before the service call, so getCurrentStep returns this value even
        // while unbound.
        this.currentSteps = currentStep;
        if (stepService != null) {
            stepService.setTodaySteps(currentStep);
        } else {
            bindStepService();
            CrashReport.postCatchedException(new Exception("todayStepService is null, setTodayStep " + currentSteps));
        }
    }

    private class StepServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The cast fails for any other binder type; every exception in this block shows an
                // unsupported-device toast and is reported.
                TodayStepService.StepServiceBinder binder = (TodayStepService.StepServiceBinder) service;
                stepService = binder.getService();
                stepService.addStepListener(stepListener);
                currentSteps = stepService.getTodaySteps();
                // Listeners added before the connection receive the current count here.
                if (CollectionUtils.isNotEmpty(listeners)) {
                    for (StepCountListener listener : listeners) {
                        if (listener != null)
                            listener.onStepCountChanged(currentSteps);
                    }
                }
            } catch (Exception e) {
                ToastHelper.show("当前设备不支持此功能");
                CrashReport.postCatchedException(new Exception("当前设备不支持此功能 " + e.getMessage()));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stepService = null;
            // Cleared so that the rebind below is not blocked by the two-second limit.
            lastBindTime = 0;
            bindStepService();
        }
    }

    public StepServiceManager addListener(StepCountListener listener) {
        if (listener == null) return this;
        if (listeners == null) listeners = new ArrayList<>();
        // Null listeners and duplicates are ignored.
        if (!listeners.contains(listener)) listeners.add(listener);
        return this;
    }

    public void removeListener(StepCountListener listener) {
        if (listeners != null) listeners.remove(listener);
    }
}
