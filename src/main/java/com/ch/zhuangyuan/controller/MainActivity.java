package com.ch.zhuangyuan.controller;

import android.content.Intent;
import android.os.SystemClock;

import com.android.base.controller.BaseActivity;
import com.android.base.controller.BaseFragment;
import com.android.base.helper.ToastHelper;
import com.ch.zhuangyuan.controller.splash.Splash;
import com.ch.zhuangyuan.support_tech.push.PushIntentHandler;

/**
 * 启动页面，承载所有页面：先显示 Splash，之后 Home、Login 和其他页面都在它的页面栈上。
 */
public class MainActivity extends BaseActivity {
    /**
     * The running instance, for open(..) from outside a page.
     */
    private static MainActivity instance;

    private long lastBackTime;

    @Override
    public void onInit() {
        instance = this;
        push(Splash.newInstance(false));
    }

    /**
     * A push notification tapped while the app runs: PushIntentHandler decides where it goes. At a
     * cold start the splash is shown anyway.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PushIntentHandler.handleIntent(intent);
    }

    /**
     * Puts the page on top of the running MainActivity's page stack.
     */
    public static void open(BaseFragment page) {
        if (instance != null) {
            instance.push(page);
        }
    }

    /**
     * 再按一次退出：a second back press within 2 s finishes the app.
     */
    public void tryFinish() {
        long now = SystemClock.uptimeMillis();
        if (lastBackTime > 0 && now - lastBackTime < 2000) {
            finish();
        } else {
            lastBackTime = now;
            ToastHelper.show("再按一次退出");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
