package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.CAdData;

/**
 * One row of the download-and-try list: a downloaded APK (task state 5), a live download ad
 * (state 0/1) or, from the server, an installed app to open again (state 2).
 */
public class DownLoadTask {
    public String pkgName;
    public String appName;
    public String title;
    public String path;
    public int adType;
    public long createTime;
    public boolean isInstall;
    public AdDownLoadTaskConfig.Config config;
    public transient CAdData cAdData;
    /**
     * Wake-up tasks: 1 while it can be done today, the seconds to use the app and the gold.
     */
    public int state;
    public int time;
    public int gold;
    private int taskState;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return pkgName;
    }

    public void setPackageName(String packageName) {
        this.pkgName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public CAdData getCAdData() {
        return cAdData;
    }
}
