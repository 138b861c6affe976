/*
 * Watches for the app of a download task to come to the front and, once it has stayed there for
 * the task's interval, calls the task's reward callback. start or startForeground stores the task
 * in a static field, and onCreate or onStartCommand reads it and starts the open check. The open
 * check reads the foreground package on ticks from 5 to 65 seconds until a start condition holds.
 * It then hands off to an award check, which counts the task's interval in seconds and rechecks
 * the foreground every tenth second and at the end. The service stops itself on a failed recheck,
 * an error, the end of either check or a missing task, and onDestroy disposes both timers.
 */
package com.meltezo.adsdkgroup.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.download.AdDownloadTask;
import com.meltezo.adsdkgroup.download.ThrowingSupplier;
import com.meltezo.adsdkgroup.helper.SdkDebugConfig;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.android.base.util.StringUtils;
import com.android.base.helper.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * 检测下载的应用是否被打开，打开后按任务配置时间等待加奖励
 * 普通方式启动服务失败时，改用前台服务形式启动
 * 现在检测流程分为4步
 * 1.周期查询栈顶应用程序包名
 * 2.栈顶包名与任务包名匹配、栈顶为本应用、任务无包名或获取不到栈顶包名时，开启加奖励检测
 * 3.加奖励检测期间每10秒检查一次栈顶，用户离开需要匹配的应用则停止服务，计时结束时仍满足条件则回调加奖励
 * 4.距离开始检测65秒内没有匹配成功，整个服务取消检测
 */

public class AppActivateService extends Service {

