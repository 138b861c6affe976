package com.meltezo.stepcounter;

/**
 * What TodayStepDetector reports to its owner: each new count and the start of a new day.
 */
interface StepCallback {

    void onStepsChanged(int steps);

    void onDayChanged();
}
