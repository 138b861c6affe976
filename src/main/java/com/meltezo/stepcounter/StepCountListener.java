package com.meltezo.stepcounter;

/**
 * Gets today's step count from TodayStepService whenever it changes.
 */
public interface StepCountListener {

    void onStepCountChanged(int currentStep);
}