    /**
     * Shared by the static starters and the service instance. It is set before each start and
     * cleared in onDestroy, so null means there is nothing to check.
     */
    private static AdDownloadTask downloadTask;
    /**
     * Handle of the per-second award timer. It is disposed in onDestroy or when onStartCommand
     * restarts the checks.
     */
    private Disposable awardCheckDisposable;
    /**
     * Handle of the open-check timer. Each matching tick disposes it right after starting the
     * award check, so one open check starts at most one award check.
     */
    private Disposable openCheckDisposable;
    /**
     * Foreground-package source picked by TopAppSourceFactory. getTopPackage reads it only below
     * Lollipop.
     */
    private ThrowingSupplier topAppSource;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkDebugConfig.log("##== checking service onCreate");
        // Without a task there is nothing to watch, so the service stops at once.
        if (downloadTask != null) {
            topAppSource = TopAppSourceFactory.create();
            SdkDebugConfig.log("##==  package: " + downloadTask.packageName() +
                    " interval: " + downloadTask.interval() + " channel: " + downloadTask.source()
                    + " ============================");
            startOpenCheck();
        } else {
            stopSelf();
            SdkDebugConfig.log("##==  检测对象为空，关闭检测");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SdkDebugConfig.log("##== checking service onStartCommand");
        // A start while a check runs replaces the checked task, so the old timers stop and the
        // open check begins again for the new one. onCreate ran only for the first start.
        if (startId > 1 && downloadTask != null) {
            if (openCheckDisposable != null) openCheckDisposable.dispose();
            if (awardCheckDisposable != null) awardCheckDisposable.dispose();
            startOpenCheck();
        }
        // Started through startForegroundService, the service must promote itself at once or the
        // system stops the app.
        if (intent != null && intent.getBooleanExtra("foreground", false)) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("app_activate", "任务检测", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "app_activate").setSmallIcon(getApplicationInfo().icon).build());
        }
        // START_STICKY asks the system to recreate the service if its process is killed. In a new
        // process the static task is null, so onCreate stops the service.
        return START_STICKY;
    }


    /**
     * Any task already being checked is replaced. The new task is stored before startService so
     * that onCreate, or onStartCommand when the service already runs, reads it.
     */
    public static void start(AdDownloadTask downloadTask) {
        if (AppActivateService.downloadTask != null) {
            AppActivateService.downloadTask = null;
        }
        Intent intent = new Intent(AdSdk.getInstance().getContext(), AppActivateService.class);
        AppActivateService.downloadTask = downloadTask;
        try {
            AdSdk.getInstance().getContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // startService can throw, for example when a background app may not start services.
            // The foreground path is then tried only if ServiceStartHelper allows it. Otherwise
            // the task stays stored and no check runs.
            if (ServiceStartHelper.shouldStartForeground()) {
                startForeground(downloadTask);
            }
        }
    }

    /**
     * Stores the task the same way start does, but always goes through startForegroundService,
     * which needs API 26.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void startForeground(AdDownloadTask downloadTask) {
        if (AppActivateService.downloadTask != null) {
            AppActivateService.downloadTask = null;
        }
        Intent intent = new Intent(AdSdk.getInstance().getContext(), AppActivateService.class);
        AppActivateService.downloadTask = downloadTask;
        intent.putExtra("foreground", true);
        AdSdk.getInstance().getContext().startForegroundService(intent);
    }

    /**
     * 循环周期查询栈顶 等待加奖励
     */
    private void startOpenCheck() {
        // Emits 21 ticks, numbered 0 to 20: the first after 5 seconds, then one every 3 seconds.
        // The last tick falls at 5 + 20 × 3 = 65 seconds, and onComplete follows it. With no
        // observeOn, ticks arrive on RxJava's computation scheduler.
        Observable.intervalRange(0L, 21, 5, 3, TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        openCheckDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        String topPackage = getTopPackage();
                        if (StringUtils.isNotEmpty(topPackage)) {
                            // Each matching branch starts the award check, then calls dispose() on
                            // the stored open-check handle. The non-matching branch only logs and
                            // waits for the next onNext.
                            if (StringUtils.isEqual(topPackage, downloadTask.packageName())) {
                                SdkDebugConfig.log("##== 包名与栈顶包名匹配，加奖励任务开启 " + topPackage);
                                startAwardCheck();
                                openCheckDisposable.dispose();
                            }else if(StringUtils.isEqual(topPackage,AdSdk.getInstance().getDeviceInfo().getOwnPackageName())) {
                                startAwardCheck();
                                openCheckDisposable.dispose();
                                SdkDebugConfig.log("##== 栈顶应用是自家应用开启加奖励任务" + topPackage);
                            }
                            else if(StringUtils.isEqual("get_no_package_name",downloadTask.packageName())){
                                startAwardCheck();
                                openCheckDisposable.dispose();
                                SdkDebugConfig.log("##== 无包名，已安装点击打开，加奖励任务开启："+topPackage);
                            }
                            else {
                                SdkDebugConfig.log("##== 获取到栈顶包名不匹配，继续等待 需要匹配包名：" + downloadTask.packageName() +
                                        "  栈顶包名：" + topPackage);
                            }
                        } else {
                            // An unreadable foreground counts as a match, so failing to read it
                            // never blocks the reward.
                            SdkDebugConfig.log("##== 获取不到栈顶应用，加奖励任务开启");
                            startAwardCheck();
                            openCheckDisposable.dispose();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        SdkDebugConfig.log("##== something wrong happened checkOpen");
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                        // All 21 ticks passed without a match, so the service ends and no award
                        // check is started.
                        SdkDebugConfig.log("##== 65秒没有匹配到需要检测得包名打开 取消任务" +
                                " 需要匹配包名：" + downloadTask.packageName() +
                                "  栈顶包名：" + getTopPackage());
                        openCheckDisposable.dispose();
                        stopSelf();
                    }
                });
    }


    private void startAwardCheck() {
        // Emits downloadTask.interval() ticks numbered from 0: the first at once, then one per
        // second. With an interval of 30, ticks run 0 to 29 and onComplete follows the tick at
        // about 29 seconds. Ticks are moved to the main thread, so shouldKeepWaiting and the
        // callback run there.
        Observable.intervalRange(0L, downloadTask.interval(), 0, 1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        awardCheckDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Rechecks on ticks 10, 20, 30 and so on. Tick 0 is skipped because the
                        // open check has just passed. stopSelf leads to onDestroy, which disposes
                        // this timer, so no reward follows a failed recheck.
                        if (aLong % 10 == 0 && aLong != 0) {
                            if (!shouldKeepWaiting()) {
                                stopSelf();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SdkDebugConfig.log("##== something wrong happened checkToAddAward");
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                        // A final recheck at the end of the interval decides the reward. The
                        // callback is optional, and a missing one is only logged.
                        if (shouldKeepWaiting()) {
                            ActionCallback callback = downloadTask.downloadedCall();
                            if (callback!=null) {
                                callback.call();
                                SdkDebugConfig.log("##== 匹配成功，调用加奖励接口回调 ");
                            } else {
                                SdkDebugConfig.log("##== 匹配成功，没有实现加奖励回调接口！！！");
                            }
                        } else {
                            SdkDebugConfig.log("##== 匹配失败。。。");
                        }
                        // The service ends after a single award check, whether or not the reward
                        // was given.
                        stopSelf();
                    }
                });
    }

    /**
     * Returns true while the foreground still counts: the task's package, any package whose name
     * contains "packageinstaller", any package but this SDK's own for a sentinel task, or an
     * unreadable foreground. Leaving for another app shows a toast. Going back to this SDK's own
     * app returns false without a toast.
     */
    private boolean shouldKeepWaiting() {
        boolean keepWaiting = false;
        if (downloadTask == null) {
            return keepWaiting;
        }
        String topPackage = getTopPackage();
        if (StringUtils.isNotEmpty(topPackage)) {
            if (StringUtils.isEqual(topPackage, downloadTask.packageName()) || topPackage.contains("packageinstaller")) {
                SdkDebugConfig.log("##== 包名与栈顶包名匹配，等待加奖励 " +topPackage);
                keepWaiting = true;
            }
            else if(StringUtils.isEqual("get_no_package_name",downloadTask.packageName())){
                if (StringUtils.isEqual(topPackage, AdSdk.getInstance().getDeviceInfo().getOwnPackageName())){
                    SdkDebugConfig.log("##==  无包名，栈顶应用回到示例应用，时间不够不给加奖励"+ topPackage);
                }
                else {
                    keepWaiting = true;
                    SdkDebugConfig.log("##==  无包名，继续等待，目前栈顶包名：" + topPackage);
                }
            }
            else {
                SdkDebugConfig.log("##== 栈顶包名不匹配,用户离开需要匹配应用，包名：" + downloadTask.packageName() +
                        "  栈顶包名：" + topPackage);
                if(!StringUtils.isEqual(topPackage,AdSdk.getInstance().getDeviceInfo().getOwnPackageName())) {
                    ToastHelper.show("任务过程中勿随意离开，请重新开始该任务");
                }
            }
        } else {
            SdkDebugConfig.log("##== 获取不到栈顶应用，等待加奖励");
            keepWaiting = true;
        }
        return keepWaiting;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // downloadTask is cleared before the handles, so a later shouldKeepWaiting returns false.
        // Each handle is nulled after dispose(), so it runs once per handle.
        downloadTask = null;
        if (openCheckDisposable != null && !openCheckDisposable.isDisposed()) {
            openCheckDisposable.dispose();
            openCheckDisposable = null;
        }
        if (awardCheckDisposable != null && !awardCheckDisposable.isDisposed()) {
            awardCheckDisposable.dispose();
            awardCheckDisposable = null;
        }
        SdkDebugConfig.log("##== checking service is stopping");
    }


    private String getTopPackage() {
        String appPname = "";
        // From Lollipop the usage stats are queried here directly, not through topAppSource. Below
        // it, the factory's source is used, and any exception it throws leaves the result empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appPname = queryUsageStatsTopPackage();
        } else {
            try {
                appPname = topAppSource.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appPname;
    }



    public String queryUsageStatsTopPackage() {
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) AdSdk.getInstance().getContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        if (mUsageStatsManager == null) {
            return "";
        }
        String appPname = "";
        long currentTime = System.currentTimeMillis();
        // Looks only at apps used in the last 10 seconds. A null manager or no entries yields an
        // empty string, which callers treat as an unreadable foreground.
        long beginTime = currentTime - 10000;
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, beginTime, currentTime);
        if (stats != null) {
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (UsageStats usageStats : stats) {
                // Keyed by last-used time, so the map's last key is the most recent app. When two
                // entries share a time, the later one in the list wins.
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (!mySortedMap.isEmpty()) {
                appPname = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                SdkDebugConfig.log("##== Top activity package name = " + appPname);
            }
        }
        return appPname;
    }
}
