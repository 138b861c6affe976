package com.meltezo.stepcounter;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts today's steps from the accelerometer through TodayStepDetector and hands each count to
 * its listeners. Bound in the app's own process: clients cast the binder to StepServiceBinder.
 */
public class TodayStepService extends Service {

    private final StepServiceBinder binder = new StepServiceBinder();
    private final List<StepCountListener> listeners = new ArrayList<>();
    private SensorManager sensorManager;
    private TodayStepDetector detector;

    private final StepCallback stepCallback = new StepCallback() {
        @Override
        public void onStepsChanged(int steps) {
            notifySteps(steps);
        }

        @Override
        public void onDayChanged() {
            // A new day starts from 0.
            notifySteps(0);
        }
    };

    public class StepServiceBinder extends Binder {

        public TodayStepService getService() {
            return TodayStepService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        startDetector();
    }

    /**
     * The detector loads the saved count, so a new one starts from whatever was saved last.
     */
    private void startDetector() {
        detector = new TodayStepDetector(this, stepCallback);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public int getTodaySteps() {
        return detector.getTodaySteps();
    }

    /**
     * The detector keeps its count to itself, so a different count is saved and the detector is
     * started again from it. The same count changes nothing, so steps the detector still holds
     * back are not lost.
     */
    public void setTodaySteps(int steps) {
        if (steps == detector.getTodaySteps()) return;
        sensorManager.unregisterListener(detector);
        detector.unregisterDateChangeReceiver();
        StepPreferences.saveTodaySteps(this, steps);
        startDetector();
    }

    public void addStepListener(StepCountListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    private void notifySteps(int steps) {
        for (StepCountListener listener : listeners) {
            listener.onStepCountChanged(steps);
        }
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(detector);
        detector.unregisterDateChangeReceiver();
        super.onDestroy();
    }
}
