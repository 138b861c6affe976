/*
 * Shows today's steps as a progress ring, a goal message, and distance, time and calorie estimates
 * derived from the count. On init it binds the step service through the shared StepServiceManager
 * and registers itself as a listener. Counts either arrive pushed by the service through
 * onStepCountChanged or are pulled by refresh on resume and on pull-to-refresh, and both paths end
 * in updateDisplay. A higher pulled count is written back to the service, and onDestroy removes
 * the listener and unbinds.
 */
package com.meltezo.stepcounter.controller;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.SpanHelper;
import com.android.base.helper.TimeText;
import com.android.base.helper.ToastHelper;
import com.android.base.view.ColorfulButton;
import com.meltezo.stepcounter.R;
import com.meltezo.stepcounter.StepCountListener;

import java.text.DecimalFormat;

public class HomeWalk extends BaseFragment implements StepCountListener {

    /**
     * Static, so the double-press window is shared by every instance.
     */
    public static long lastBackPressTime;

    public static HomeWalk newInstance() {
        return new HomeWalk();
    }

    @Override
    public int layoutId() {
        return R.layout.home_walk;
    }

    private SwipeRefreshLayout swipeRefresh;
    private TextView stepNumText;
    private TextView ladderDescText;
    private RoundProgressBar progressBar;
    private TextView distanceText, timeText, calorieText;
    private ColorfulButton walkButton;
    private int currentSteps;
    private int lastNotifiedSteps;
    private StepServiceManager stepManager;

    @Override
    public void onInit() {
        stepManager = StepServiceManager.getInstance(hostActivity());
        // Binding completes asynchronously, so the listener added next is in place for the count
        // sent when the connection is made.
        stepManager.bindStepService();
        stepManager.addListener(this);
        swipeRefresh = findView(R.id.home_walk_swipe);
        swipeRefresh.setColorSchemeResources(R.color.color);
        swipeRefresh.setOnRefreshListener(this::requestRefresh);
        progressBar = findView(R.id.home_walk_progress);
        stepNumText = findView(R.id.home_Walk_num);
        ladderDescText = findView(R.id.home_walk_ladder_desc);
        walkButton = findView(R.id.home_walk_btn);
        distanceText = findView(R.id.home_walk_distance);
        timeText = findView(R.id.home_walk_time);
        calorieText = findView(R.id.home_walk_calorie);
        walkButton.setSelected(true);
    }

    private void requestRefresh() {
        refresh();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (rootView() != null) {
            // Posted to the root view so the refresh runs on a later pass of the main thread
            // rather than inside the resume call.
            rootView().post(this::refreshOnResume);
        }
    }

    private void refreshOnResume() {
        refresh();
    }

    private void refresh() {
        updateViews();
    }

    private void updateViews() {
        swipeRefresh.setRefreshing(false);
        // getCurrentStep returns the manager's cached count and starts a bind when no service is
        // held.
        updateDisplay(stepManager.getCurrentStep(), false);
    }

    @Override
    public void onStepCountChanged(int currentStep) {
        if (hostActivity() != null) {
            // Display work is moved to the UI thread; if the fragment has no host activity, the
            // count is dropped.
            hostActivity().runOnUiThread(() -> showSteps(currentStep));
        }
    }

    private void showSteps(int currentStep) {
        updateDisplay(currentStep, true);
    }

    private void updateDisplay(int currentStep, boolean invokedByStepCountListener) {
        // Pulled counts below the one shown are ignored, so the display never goes backwards when a
        // cached 0 arrives before binding. Pushed counts come from the service, so a new day's 0
        // shows.
        if (!invokedByStepCountListener && !isStepCountValid(currentStep)) {
            return;
        }
        // Only a rise in a pulled count is sent to the service, and lastNotifiedSteps stops the
        // same value from being sent twice.
        if (!invokedByStepCountListener && currentStep > lastNotifiedSteps) {
            stepManager.setTodayStep(currentStep);
            lastNotifiedSteps = currentStep;
        }
        // Views are touched only while the root view exists; otherwise even currentSteps stays
        // unchanged.
        if (rootView() != null) {
            currentSteps = currentStep;
            progressBar.setProgress(currentSteps);
            String numText = currentSteps + "步";
            // The last character, the unit, is shrunk to size 12.
            stepNumText.setText(SpanHelper.of(numText).size(12, numText.length() - 1, numText.length()).build());
            // 6000 matches the top label of the ring.
            if (currentSteps >= 6000) {
                ladderDescText.setText("今日已达标");
            } else {
                ladderDescText.setText("继续加油");
            }
            String disTxt = formatDistance();
            // The two-character unit at the end is shrunk.
            distanceText.setText(SpanHelper.of(disTxt).size(12, disTxt.length() - 2, disTxt.length()).build());
            String times = formatTime();
            // Index 2 is the hours unit only when TimeText.format gives two characters for the
            // hours.
            timeText.setText(SpanHelper.of(times).size(12, 2, 3).size(12, times.length() - 1, times.length()).build());
            String cal = formatCalorie();
            calorieText.setText(SpanHelper.of(cal).size(12, cal.length() - 2, cal.length()).build());
        }
    }

    private boolean isStepCountValid(int currentStep) {
        // Equal counts pass, so a refresh with an unchanged count still redraws.
        return currentStep >= currentSteps;
    }

    @Override
    public void onDestroy() {
        // The listener is removed before unbinding; unbinding also drops the shared manager
        // instance.
        stepManager.removeListener(this);
        stepManager.unbindStepService();
        super.onDestroy();
    }


    public String formatDistance() {
        DecimalFormat df = new DecimalFormat("#.##公里");
        // Example: 5000 steps / 2000 / 10 gives 0.25, followed by the unit.
        return df.format((float) currentSteps / 2000 * 1 / 10);
    }

    //消耗热量,千卡
    public String formatCalorie() {
        DecimalFormat df = new DecimalFormat("#.##千卡");
        // Example: 600 steps / 30 / 10 gives 2, followed by the unit.
        return df.format((float) currentSteps / 30 * 1 / 10);
    }

    //时长
    public String formatTime() {
        // Counts 100 steps as one minute: 6500 steps give 65 minutes, shown as 1 hour and 5
        // minutes.
        int total = (int) (currentSteps / 100f);
        int hours = total / 60;
        int minutes = total % 60;
        return TimeText.format(hours) + "时" + TimeText.format(minutes) + "分";
    }

    @Override
    public boolean onBackPressed() {
        handleBackPress();
        // The back press is always consumed here.
        return true;
    }

    //一秒内连按两次返回退出应用
    public void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        // A press within 1000 ms of the previous one exits. The stamp is updated either way, so
        // each press starts a new window.
        if (currentTime - lastBackPressTime <= 1000) {
            exitApp();
        } else {
            ToastHelper.show("再按一次返回退出应用");
        }
        lastBackPressTime = currentTime;
    }
}
