/*
 * Tracks whether any of the app's activities is started, to time foreground spells and to open the
 * hot-start splash on returns from the background. startedCount rises in onActivityStarted and
 * falls in onActivityStopped. A rise from zero marks entry, and a fall to zero marks exit, when
 * the spell's start, end and length go to AnalyticsLogger. App registers one instance in
 * onInitialize.
 */
package com.ch.zhuangyuan.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.activity.TTDelegateActivity;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.controller.ad.SplashHotActivity;

/**
 * 记录应用在前台的时间; 回到前台时展示热启动开屏广告
 */

public class ActivityTimeTracker implements Application.ActivityLifecycleCallbacks {
  /**
   * Wall-clock millis of the latest foreground entry; it stays 0 until the first start, which is
   * how the cold start is told apart from a return.
   */
  private long activeStartTime;
  private boolean inForeground;
  private int startedCount;

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    startedCount++;
    if (startedCount > 0 && !inForeground) {
      inForeground = true;
      // Back from the background (the cold start has no start time yet): the hot splash ad.
      if (activeStartTime > 0) {
        SplashHotActivity.invoke(activity);
      }
      activeStartTime = System.currentTimeMillis();
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
    startedCount--;
    if (startedCount <= 0) {
      inForeground = false;
      long stopTime = System.currentTimeMillis();
      // A final stop of TTDelegateActivity is not logged, but inForeground is already false, so
      // the next start still counts as a return.
      if (activity.getClass().getSimpleName().equals(TTDelegateActivity.class.getSimpleName())) {
        return;
      }
      AnalyticsLogger.logForegroundTime(activeStartTime, stopTime, stopTime - activeStartTime);
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }
}
