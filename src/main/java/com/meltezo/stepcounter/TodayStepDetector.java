/*
 * Turns raw accelerometer readings into a daily step count that is saved to StepPreferences. Each
 * sensor event becomes a magnitude, and detectPeak finds peaks and valleys in the stream of
 * magnitudes. processAcceleration accepts a peak as a step when it is far enough in time from the
 * last one and its peak-to-valley swing passes a threshold that adapts to recent swings. countStep
 * then holds back the first steps of a burst before crediting them. A broadcast receiver and each
 * notification check whether the calendar date changed; if it did, they zero the count and tell
 * the callback, and the owner must call unregisterDateChangeReceiver when it drops the detector.
 */
package com.meltezo.stepcounter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.android.base.helper.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detector for pedometer
 **/

class TodayStepDetector implements SensorEventListener {

    /**
     * Used for preferences and for registering and unregistering the date receiver, so it must
     * stay valid while the receiver is registered.
     */
    private Context context;
    /**
     * May be null; every call on it is guarded.
     */
    private StepCallback listener;

    private final String tag = "TodayStepDetector";

    /**
     * Steps credited today; each change to it is written to StepPreferences.
     */
    private int todaySteps;
    /**
     * Date in yyyy-MM-dd form that todaySteps belongs to; comparing it with currentDate is how a
     * new day is detected.
     */
    private String todayDate;
    private BroadcastReceiver mDateChangeReceiver;
    /**
     * saves the current data
     */
    float[] accelValues = new float[3];
    /**
     * history value
     */
    final int historyLength = 4;
    /**
     * saves the newest four data
     */
    float[] stepHistory = new float[historyLength];
    /**
     * the number of saved data in stepHistory
     */
    int historyCount = 0;
    /**
     * when detect that accelValues becomes greater, the flag rising is true
     */
    boolean rising = false;
    /**
     * risingCount counts consecutive non-falling samples, and lastRisingCount keeps that run
     * length when a fall ends it, so detectPeak can judge how long the climb to a peak lasted.
     */
    int risingCount = 0, lastRisingCount = 0;
    /**
     * saves the last wasRising value
     */
    boolean wasRising = false;
    /**
     * Magnitudes at the last detected peak and valley; their difference is the swing tested in
     * processAcceleration.
     */
    float peakValue = 0, valleyValue = 0;

    /**
     * Times in milliseconds; lastStepTime starts at 0, so the first peak always passes the
     * interval test.
     */
    long lastStepTime = 0, previousStepTime = 0, currentTime = 0;
    /**
     * saves the acceleration
     */
    float magnitude = 0, lastMagnitude = 0;
    /**
     * the min difference between peak and valley
     */
    final float minAmplitude = (float) 1.3;
    /**
     * dynamic threshold
     */
    float dynamicThreshold = (float) 2.0;
    /**
     * the detected min time interval of two steps
     */
    int minStepInterval = 400;

    /**
     * 连续快速的步数
     */
    private int quickStepCount = 0;

    //前后两次计步的时间
    private long prevStepStamp = 0, lastStepStamp = 0;

    /**
     * The stored count and date are loaded before resetIfNewDay, so a count saved on an earlier
     * day is zeroed before the listener first hears it.
     */
    public TodayStepDetector(Context context, StepCallback listener) {
        this.context = context;
        this.listener = listener;
        todaySteps = StepPreferences.getTodaySteps(this.context);
        todayDate = StepPreferences.getTodayDate(this.context);
        resetIfNewDay();
        registerDateChangeReceiver();
        notifyStepCount();
    }

