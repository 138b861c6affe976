/*
 * Handles clicks on an API-served ad. The first click registers a receiver for package added or
 * replaced broadcasts and sends the click tracking URLs. The click then goes to GDT handling, a
 * deep-link wakeup, an APK download or a landing page in ApiAdActivity. Download results come back
 * through the FileDownloader.DownloadListener callbacks, which record the file and start
 * installation, and install completion comes through AdDownloadTask.onInstalled. Boolean fields
 * carry state between repeated clicks. The activity is stored only by registerReceiver, so
 * handleClick must run before navigation or installation can use it.
 */
package com.meltezo.adsdkgroup.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.view.View;

import com.meltezo.adsdkgroup.callback.DownloadCallback;
import com.meltezo.adsdkgroup.callback.AdViewCallback;
import com.meltezo.adsdkgroup.activity.ApiAdActivity;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.helper.AppManager;
import com.meltezo.adsdkgroup.helper.DownloadManager;
import com.meltezo.adsdkgroup.helper.FileDownloader;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.download.AdDownloadTask;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.android.base.util.StringUtils;
import com.android.base.helper.ToastHelper;

import java.io.File;

/**
 * api广告点击处理器
 */
public class ApiAdClickHandler implements FileDownloader.DownloadListener, AdDownloadTask {

    private AdViewCallback clickListener;
    private DownloadCallback downloadListener;
    private AdEntity.AdExt adExt;
    /**
     * Touch coordinates passed to click tracking and to SdkLoaderAd.getReplacedUrl when building
     * landing-page and GDT request URLs.
     */
    private Point[] clickPoints;
    private View adView;
    private BaseAdRequestConfig requestConfig;

    //是否注册过广播
    private boolean activityRegistered;
    //广播监听
    private ReceiverApps packageReceiver;
    /**
     * Refreshed by openOrDownload on every call from AppManager.isInstalled.
     */
    private boolean packageInstalled;
    /**
     * Set only by registerReceiver; landing-page navigation, APK install and unregisterReceiver
     * all use it.
     */
    private Activity activity;
    /**
     * downloadStarted blocks a second download while one runs, and onFinished and onError clear
     * it; downloadFinished with downloadedFile lets a later click install instead of downloading
     * again.
     */
    private boolean downloadFinished;
    private boolean downloadStarted;
    private File downloadedFile;

    /**
     * Makes the click tracking URLs fire once per handler, however many times the ad is clicked.
     */
    private boolean clickTracked;
    /**
     * Timing values handed unchanged to every adApiClickTracks call.
     */
    private long[] trackingTimes;
    /**
     * Set once a GDT download response supplies a download URL, so later clicks skip that network
     * request.
     */
    private boolean downloadUrlResolved;
    /**
     * Used with adExt.reportNoRepeat to decide whether start-download tracking may fire again.
     */
    private boolean downloadTracked;

    public ApiAdClickHandler(
            AdEntity.AdExt adExt,
            Point[] points,
            long[] trackingTimes,
            View view,
            BaseAdRequestConfig requestConfig) {
        this.adExt = adExt;
        this.clickPoints = points;
        this.adView = view;
        this.requestConfig = requestConfig;
        this.trackingTimes = trackingTimes;
    }


