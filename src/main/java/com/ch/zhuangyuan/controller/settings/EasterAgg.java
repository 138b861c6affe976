/*
 * Provides a hidden developer page that another fragment opens through a timed two-view gesture.
 * The page shows the current user's phone, WeChat id and access key, the channel and location
 * data, and lets the API environment be switched. bindTouchListeners links the gesture through the
 * static lastTouchTime, which every caller shares. onInit binds the views, then refreshInfo fills
 * them and marks the active environment. Picking another environment stores it, logs the user out
 * and ends the process.
 */
package com.ch.zhuangyuan.controller.settings;

import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.android.base.application.AppConfig;
import com.android.base.controller.BaseFragment;
import com.android.base.helper.ClipboardHelper;
import com.android.base.helper.Pref;
import com.android.base.helper.ToastHelper;
import com.android.base.net.ServerConfig;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.misc.LocationHelper;
import com.ch.zhuangyuan.views.other.TapTouchListener;

public class EasterAgg extends BaseFragment implements View.OnClickListener {

    /**
     * Static so that the touch on the first view and the tap on the second can be compared, even
     * across fragment instances; it is zero until recordTouchTime first runs.
     */
    private static long lastTouchTime;
    TextView productionView, stagingView, testView, devView;
    TextView marketView, lbsView, accessKeyView, phoneView, wechatIdView;

    /**
     * view1 stamps the time and view2 opens the page, so the second tap must follow the first
     * within three seconds; tapping view2 without a recent view1 touch does nothing.
     */
    public static void bindTouchListeners(BaseFragment fragment, View view1, View view2) {
        view1.setOnTouchListener(new TapTouchListener(EasterAgg::recordTouchTime));
        view2.setOnTouchListener(new TapTouchListener(() -> {openOnQuickTaps(fragment);}));
    }

    private static void recordTouchTime() {
        lastTouchTime = System.currentTimeMillis();
    }

    private static void openOnQuickTaps(BaseFragment fragment) {
        // Example: a view1 touch at 10,000 ms and a view2 tap at 12,500 ms give 2,500 < 3000, so
        // the page opens, but a tap at 13,000 ms does not. Before any view1 touch the stamp is 0,
        // so the difference is far above the limit.
        if (System.currentTimeMillis() - lastTouchTime < 3000 && fragment != null) {
            fragment.open(EasterAgg.newInstance());
        }
    }

    public static EasterAgg newInstance() {
        return new EasterAgg();
    }

    @Override
    public int layoutId() {
        return R.layout.easter_agg;
    }

    @Override
    public void onInit() {
        productionView = findView(R.id.easter_agg_production);
        stagingView = findView(R.id.easter_agg_staging);
        testView = findView(R.id.easter_agg_test);
        devView = findView(R.id.easter_agg_dev);
        phoneView = findView(R.id.easter_agg_phone);
        wechatIdView = findView(R.id.easter_agg_wechatId);
        marketView = findView(R.id.easter_agg_market);
        lbsView = findView(R.id.easter_agg_lbs);
        accessKeyView = findView(R.id.easter_agg_access_key);

        productionView.setOnClickListener(this);
        stagingView.setOnClickListener(this);
        testView.setOnClickListener(this);
        devView.setOnClickListener(this);
        accessKeyView.setOnClickListener(EasterAgg::copyAccessKey);
        wechatIdView.setOnClickListener(EasterAgg::copyWechatId);

        refreshInfo();
    }

    private static void copyAccessKey(View v) {
        ClipboardHelper.copy(App.user().getAccessKey());
        ToastHelper.show("");
    }

    private static void copyWechatId(View v) {
        ClipboardHelper.copy(App.user().getWxCode());
        ToastHelper.show("");
    }


    private void refreshInfo() {
        phoneView.setText("" + App.user().getMobile());
        wechatIdView.setText("WxCode：" + App.user().getWxCode());
        accessKeyView.setText("AccessKey：" + App.user().getAccessKey());
        marketView.setText("" + AppConfig.channel
                    + " 更新后渠道：" + AppConfig.updatedChannel);
        lbsView.setText((App.isRestrict() ? "" : "") +
                "   Lat:" + LocationHelper.getLatitude() +
                "    Lon:" + LocationHelper.getLongitude());

        // Only one view is marked; any environment string other than dev, staging or test,
        // including production, selects the production view.
        switch (ServerConfig.getEnvironment()) {
            case "dev":
                devView.setSelected(true);
                break;
            case "staging":
                stagingView.setSelected(true);
                break;
            case "test":
                testView.setSelected(true);
                break;
            default:
                productionView.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // newEnv is stored under the apiEnv preference key. The dev entry returns early, so it can
        // show as selected but cannot be chosen here.
        String newEnv = null;
        switch (v.getId()) {
            case R.id.easter_agg_production:
                newEnv = "production";
                break;
            case R.id.easter_agg_staging:
                newEnv = "staging";
                break;
            case R.id.easter_agg_test:
                newEnv = "test";
                break;
            case R.id.easter_agg_dev:
                return;
        }

        // commit() writes synchronously and reports success. Only then is the user logged out, the
        // host activity finished and the process killed, and a failed write leaves everything as
        // it was.
        if (Pref.edit().putString("apiEnv", newEnv).commit()) {
            App.logout();
            hostActivity().finish();
            Process.killProcess(Process.myPid());
        }
    }

}