    /**
     * Both date and time changes are watched, so a clock set by hand also triggers the day check.
     */
    private void registerDateChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mDateChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())
                        || Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                    LogHelper.log(tag, "ACTION_DATE_CHANGED");
                    // Nothing is reset unless the freshly formatted date differs from todayDate.
                    resetIfNewDay();
                }
            }
        };
        context.registerReceiver(mDateChangeReceiver, intentFilter);
    }

    /**
     * The owner calls this when it drops the detector, so a dropped detector no longer runs the
     * day check.
     */
    void unregisterDateChangeReceiver() {
        context.unregisterReceiver(mDateChangeReceiver);
    }

    /**
     * Synchronized because it is reached both from the broadcast receiver and from the sensor path
     * through notifyStepCount.
     */
    private synchronized void resetIfNewDay() {
        if (!currentDate().equals(todayDate)) {
            todaySteps = 0;
            StepPreferences.saveTodaySteps(context, todaySteps);
            todayDate = currentDate();
            StepPreferences.saveTodayDate(context, todayDate);
            // Also clears the burst counter and timestamps, so a burst begun before midnight
            // starts over.
            setTodaySteps(0);
            // Called after the stored values are reset, so a callback that reads them sees the new
            // day.
            if (listener != null) listener.onDayChanged();
        }
    }


    /**
     * SimpleDateFormat uses the default time zone, so the day boundary follows local time.
     */
    private String currentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    private void notifyStepCount() {
        // The day check runs before reporting, so once the date has changed the listener gets 0
        // rather than the previous day's total.
        resetIfNewDay();
        if (listener != null) listener.onStepsChanged(todaySteps);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the three axis values are copied; their combined magnitude does not depend on how
        // the device is held.
        for (int i = 0; i < 3; i++) {
            accelValues[i] = event.values[i];
        }

        magnitude = (float) Math.sqrt(accelValues[0] * accelValues[0]
                + accelValues[1] * accelValues[1] + accelValues[2]
                * accelValues[2]);
        // A device at rest reads close to gravity, about 9.8, so steps appear as swings around
        // that value.
        processAcceleration(magnitude);
    }

    private void processAcceleration(float newMagnitude) {

        // The first sample only seeds lastMagnitude; a sample of exactly 0 would also seed it
        // instead of being compared.
        if (lastMagnitude == 0) {
            lastMagnitude = newMagnitude;
        } else {
            //detected a peak
            if (detectPeak(newMagnitude, lastMagnitude)) {
                // previousStepTime keeps the last accepted time, so both tests below measure from
                // the same point even after the first one moves lastStepTime.
                previousStepTime = lastStepTime;
                currentTime = System.currentTimeMillis();
                // check the time interval between two steps and update the dynamic threshold
                if ((currentTime - previousStepTime >= minStepInterval) && (peakValue - valleyValue >= dynamicThreshold)) {
                    lastStepTime = currentTime;
                    //count this step
                    countStep();
                }

                // Any swing of at least minAmplitude feeds the threshold history, even one too
                // small to count as a step, so the threshold can fall again after strong steps.
                // Example: a swing of 1.5 against a threshold of 2.0 counts no step but is
                // recorded.
                if ((currentTime - previousStepTime >= minStepInterval) && (peakValue - valleyValue >= minAmplitude)) {
                    lastStepTime = currentTime;
                    dynamicThreshold = updateThreshold(peakValue - valleyValue);
                }
            }
            // Updated on every sample after the first, so detectPeak always compares neighbouring
            // samples.
            lastMagnitude = newMagnitude;
        }
    }

    //峰值谷值检测
    private boolean detectPeak(float newValue, float oldValue) {
        // The previous direction is kept so that a change of direction can be spotted.
        wasRising = rising;
        // Equal values count as rising, so a flat stretch does not end a climb.
        if (newValue >= oldValue) {
            rising = true;
            risingCount++;
        } else {
            lastRisingCount = risingCount;
            risingCount = 0;
            rising = false;
        }
        // 峰值 充分的上升 连续上升2次以上，或者峰值不小于20，认为有一步
        if (!rising && wasRising
                && (lastRisingCount >= 2
                || oldValue >= 20)) {
            // The peak is the sample just before the first fall. Example: seeded at 9.8, then 10.5
            // and 11.2 make two rises, and 10.9 falls, so 11.2 becomes the peak.
            peakValue = oldValue;
            return true;
        } else if (!wasRising && rising) {
            // 谷值
            valleyValue = oldValue;
            // The valley is the sample just before a rise that follows a fall; it is stored but
            // never reported as a step.
            return false;
        } else {
            return false;
        }
    }

    /**
     * 根据刚刚峰谷差值触发一步的权值，更新动态阈值
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private float updateThreshold(float amount) {
        // Until four swings are stored, the current threshold is returned unchanged.
        float newThreshold = dynamicThreshold;
        if (historyCount < historyLength) {
            stepHistory[historyCount++] = amount;
        } else {
            // Once the history is full, the threshold comes from the four swings stored before
            // this one; after that, the oldest swing is dropped.
            newThreshold = averageThreshold(stepHistory, historyLength);
            // Shifts left to keep the four newest swings in arrival order.
            for (int i = 1; i < historyLength; i++) {
                stepHistory[i - 1] = stepHistory[i];
            }
            stepHistory[historyLength - 1] = amount;
        }
        return newThreshold;
    }

    /**
     * 获得平均阈值
     */
    private float averageThreshold(float[] value, int valueNum) {
        float threshold = 0;
        float average;
        float sum = 0;
        for (int i = 0; i < valueNum; i++) {
            sum += value[i];
        }
        average = sum / historyLength;

        // Maps the average swing to a threshold band. Example: swings 5, 6, 7 and 8 average 6.5,
        // giving 2.3.
        if (average >= 8)
            threshold = (float) 4.3;
        else if (average >= 7 && average < 8)
            threshold = (float) 3.3;
        else if (average >= 4 && average < 7)
            threshold = (float) 2.3;
        else if (average >= 3 && average < 4)
            threshold = (float) 2.0;
        else {
            // Covers any average below 3.
            threshold = (float) 1.7;
        }
        return threshold;
    }

    /**
     * Steps less than 3 seconds apart form a burst. The first nine are held back, the tenth
     * credits all ten at once, and each later step adds one. A gap over 3 seconds restarts the
     * burst at 1 without crediting held steps. Example: ten steps 500 ms apart add 10 on the
     * tenth, but three steps followed by a 5 s pause add nothing.
     */
    private void countStep() {
        prevStepStamp = lastStepStamp;
        lastStepStamp = System.currentTimeMillis();

        // The first step ever compares against a stamp of 0, so it always starts a new burst.
        if (lastStepStamp - prevStepStamp <= 3 * 1000) {
            if (quickStepCount < 9) {
                quickStepCount++;
            } else if(quickStepCount == 9)  {
                quickStepCount++;
                // Adds the whole burst of ten: the nine held steps plus this one.
                todaySteps += quickStepCount;
                StepPreferences.saveTodaySteps(context, todaySteps);
                notifyStepCount();
            } else {
                // Inside a sustained walk, each step counts directly.
                todaySteps++;
                StepPreferences.saveTodaySteps(context, todaySteps);
                notifyStepCount();
            }
        } else {
            quickStepCount = 1;
        }
    }

    /**
     * Resets the burst state along with the count, so the next step starts a new burst.
     */
    private void setTodaySteps(int todaySteps) {
        this.todaySteps = todaySteps;
        quickStepCount = 0;
        prevStepStamp = 0;
        lastStepStamp = 0;
    }

    public int getTodaySteps() {
        // Returns the in-memory count without running the day check.
        return todaySteps;
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
