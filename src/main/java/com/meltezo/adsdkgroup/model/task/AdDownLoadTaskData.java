/*
 * Keeps one shared list of download tasks, built from ads and from APK files found in two download
 * folders. It refreshes that list on a timer and can show a DownloadDialog. initConfig fetches the
 * task config and a wake-up list asynchronously. A successful config sets the refresh interval to
 * checkpoint minutes and calls refreshData. refreshData rescans both folders, picking at most one
 * file per folder per pass, then arms a CountDownTimer whose onFinish calls refreshData again,
 * forming a repeating loop. getData starts that loop if needed and returns the shuffled list, and
 * tryAddAdData puts ad-based tasks at its front.
 */
package com.meltezo.adsdkgroup.model.task;

import android.app.Activity;
import android.os.CountDownTimer;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.helper.AppManager;
import com.meltezo.adsdkgroup.helper.ObjectStore;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.android.base.util.CollectionUtils;
import com.meltezo.adsdkgroup.utils.DateUtils;
import com.android.base.util.StringUtils;
import com.meltezo.adsdkgroup.view.DownloadDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdDownLoadTaskData {

    private static AdDownLoadTaskData mInstance;

    //今日头条的下载文件夹下的文件名
    public final String TT_DOWNLOAD_PATH = AdSdk.getInstance().getContext().getExternalFilesDir("") + File.separator + "Download";

    //广点通的下载文件夹下的文件名
    public final String GDT_DOWNLOAD_PATH = AdSdk.getInstance().getContext().getExternalCacheDir() + File.separator + "com_qq_e_download/apk";

    //任务配置
    private AdDownLoadTaskConfig config;

    //任务执行间隔时间
    private long updateTime = 5 * 60 * 1000;

    /**
     * Null means no refresh is pending; startTimer creates a timer only while this is null, and
     * releaseCountDownTimer sets it back to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Holds the latest ad-based task under the key "tt" or "gdt", so tryAddAdData can measure its
     * age against the timeout.
     */
    private Map<String, DownLoadTask> adMap = new HashMap<>();

    //显示的数据
    private List<DownLoadTask> adApkInfos;

    //已安装apk包名
    private List<String> appList;

    //唤起
    private boolean hasWakeUpTask;

    /**
     * Set by addApkFiles after a successful probability roll and read at the end of refreshData,
     * so a pass shows at most one dialog.
     */
    private boolean isTryShowDialog;

    //下载的apk包名
    private List<String> addPkgs;

    /**
     * The last task picked by addApkFiles; showDialog passes this field to DownloadDialog
     * whichever path calls it.
     */
    private DownLoadTask downLoadTask;


    //已下载成功的广告
    private String downloadApkStr;

    public static AdDownLoadTaskData getInstance() {
        if (mInstance == null) {
            mInstance = new AdDownLoadTaskData();
        }
        return mInstance;
    }

    //初始化配置
    public void initConfig() {
        SdkLoaderAd.getInstance().getDownLoadTaskConfig().subscribe(new ResponseObserver<AdDownLoadTaskConfig>(null) {
            @Override
            public void onSuccess(AdDownLoadTaskConfig response) {
                // When the stored day differs from today, the recorded package names are cleared
                // and today is stored, so the downloadApkStr exclusion lasts one day.
                if (!PrefsHelper.getString("DOWNLOAD_TASK_DAY_TIME", "").equals(DateUtils.getToday())) {
                    PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS", "").apply();
                    PrefsHelper.edit().putString("DOWNLOAD_TASK_DAY_TIME", DateUtils.getToday()).apply();
                }
                config = response;
                // Without adTypeConfig, no interval is set and no refresh starts; getData keeps
                // calling initConfig until a full config arrives.
                if (config.adTypeConfig == null) return;

                // checkpoint is in minutes; for example 10 gives 600000 ms, replacing the 5-minute
                // default.
                updateTime = config.checkpoint * 60 * 1000;
                refreshData(false);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
        SdkLoaderAd.getInstance().getDownLoadWakeUp().subscribe(new ResponseObserver<DownLoadWakeUpTask>(null) {
            @Override
            public void onSuccess(DownLoadWakeUpTask response) {
                // The flag is reset on every response, so it reflects only the latest list: true
                // if any task has state 1. hasTask reads it.
                hasWakeUpTask = false;
                if (CollectionUtils.isNotEmpty(response.result)) {
                    for (DownLoadTask task : response.result) {
                        if (task.state == 1) {
                            hasWakeUpTask = true;
                            break;
                        }
                    }
                }

            }
        });
    }

    public List<DownLoadTask> getData() {
        // With no config yet, an empty list is returned and a fetch starts; the data appears only
        // on a later call, once the response has arrived.
        if (config == null || config.adTypeConfig == null) {
            initConfig();
            return new ArrayList<>();
        }

        if (adApkInfos == null) {
            adApkInfos = new ArrayList<>();
        }

        //重置定时器
        if (countDownTimer == null) {
            startTimer();
        }
        // Shuffles the shared list in place, so every holder of it sees the new order, and an ad
        // task that tryAddAdData placed first may move.
        Collections.shuffle(adApkInfos);
        return adApkInfos;
    }

    public AdDownLoadTaskConfig getConfig() {
        return config;
    }

    public void refreshData(boolean isOpen) {

        // While ObjectStore's "inDownLoadTask" flag is true, a timer-driven call skips the scan
        // and only re-arms the timer; isOpen true forces the scan.
        if (ObjectStore.getInstance().getBooleanValue("inDownLoadTask") && !isOpen) {
            startTimer();
            return;
        }

        isTryShowDialog = false;
        //获取配置，已安装
        appList = AppManager.getAppList();
        if (adApkInfos == null) {
            adApkInfos = new ArrayList<>();
        } else {
            // The list is cleared rather than replaced, so a list already returned by getData
            // shows the new contents.
            adApkInfos.clear();
        }

        if (addPkgs == null) {
            addPkgs = new ArrayList<>();
        } else {
            addPkgs.clear();
        }
        //已添加的广告包名数据
        downloadApkStr = PrefsHelper.getString("DOWNLOAD_TASK_APKS", "");
        //获取广告数据
        addApkFiles(TT_DOWNLOAD_PATH, config.adTypeConfig.tt, 2);
        addApkFiles(GDT_DOWNLOAD_PATH, config.adTypeConfig.gdt, 1);

        // Does nothing if a timer is still pending; when called from onFinish, the timer was just
        // released, so a new cycle starts.
        startTimer();
        // The dialog waits until both folders are scanned and shows downLoadTask, which is the gdt
        // pick when both folders produced one.
        if (isTryShowDialog) {
            isTryShowDialog = false;
            showDialog();
        }
    }


    /**
     * Only download-app ads of type 1002 (tt) or 1011 (gdt) qualify. One is rejected once its
     * daily count pref reaches downloadRemain, or while the previous task for the same key is
     * younger than timeout seconds. Every path returns false.
     */
    public boolean tryAddAdData(CAdData adData) {
        if (!adData.isDownloadApp()) {
            return false;
        }
        AdDownLoadTaskConfig.Config addConfig = null;
        String key = "";
        if (adData.getAdType() == 1002) {
            addConfig = config.adTypeConfig.tt;
            if (addConfig == null || PrefsHelper.getInt("AD_DOWNLOAD_TASK_COUNT_TT", 0) >= addConfig.downloadRemain) {
                return false;
            }
            key = "tt";
            // With timeout 60, a second tt ad 30 s after the first is rejected, while one 61 s
            // after is accepted.
            if (adMap.containsKey(key) && System.currentTimeMillis() - adMap.get(key).createTime < addConfig.timeout * 1000) {
                return false;
            }
        } else if (adData.getAdType() == 1011) {
            addConfig = config.adTypeConfig.gdt;
            if (addConfig == null || PrefsHelper.getInt("AD_DOWNLOAD_TASK_COUNT_GDT", 0) >= addConfig.downloadRemain) {
                return false;
            }
            key = "gdt";
            if (adMap.containsKey(key) && System.currentTimeMillis() - adMap.get(key).createTime < addConfig.timeout * 1000) {
                return false;
            }
        }

        // Any other ad type leaves addConfig null and ends here.
        if (addConfig == null) return false;
        DownLoadTask task = new DownLoadTask();
        task.setCreateTime(System.currentTimeMillis());
        task.setTaskState(5);
        task.adType = 0;
        task.config = addConfig;
        task.cAdData = adData;
        adMap.put(key, task);
        // nextInt(100) yields 0 to 99, so a probability p passes for p+1 of the 100 values: 0
        // still shows about 1% of the time, and 99 or more shows every time.
        if (addConfig.windowShowProbability >= new Random().nextInt(100)) {
            showDialog();
        }

        // Inserted first; refreshData clears it on the next pass.
        adApkInfos.add(0, task);
        return false;
    }

    /**
     * Picks the newest APK in path whose package name can be read and is not installed, not
     * picked this pass, not recorded today, and modified within timeout seconds. The count stops at
     * downloadRemain through config.addTimes.
     */
    private void addApkFiles(String path, AdDownLoadTaskConfig.Config config, int adType) {
        // listFiles returns null when the path is not a readable directory.
        File[] files = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getAbsolutePath().endsWith(".apk");
            }
        });
        // One task object is reused: each qualifying newer file overwrites its fields, so only the
        // newest file survives.
        DownLoadTask task = new DownLoadTask();
        if (CollectionUtils.isNotEmpty(files)) {
            long lastModifiedTime = 0;
            for (File file : files) {
                // addTimes lives on the config object and grows by one per pass that adds a task,
                // so the cap holds until initConfig replaces the config.
                if (config == null || config.addTimes >= config.downloadRemain) {
                    return;
                }
                String packageName = AppManager.getPackageName(file.getAbsolutePath());
                if (!StringUtils.isNotEmpty(packageName)) continue;
                // With timeout 3600, a file last modified two hours ago is skipped.
                if ((!CollectionUtils.isNotEmpty(appList) || !appList.contains(packageName)) &&
                        !addPkgs.contains(packageName) && config != null &&
                        config.timeout * 1000 > System.currentTimeMillis() - file.lastModified() &&
                        !downloadApkStr.contains(packageName) && file.lastModified() > lastModifiedTime) {
                    lastModifiedTime = file.lastModified();
                    //添加广告数据
                    task.setPath(file.getAbsolutePath());
                    task.setPackageName(packageName);
                    task.setCreateTime(file.lastModified());
                    task.setTaskState(5);
                    task.adType = adType;
                    task.config = config;
                }
            }
        }
        // config is set only when some file matched, so null means nothing qualified.
        if (task.config == null) {
            return;
        }

        // Same roll as in tryAddAdData, but it only sets the flag; refreshData shows the dialog
        // later.
        if (config.windowShowProbability >= new Random().nextInt(100)) {
            isTryShowDialog = true;
        }
        downLoadTask = task;
        config.addTimes += 1;
        // Recording the package stops the gdt pass from picking a package the tt pass already
        // took.
        addPkgs.add(task.getPackageName());
        adApkInfos.add(task);

    }

    //任务执行的时间刷新
    public void startTimer() {
        if (countDownTimer == null) {
            // A one-shot timer: onTick at half the interval does nothing, and all the work happens
            // in onFinish.
            countDownTimer = new CountDownTimer(updateTime, updateTime / 2) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Releasing first lets startTimer, reached through refreshData, pass its null
                    // check and create the next timer.
                    releaseCountDownTimer();
                    refreshData(false);
                }
            }.start();
        }
    }

    //释放任务的执行
    private void releaseCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //开启弹窗
    private void showDialog() {

        Activity activity = ActivityTracker.getTopActivity();
        // With no tracked activity the dialog is dropped, not retried.
        if (activity == null) return;

        DownloadDialog dialog = new DownloadDialog(activity, downLoadTask);
        dialog.show();

    }

    //是否有更新数据
    public boolean hasTask() {
        // True when the list has entries or the last wake-up response had a task in state 1.
        return CollectionUtils.isNotEmpty(adApkInfos) || hasWakeUpTask;
    }
}
