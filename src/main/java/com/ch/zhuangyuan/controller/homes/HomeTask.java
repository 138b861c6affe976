/*
 * Hosts the task tab as a JS-bridge web page. onInit builds the task.html URL from the access key
 * and device flags for notifications, battery optimization and whether the Taobao package is
 * installed. Messages from the page are parsed into JsBridgeData and dispatched back onto this
 * fragment, whose public methods run reward videos, report results to the server and show reward
 * dialogs. On each resume it reports any pending permission tasks the user has since completed and
 * asks the page to reload. A login event arriving over EventBus reloads the page with the new key
 * and makes the next resume skip that reload message.
 */
package com.ch.zhuangyuan.controller.homes;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.NetworkHelper;
import com.android.base.helper.PackageHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.helper.download.DownloadHelper;
import com.android.base.jsbridge.BridgeHandler;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.android.base.net.exception.ApiException;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.ad.load.RewardVideoLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdRewardReporter;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;
import com.ch.zhuangyuan.ad.sdk.support.RewardListener;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.misc.BatteryOptimizer;
import com.ch.zhuangyuan.misc.DeepLinkRouter;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.controller.base.HomeBase;
import com.ch.zhuangyuan.remote.api.AdApi;
import com.ch.zhuangyuan.remote.api.AppApi;
import com.ch.zhuangyuan.remote.api.TaskApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.ErrorLogger;
import com.ch.zhuangyuan.remote.model.ResponseData;
import com.ch.zhuangyuan.remote.model.VmResultBoolean;
import com.ch.zhuangyuan.remote.model.VmResultInt;
import com.ch.zhuangyuan.support_tech.browser.js.JsBridgeData;
import com.ch.zhuangyuan.system.NotificationSettings;
import com.ch.zhuangyuan.views.gamead.GameAdOverlay;
import com.ch.zhuangyuan.views.dialog.reward.popup.RewardDialog;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.helper.UsageAccessHelper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTask extends HomeBase {
    /**
     * Set in onInit; lifecycle and refresh methods check it for null before use.
     */
    protected BridgeWebView webView;
    private ProgressBar progressBar;
    private JsBridgeData bridgeData;

    /**
     * Positive while a usage-access task waits to be claimed on resume; reset to 0 once its claim
     * is sent.
     */
    public int pendingTaskId;
    /**
     * Message sent to the page on resume, telling it to refresh its content.
     */
    private JsBridgeData reloadData = new JsBridgeData("webReload"); //重新加载

    /**
     * Permission tasks waiting for the user to come back from settings. This class only reads and
     * clears the two task flags and never uses pendingFlag.
     */
    public boolean pendingFlag, pendingNotifyTask, pendingBatteryTask;

    public static HomeTask newInstance(Home home) {
        HomeTask controller = new HomeTask();
        controller.home = home;
        return controller;
    }

    @Override
    public void onInit() {
        super.onInit();
        webView = findView(R.id.browser_js_web);
        progressBar = findView(R.id.browser_js_progress);

        String baseKey = App.user().getAccessKey();

        String url = UrlHelper.buildApiUrl("task.html");

        // The key is appended only when it is non-empty, so an anonymous user loads the page
        // without a baseKey.
        if (!TextUtils.isEmpty(baseKey)) {
            url += "&baseKey=" + baseKey;
        }

        // Flags are sent as 1 or 0.
        url += "&notify_is_open=" + (NotificationSettings.isEnabled(hostActivity()) ? 1 : 0);
        // The battery flag is only added above API 23 (M); on older versions the parameter is left
        // out rather than sent as 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            url += "&battery_is_open=" + (BatteryOptimizer.isIgnoringBatteryOptimization(hostActivity()) ? 1 : 0);
        }
        url += "&isInstallTaobao=" + (PackageHelper.isInstalled("com.taobao.taobao") ? 1 : 0);

        webView.loadUrl(url);
        // Registers for String events handled in onEventArrive; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setupWebView();
    }

    /**
     * 显示无网络链接视图
     */
    private void showNetworkNoneView() {
        // The overlay is shown only while the device is offline, and only if the layout contains
        // it.
        if (NetworkHelper.get(getContext()).isDisconnected()) {
            final View networkView = findView(R.id.network_none);
            if (networkView == null) return;
            ViewInflater.show(networkView);
            networkView.setOnClickListener(clicked -> onNetworkRetry(networkView, clicked));
        }
    }

    private void onNetworkRetry(View networkView, View clicked) {
        // A retry tap while still offline leaves the overlay in place and does nothing.
        if (!NetworkHelper.get(getContext()).isDisconnected()) {
            ViewInflater.hide(networkView);
            reloadPage();
        }
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden; any lower value shows it again and sets its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (AdSdk.getInstance().tryStartH5Task(hostActivity(), url, this::onUrlCallback)) {
                    return true;
                }
                if (DeepLinkRouter.route(HomeTask.this, url, true)) {
                    return true;
                }
                if (DeepLinkRouter.isHttpUrl(url) || url.startsWith("ne://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Other schemes open through ACTION_VIEW in a new task. If no app can handle
                    // them, the exception is printed and true is still returned, so the WebView
                    // never tries to load the URL itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

            }

            private void onUrlCallback(int scene) {
            }
        });
        webView.setDownloadListener(this::onDownloadStart);

        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Handles bridge messages with no registered handler. Dispatch receives this
                // fragment, the reply function and the fragment's bridgeData field, which is
                // distinct from the local of the same name.
                JsBridgeData bridgeData = JsBridgeData.parse(data);
                bridgeData.dispatch(HomeTask.this, function, HomeTask.this.bridgeData);
            }
        });
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Returns early when the fragment is detached, because a toast and startActivity need an
        // attached host.
        if (!isAdded()) return;

        // Only URLs ending in .apk go to the in-app downloader; everything else opens in an
        // external viewer.
        if (url.endsWith(".apk")) {
            ToastHelper.show("开始下载");
            DownloadHelper.getInstance().download(url);
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onPageResume() {
        super.onPageResume();
        // Each pending task is reported only once its permission is actually granted. The flag is
        // cleared as soon as the request is sent, whatever its result, and a task still not
        // granted stays pending for the next resume.
        if (pendingNotifyTask && NotificationSettings.isEnabled(hostActivity())) { //待办-通知
            AppApi.getInstance()
                    .fetchSystemMessage(1)
                    .subscribe(new ApiCallback<VmResultBoolean>(disposables) {
                        @Override
                        public void onSuccess(VmResultBoolean vm) {
                        }
                    });
            pendingNotifyTask = false;
        }
        if (pendingBatteryTask && BatteryOptimizer.isIgnoringBatteryOptimization(hostActivity())) { //待办-电池优化
            AppApi.getInstance()
                    .fetchSystemMessage(2)
                    .subscribe(new ApiCallback<VmResultBoolean>(disposables) {
                        @Override
                        public void onSuccess(VmResultBoolean vm) {
                        }
                    });
            pendingBatteryTask = false;
        }
        // The usage-access claim waits until no usage guide is needed, then sends pendingTaskId.
        if (pendingTaskId > 0 && !UsageAccessHelper.shouldShowUsageGuide()) {
            //待办-使用情况权限
            TaskApi.getInstance().fetchDailyReward(pendingTaskId)
                    .subscribe(new ApiCallback<ResponseData>(disposables) {
                        @Override
                        public void onSuccess(ResponseData data) {
                        }
                    });
            pendingTaskId = 0;
        }

        // 首次显示和登录后重新加载时不再通知页面刷新
        if (!firstResume && webView != null && !skipResume) {
            webView.onResume();
            webView.send(reloadData.toJson());
        }
        firstResume = false;
        skipResume = false;
        showNetworkNoneView(); //检查网络
        AnalyticsLogger.logPage("任务");
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        if (webView != null) webView.onPause();
    }

    private boolean firstResume = true;
    private boolean skipResume = false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String data) {

        // 登录成功后带上新的 baseKey 重新加载任务页
        if (data.contains("login_sucess")) {
            // A limit of -1 keeps trailing empty parts, so "login_sucess#abc" gives baseKey abc,
            // while "login_sucess#" gives an empty key and nothing reloads.
            final String[] split = data.split("#", -1);

            String url = UrlHelper.buildApiUrl("task.html");

            if (!TextUtils.isEmpty(split[1])) {
                url += "&baseKey=" + split[1];
                url += "&notify_is_open=" + (NotificationSettings.isEnabled(hostActivity()) ? 1 : 0);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    url += "&battery_is_open=" + (BatteryOptimizer.isIgnoringBatteryOptimization(hostActivity()) ? 1 : 0);
                }
                url += "&isInstallTaobao=" + (PackageHelper.isInstalled("com.taobao.taobao") ? 1 : 0);
                // Resumes the WebView before loading and sets skipResume, so the following
                // onPageResume does not also send the reload message.
                webView.onResume();
                webView.loadUrl(url);
                skipResume = true;
            }
        }
    }


    public void reloadPage() {
        if (webView != null) webView.reload();
    }

    /**
     * from must be decimal integer text, because it is parsed into the reward type passed to the
     * overlay.
     */
    public void showRewardDialog(int gold, String title, String from, boolean isRachet) {
        GameAdOverlay.create(this, gold, title, RewardListener.fromType(Integer.parseInt(from)));
    }

    public void doSignInTask(int signFirstNum) {
        // The sign-in award is reported with signFirstNum only after the video grants a reward. A
        // positive result shows a dialog, and any other result or a failure is sent to
        // ErrorLogger.
        RewardVideoLoader.create(this, "签到动图", 0, new RewardCallback() {
            @Override
            public void onReward() {
                AdApi.getInstance().reportAdAward(RewardListener.AD_TASK_AUTO_SIGN, signFirstNum)
                        .subscribe(new ApiCallback<VmResultInt>(disposables) {
                            @Override
                            public void onSuccess(VmResultInt vm) {
                                if (vm.result > 0) {
                                    RewardDialog.show(HomeTask.this, vm.result, "签到动图奖励", RewardDialog.STYLE_DEFAULT, AdSlotType.REWARD_POPUP);
                                } else {
                                    ErrorLogger.report("multi", String.valueOf(vm.result));
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                super.onFailure(e);
                                ErrorLogger.report("multi", e.getErrorMessage());
                            }
                        });
                // Runs right after the award request is subscribed, without waiting for its
                // result.
                AdRewardReporter.report();
            }
        }, AdSlotType.REWARD_VIDEO)
                .setFailCallback(this::onSignInVideoFailed)
                .load();
    }

    private void onSignInVideoFailed(String error) {
        claimTaskReward("任务大厅-签到视频");
    }

    public void doWatchVideoTask(final String id, final int type) {
        RewardVideoLoader.create(this, "任务大厅激励视频任务", 0, new RewardCallback() {
            @Override
            public void onReward() {
                // The task id is completed only after the reward video finishes. type 1 is passed
                // on as isRachet to showFragmentReward.
                TaskApi.getInstance().finishDailyTask(id)//id：任务id 视频
                        .subscribe(new ApiCallback<VmResultInt>(disposables) {
                            @Override
                            public void onSuccess(VmResultInt vm) {
                                if (vm.result > 0) {
                                    showFragmentReward(HomeTask.this, vm.result, "任务奖励弹窗", type == 1); //奖励页面
                                } else {
                                    ErrorLogger.report("signVideo", String.valueOf(vm.result));
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                super.onFailure(e);
                                ErrorLogger.report("signVideo", e.getErrorMessage());
                            }
                        });
                AdRewardReporter.report();
            }
        }, AdSlotType.REWARD_VIDEO)
                .setFailCallback(s -> onVideoFailed(type, s))
                .load();
    }

    private void onVideoFailed(int type, String error) {
        ToastHelper.show("视频溜走啦！再试一次吧~");
        // The toast always shows, but only type 0 tasks get a consolation reward when the video
        // fails.
        if (type == 0) {
            claimTaskReward("视频任务");
        }
    }

    private void claimTaskReward(final String from) {
        AdApi.getInstance().reportDoubleReward()
                .subscribe(new ApiCallback<VmResultInt>(disposables) {
                    @Override
                    public void onSuccess(VmResultInt vm) {
                        if (vm.result > 0) {
                            RewardDialog.show(HomeTask.this, vm.result, from, RewardDialog.STYLE_COMFORT, AdSlotType.REWARD_POPUP);
                            // After a positive reward the page is reloaded so the task list shows
                            // the new state.
                            reloadPage();
                        } else {
                            ErrorLogger.report("comfort", String.valueOf(vm.result));
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ErrorLogger.report("comfort", e.getErrorMessage());
                    }
                });
    }

    public void markTaskRead(int id) {
        // Uses the same endpoint as the pending usage-access claim; only failures are acted on, by
        // logging them.
        TaskApi.getInstance().fetchDailyReward(id)
                .subscribe(new ApiCallback<ResponseData>(disposables) {
                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ErrorLogger.report("readTask", e.getErrorMessage());
                    }

                    @Override
                    public void onSuccess(ResponseData vm) {
                    }
                });
    }

    /**
     * Always shows the default-style dialog on the given fragment with the given amount and title.
     */
    public void showFragmentReward(BaseFragment fragment, int gold, String title, boolean isRachet) {
        RewardDialog.show(fragment, gold, title, RewardDialog.STYLE_DEFAULT, AdSlotType.REWARD_POPUP);
    }

    @Override
    public int layoutId() {
        return R.layout.home_task;
    }
}
