/*
 * Shows a full-screen splash ad when the app returns to the foreground and closes itself once the
 * ad ends, fails, or a timeout passes. onInit starts the ad load into the splash container and, at
 * the same time, a countdown of VmConf's splashAdTimeOut milliseconds. If the ad loads first, the
 * countdown is cancelled and the ad's own onFinish closes the screen; if the load fails or the
 * countdown expires first, the screen finishes right away. All exits go through finishIfAlive, and
 * onDestroy cancels any running timer.
 */
package com.ch.zhuangyuan.controller.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.FrameLayout;

import com.android.base.controller.BaseActivity;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.ad.callback.SplashCallback;
import com.ch.zhuangyuan.ad.load.SplashAdLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;

/**
 * 热启动开屏广告
 */
public class SplashHotActivity extends BaseActivity {
    /**
     * Set only by startCountDown and cleared by cancelCountDown or the timer's own onFinish; null
     * means no timeout is pending.
     */
    private SplashCountDown countDownTimer;
    private FrameLayout splashContainer;

    /**
     * A null caller is ignored, so this never throws for a missing activity.
     */
    public static void invoke(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, SplashHotActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int layoutId() {
        return R.layout.layout_splash;
    }

    @Override
    public int viewId() {
        return R.id.layout_splash_root;
    }

    @Override
    public void onInit() {
        super.onInit();
        splashContainer = findView(R.id.layout_splash_container);
        loadSplashAd();
        startCountDown();
        // The same slot key is used for the ad request and the page analytics, so both are
        // reported under one name.
        AnalyticsLogger.logPage(getSlotKey());    //应用内开屏
    }

    private void loadSplashAd() {
        AdHelper.ensureAds();
        SplashAdLoader
                .create(this, getSlotKey(), 0, splashContainer, AdSlotType.SPLASH, new SplashCallback() {
                    @Override
                    public void onShow() {
                        // The ad stays until it is skipped or times over (onFinish).
                    }

                    @Override
                    public void onFinish() {
                        // The ad has been skipped or has run its course, which is the normal exit
                        // once the ad was shown.
                        finishIfAlive();
                    }

                })
                .setSuccessCallback(d -> onAdLoaded(d))
                .setFailCallback(e -> onSplashAdFailed(e))
                .load();
    }

    private void onAdLoaded(CAdSplashData data) {
        // Once an ad is showing, the timeout must not close the screen in the middle of it, so
        // closing is left to the ad's onFinish.
        cancelCountDown();
    }

    private void onSplashAdFailed(String e) {
        finishIfAlive();
    }

    private void startCountDown() {
        try {
            if (countDownTimer == null) {
                // The timeout comes from remote config in milliseconds with a one-second tick; any
                // exception while building or starting it is only printed, leaving no timer and
                // only the ad callbacks to close the screen.
                countDownTimer = new SplashCountDown(VmConf.get().splashAdTimeOut, 1000);
                countDownTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field lets a later startCountDown create a fresh timer instead of
            // skipping because one seems to exist.
            countDownTimer = null;
        }
    }

    private void finishIfAlive() {
        // The ad callbacks and the timer can fire after the activity is gone, so finish is only
        // called while it is still alive.
        if (!isDestroyed()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the timer cannot fire its onFinish on a destroyed
        // activity.
        cancelCountDown();
        super.onDestroy();
    }

    private String getSlotKey() {
        return "hotSplash";
    }

    class SplashCountDown extends CountDownTimer {
        public SplashCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            finishIfAlive();
            // Clears the outer field so cancelCountDown later sees no timer to cancel.
            countDownTimer = null;
        }
    }

}
