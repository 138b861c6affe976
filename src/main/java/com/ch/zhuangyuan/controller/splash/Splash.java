/*
 * Shows the start screen and then routes to Home or Login. If no restart was requested and the
 * channel does not need its UI adapter, a splash ad loads and navigation waits for it to finish or
 * fail. Otherwise navigation is posted after 800 ms. Every path ends in navigateNext, which picks
 * the target from the stored access key and anonymity, then closes the splash.
 */
package com.ch.zhuangyuan.controller.splash;

import android.os.Handler;
import android.widget.FrameLayout;

import com.android.base.common.FragmentState;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.ad.callback.SplashCallback;
import com.ch.zhuangyuan.ad.load.SplashAdLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.controller.base.HomeBase;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.user.Login;
import com.ch.zhuangyuan.misc.ChannelUiChecker;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;

/**
* 欢迎页面
* */
public class Splash extends HomeBase {

    private FrameLayout splashContainer;

    // 是否从头再来
    private boolean restartFlag;

    /**
     * restartFlag true skips the ad and always leads to Login, even for a signed-in user.
     */
    public static Splash newInstance(boolean restartFlag) {
        Splash splash = new Splash();
        splash.restartFlag = restartFlag;
        return splash;
    }

    @Override
    public void onInit() {
        super.onInit();
        this.splashContainer = findView(R.id.layout_splash_container);
        if (!restartFlag && !ChannelUiChecker.needsUiAdapter()) {
            openSplashAd();
        } else {
            delayNavigate(800L);
        }
        AnalyticsLogger.logPage("");
    }

    private void openSplashAd() {
        AdHelper.ensureAds();
        SplashAdLoader.create(hostActivity(), "Splash", 0, splashContainer, AdSlotType.SPLASH,
                new SplashCallback() {
                    @Override
                    public void onShow() {
                        // The ad stays until it is skipped or times over (onFinish).
                    }

                    @Override
                    public void onFinish() {
                        Splash.this.delayNavigate(0L);
                    }
                })
                .setFailCallback(this::onAdFailed)
                .load();
    }

    /**
     * 闪屏广告加载失败
     */
    private void onAdFailed(String errorInfo) {
        delayNavigate(0L);
    }

    private synchronized void delayNavigate(long delay) {
        // new Handler() binds to the Looper of the thread that calls this method. A delay of 0
        // still posts the call rather than running navigateNext directly.
        new Handler().postDelayed(this::navigateNext, delay);
    }

    private void navigateNext() {
        // Guards against a callback arriving after the fragment is gone.
        if (FragmentState.isInvalid(this)) {
            return;
        }

        // Example: with restartFlag false, a non-empty access key and a non-anonymous user, Home
        // opens; an empty key or an anonymous user gets Login.
        if (!restartFlag && !StringUtils.isEmpty(App.user().getAccessKey()) && !App.isAnonymous()) {
            open(Home.newInstance());
        } else {
            open(Login.create(false));
        }
        close();
    }

    @Override
    public int layoutId() {
        return R.layout.layout_splash;
    }
}
