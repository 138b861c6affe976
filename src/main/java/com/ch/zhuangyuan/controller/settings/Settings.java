/*
 * Runs the settings screen: every row's click goes through onClick. onClick opens sub-pages
 * (description, about, agreement, privacy), clears caches, checks for a new version, or handles
 * login and logout. onPageResume restyles the logout row each time the page comes back, so the row
 * tracks whether the user is currently anonymous. onInit also attaches the hidden EasterAgg
 * gesture to two views. Version checks run through AccountApi, with a callback given this
 * fragment's disposables.
 */
package com.ch.zhuangyuan.controller.settings;

import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.application.AppInfo;
import com.android.base.util.ActionListener;
import com.android.base.controller.BaseFragment;
import com.android.base.glide.ImageCacheManager;
import com.android.base.helper.BackgroundTask;
import com.android.base.helper.TaskRunner;
import com.android.base.helper.ToastHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.helper.download.DownloadPaths;
import com.android.base.net.exception.ApiException;
import com.android.base.view.Overlay;
import com.android.base.x5.X5Helper;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.controller.MainActivity;
import com.ch.zhuangyuan.controller.user.Login;
import com.ch.zhuangyuan.misc.H5ResourceCache;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmVersion;
import com.ch.zhuangyuan.support_tech.browser.BrowserManor;

import java.io.File;

/**
* 设置页
* */
public class Settings extends BaseFragment implements View.OnClickListener {
    /**
     * logoutView is kept because onPageResume restyles it; it stays null until onInit runs, which
     * onPageResume checks before using it.
     */
    private TextView logoutView;
    private TextView upgradeView;

    // AnalyticsLogger
    private String lastLogTag;

    public static Settings newInstance() {
        return new Settings();
    }

    @Override
    public void onInit() {
        titleBar().setTitle("");

        TextView userInfoView = findView(R.id.user_info);
        RelativeLayout aboutDecLayout = findView(R.id.about_dec);
        TextView clearCacheView = findView(R.id.clear_cache);
        RelativeLayout upgradeLayout = findView(R.id.upgrade_container);
        TextView aboutView = findView(R.id.about);
        TextView agreementView = findView(R.id.agreement);
        TextView privacyView = findView(R.id.privacy);
        upgradeView = findView(R.id.upgrade);
        logoutView = findView(R.id.logout);

        userInfoView.setOnClickListener(this);
        aboutDecLayout.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        logoutView.setOnClickListener(this);


        upgradeView.setText(String.format("", "1.0.2"));

        // Touching egg_view1 and then egg_view2 within three seconds opens the EasterAgg page.
        EasterAgg.bindTouchListeners(this, findView(R.id.egg_view1), findView(R.id.egg_view2));
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (logoutView != null) {
            logoutView.setText("");

            // Anonymous users see the row styled as a login button and signed-in users see a
            // logout button; the click handler branches the same way.
            if (App.isAnonymous()) {
                ViewInflater.styleAsLogin(logoutView);
            } else {
                ViewInflater.styleAsLogout(logoutView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_dec: {
                open(AboutDec.newInstance());
                break;
            }

            case R.id.clear_cache:
                // The memory cache is cleared on the calling thread, while the download folder on
                // external storage is deleted in a BackgroundTask. The X5 and H5 caches are
                // cleared right after that task starts, and the toast appears without waiting for
                // the folder deletion to finish.
                ImageCacheManager.getInstance().clearMemory();
                TaskRunner.run(new BackgroundTask() {
                    @Override
                    protected void doWork() {
                        ImageCacheManager.getInstance().deleteFolder(Environment.getExternalStorageDirectory() + File.separator + DownloadPaths.FOLDER, false);
                    }
                });
                X5Helper.clearCache(App.instance().getApplicationContext(), false);
                H5ResourceCache.getInstance().clearCache();
                H5ResourceCache.getInstance().clearDownloads();

                ToastHelper.show("");
                AnalyticsLogger.logEvent("", "");
                break;
            case R.id.upgrade_container: {

                AccountApi.getInstance().fetchVersion()
                        .subscribe(new ApiCallback<VmVersion>(disposables) {
                            @Override
                            public void onSuccess(VmVersion version) {
                                // force == -1 means no upgrade is offered. Any other value hands
                                // the version to showUpgrade, which needs the host to be a
                                // MainActivity, or the cast throws ClassCastException.
                                if (version.force == -1) {
                                    ToastHelper.show("已经是最新版本！");
                                } else {
                                    version.showUpgrade((MainActivity) Settings.this.hostActivity());
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                // Failure handling is left to ApiCallback's default behaviour.
                                super.onFailure(e);
                            }
                        });

                break;
            }
            case R.id.about: {
                open(About.newInstance());
                AnalyticsLogger.logEvent("", "");
                break;
            }
            case R.id.agreement:
                open(BrowserManor.newInstance(UrlHelper.buildApiUrl("agreement.html")));
                AnalyticsLogger.logEvent("", "");
                break;
            case R.id.privacy:
                open(BrowserManor.newInstance(UrlHelper.buildApiUrl("privacy.html")));
                AnalyticsLogger.logEvent("", "");
                break;
            case R.id.logout: {

                if (App.isAnonymous()) {
                    open(Login.newInstance());
                } else {
                    // Signed-in users must confirm first. The listener given to
                    // setNegativeListener logs out, clears the navigator and opens a fresh Login,
                    // so the login page starts on an emptied stack.
                    Overlay.createAlert("你确定要退出" + AppInfo.getInstance().appName() + "")
                            .withCancelButton()
                            .withOkButton()
                            .setNegativeListener(new ActionListener() {
                                @Override
                                public void back() {
                                    App.logout();
                                    Settings.this.navigator().clear();
                                    Settings.this.open(Login.create(false));
                                }
                            }).show(hostActivity());
                }

                // The event is logged in both branches, before the alert is answered.
                AnalyticsLogger.logEvent("", lastLogTag);
                break;
            }

        }
    }

    @Override
    public int layoutId() {
        return R.layout.settings;
    }
}