    public void setClickListener(AdViewCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setDownloadListener(DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 处理点击事件核心逻辑
     * 先处理gdt广告，其余步骤分两种：
     * dplurl不为空【尝试跳转，跳转不成功，走下载逻辑】 dplurl为空【走下载逻辑】
     * 走下载逻辑，
     * 1/downloadUrl
     * 2/落地页url
     */
    public void handleClick(Activity activity, boolean withDownload, View view) {
        // The receiver and the activity reference are set up on the first click only.
        if (!activityRegistered) {
            activityRegistered = true;
            registerReceiver(activity);
        }
        if (!clickTracked) {
            //点击上报
            SdkLoaderAd.getInstance().adApiClickTracks(adExt.cliUrls, adView, clickPoints, trackingTimes);
            clickTracked = true;
        }

        //先处理gdt广告
        if (handleGdtClick(view)) {
            return;
        }

        //处理api
        //尝试wakeup，并上报结果
        boolean appOpened = false;
        // With a deep link, try-wakeup is tracked first, then either the success and installed
        // URLs or the error and not-installed URLs, depending on what tryOpenApp returns.
        if (StringUtils.isNotEmpty(adExt.dplurl)) {
            SdkLoaderAd.getInstance().adApiClickTracks(adExt.wakeUpTry, adView, clickPoints, trackingTimes);
            appOpened = AppManager.tryOpenApp(adExt.packageName, adExt.dplurl);
            if (appOpened) {
                SdkLoaderAd.getInstance().adApiClickTracks(adExt.wakeUpSuccess, adView, clickPoints, trackingTimes);
                SdkLoaderAd.getInstance().adApiClickTracks(adExt.appInstalled, adView, clickPoints, trackingTimes);
            } else {
                SdkLoaderAd.getInstance().adApiClickTracks(adExt.wakeUpError, adView, clickPoints, trackingTimes);
                SdkLoaderAd.getInstance().adApiClickTracks(adExt.appNotInstalled, adView, clickPoints, trackingTimes);
            }
        }

        //打开成功，后边就不用处理下载url，上报相关上报逻辑
        if (StringUtils.isNotEmpty(adExt.dplurl) && appOpened) {
            reportEvent("open", true);
            //上报应用打开
            adExt.reportAppOpened();
            return;
        }

        // When no deep link opened the app, a download URL takes priority over the landing page;
        // if neither is set, the click ends after tracking.
        if (StringUtils.isNotEmpty(adExt.downloadUrl)) {
            // reportDownloadStart runs even when openOrDownload launched an installed app or
            // withDownload was false.
            openOrDownload(withDownload);
            //开始下载上报
            reportDownloadStart();
        } else if (StringUtils.isNotEmpty(adExt.lpUrl)) {
            Intent intent = new Intent(activity, ApiAdActivity.class);
            String url = SdkLoaderAd.getReplacedUrl(view, clickPoints, adExt.lpUrl);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Called on every click, so it chooses a step from the current state: an installed package is
     * launched, a finished download is installed, and otherwise a download starts only if none is
     * running and withDownload is true. A click during a running download does nothing here.
     */
    public void openOrDownload(boolean withDownload) {
        // A fixed placeholder replaces a missing package name, so isInstalled and launchApp always
        // get a non-empty string.
        String packageName = StringUtils.isNotEmpty(adExt.packageName) ? adExt.packageName : "get_no_package_name";
        packageInstalled = AppManager.isInstalled(packageName);
        if (packageInstalled) {
            AppManager.launchApp(packageName);
        } else if (downloadFinished) {
            if (downloadedFile != null) {
                installApp(downloadedFile);
            }
        } else if (!downloadStarted) {
            if (withDownload) {
                download();
            }
        }
    }

    /**
     * The download is marked as started before the hand-off so that overlapping clicks do not
     * start a second one; this handler receives the results as the FileDownloader listener.
     */
    private void download() {
        downloadStarted = true;
        reportEvent("download", true);
        ToastHelper.show("开始下载");
        if (downloadListener != null) {
            downloadListener.onDownloadStart();
        }
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.download(adExt.downloadUrl, this);
    }


    /**
     * 处理gdt类型广告的点击，已处理时返回true
     */
    private boolean handleGdtClick(View v) {
        // For GDT API ads, the first click requests the click URL (the download or landing-page
        // URL, chosen by isGdtDownload) and stores the returned url. Once hasClick is set, later
        // clicks act on the stored URL directly.
        if (adExt.isGdtApi()) {
            if (adExt.hasClick) {
                //有点击进行页面跳转或者下载
                handleClickAction(v);
            } else {
                reportEvent("click_request", false);
                String gdtReplacedUrl = adExt.isGdtDownload() ? adExt.downloadUrl : adExt.lpUrl;
                SdkLoaderAd.getInstance()
                        .gdtApi(SdkLoaderAd.getReplacedUrl(v, clickPoints, gdtReplacedUrl))
                        .subscribe(new ResponseObserver<VmApiGdt>(null) {
                            @Override
                            public void onSuccess(VmApiGdt response) {
                                handleGdtResponse(response);
                            }

                            public void handleGdtResponse(VmApiGdt data) {
                                adExt.hasClick = true;
                                if (adExt.isGdtDownload()) {
                                    adExt.downloadUrl = data.url;
                                } else {
                                    adExt.lpUrl = data.url;
                                }
                                handleClickAction(v);
                                reportEvent("click_request_success", false);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                super.onFailure(e);
                                // A failure still marks the click as requested, so the next click
                                // goes to handleClickAction with the URL left unchanged.
                                adExt.hasClick = true;
                            }
                        });
            }
            return true;
        }
        // Download-type GDT ads that are not GDT API ads skip the click request and go straight to
        // the download flow.
        if (adExt.isGdtDownload()) {
            handleClickAction(v);
            return true;
        }
        return false;
    }

    /**
     * Download-type GDT ads go through requestGdtDownload; the others open lpUrl in ApiAdActivity
     * with the click coordinates substituted.
     */
    private void handleClickAction(View v) {
        if (adExt.isGdtDownload()) {
            requestGdtDownload(v);
        } else {
            Intent intent = new Intent(activity, ApiAdActivity.class);
            String url = SdkLoaderAd.getReplacedUrl(v, clickPoints, adExt.lpUrl);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * 请求下载（第一步请求点击地址获取下载地址，后边逻辑同api广告）
     */
    private void requestGdtDownload(View view) {
        // Once a download URL is known, the flow matches the plain API download path.
        if (downloadUrlResolved) {
            //已有download url，直接进行下载
            openOrDownload(true);
            reportDownloadStart();
            return;
        }

        // The request URL is getFallbackUrl after coordinate substitution.
        String url = SdkLoaderAd.getReplacedUrl(view, clickPoints, getFallbackUrl());
        SdkLoaderAd.getInstance()
                .gdtApi(url)
                .subscribe(new ResponseObserver<VmApiGdt>(null) {
                    @Override
                    public void onSuccess(VmApiGdt response) {
                        handleDownloadResponse(response);
                    }

                    @Override
                    public void onBefore() {
                        super.onBefore();
                    }

                    public void handleDownloadResponse(VmApiGdt data) {
                        // A response without a download object shows a retry toast; one with a
                        // download object but an empty downloadUrl is ignored without a message.
                        if (data != null && data.download != null) {
                            if (StringUtils.isNotEmpty(data.download.downloadUrl)) {
                                //更新数据
                                downloadUrlResolved = true;
                                adExt.downloadUrl = data.download.downloadUrl;
                                adExt.clickId = data.download.clickId;
                                //请求到下载地址，进入下载逻辑
                                openOrDownload(true);
                                //上报开始下载
                                reportDownloadStart();
                            }
                        } else {
                            ToastHelper.show("下载失败，请重新点击下载！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        ToastHelper.show("下载失败，请重新点击下载");
                    }
                });
    }

    /**
     * 上报广告下载
     */
    private void reportDownloadStart() {
        //一次性上报，且没有上报过，所以需要上报
        //或者多次上报
        if (adExt.reportNoRepeat == 0 || !downloadTracked) {
            // Example: with reportNoRepeat 0, every call fires the start URLs; with any other
            // value only the first call does, because downloadTracked then stays true.
            downloadTracked = true;
            SdkLoaderAd.getInstance().adDownloadTracks(adExt.startDownloadMonitorUrls, adExt.clickId);
        }
    }


    /**
     * Registers this handler with ReceiverApps before starting the installer, which uses the
     * activity stored by registerReceiver.
     */
    private void installApp(File apkFile) {
        //安装应用
        reportEvent("install", true);
        ReceiverApps.addListener(this);
        AppManager.installApk(apkFile, activity);
    }

    @Override
    public void onStart(long total) {

    }

    @Override
    public void onProgress(long current, long total) {

    }

    /**
     * Clears downloadStarted and sets downloadFinished, so a later openOrDownload installs the
     * saved file instead of downloading again; installation also starts right away.
     */
    @Override
    public void onFinished(File file) {
        //记录下载完成状态
        downloadedFile = file;
        downloadFinished = true;
        downloadStarted = false;
        reportDownloadFinish();
        //开始安装
        installApp(file);
    }

    @Override
    public void onError(String message) {
        // Only the running flag is reset, so the next click with withDownload true starts a fresh
        // download.
        downloadStarted = false;
    }

    /**
     * These AdDownloadTask members return fixed defaults; only packageName reflects the ad.
     */
    @Override
    public ActionCallback downloadedCall() {
        return null;
    }

    @Override
    public int source() {
        return 0;
    }

    @Override
    public int interval() {
        return 0;
    }

    @Override
    public boolean hasAward() {
        return false;
    }

    @Override
    public String packageName() {
        return StringUtils.isNotEmpty(adExt.packageName) ? adExt.packageName : "get_no_package_name";
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public void setPackageName(String packageName) {

    }

    /**
     * Sends the download-finish and start-install monitor URLs together, tagged with the click ID;
     * downloadedFile must already be set, which onFinished does before calling this.
     */
    public void reportDownloadFinish() {
        //上报下载完成命令
        reportEvent("download_finish", true);
        if (downloadListener != null) {
            downloadListener.onDownloadFinish(downloadedFile.getName(), adExt.title);
        }

        SdkLoaderAd.getInstance().adDownloadTracks(adExt.finishDownloadMonitorUrls, adExt.clickId);
        SdkLoaderAd.getInstance().adDownloadTracks(adExt.startInstallMonitorUrls, adExt.clickId);
    }

    /**
     * Install completion ends the listener with onCancel and fires the end-install and app-active
     * monitor URLs.
     */
    @Override
    public void onInstalled() {
        reportEvent("install_finished", true);
        if (downloadListener != null) {
            downloadListener.onCancel();
        }

        SdkLoaderAd.getInstance().adDownloadTracks(adExt.endInstallMonitorUrls, adExt.clickId);
        SdkLoaderAd.getInstance().adDownloadTracks(adExt.appActiveMonitorUrls, adExt.clickId);
    }

    /**
     * Every event carries the same request-config fields; isClick separates click-driven events
     * from request events such as click_request.
     */
    protected void reportEvent(String event, boolean isClick) {
        AdTracker.trackAdAction(
                event,
                requestConfig.getRequestPosid(),
                requestConfig.getAdid(),
                requestConfig.getAdPage(),
                requestConfig.getHitAdPostion(),
                isClick,
                requestConfig.isDefaultAd(),
                requestConfig.isGoldPosition(),
                requestConfig.getAdType());
    }

    /**
     * Registers only if no receiver exists yet, listening for package added and replaced
     * broadcasts on the package scheme; the activity passed here is the one kept for later
     * navigation and install.
     */
    public void registerReceiver(Activity activity) {
        if (packageReceiver == null) {
            this.activity = activity;
            packageReceiver = new ReceiverApps();
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            downloadFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            downloadFilter.addDataScheme("package");
            activity.registerReceiver(packageReceiver, downloadFilter);
        }
    }

    /**
     * Depends on the stored activity, so it has an effect only after registerReceiver has run.
     */
    public void unregisterReceiver() {
        if (activity != null) {
            activity.unregisterReceiver(packageReceiver);
        }
    }

    /**
     * Returns null here; it supplies the URL that requestGdtDownload resolves, and a subclass can
     * override it.
     */
    public String getFallbackUrl() {
        return null;
    }
}
