package com.meltezo.adsdkgroup.view;

import android.app.Activity;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;

/**
 * Pops up when a new download-and-try task is found; its button opens the task list.
 */
public class DownloadDialog extends DownloadTaskDialog {

    public DownloadDialog(final Activity activity, DownLoadTask task) {
        super(activity, "高额奖励", null, "发现已下载未安装的应用，安装试玩即可领取奖励", 0, "去领取",
                () -> AdSdk.getInstance().openDownloadTaskPage(activity), null);
    }
}
