package com.meltezo.adsdkgroup.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.base.helper.GsonHelper;
import com.android.base.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.activity.H5TaskActivity;
import com.meltezo.adsdkgroup.activity.ReadTaskActivity;
import com.meltezo.adsdkgroup.helper.ReadTaskRewarder;
import com.meltezo.adsdkgroup.model.task.ReadTask;

/**
 * A command from one of the SDK's pages: {"func":"...","params":{...}}.
 */
public class JsBridgeData {
    public String func;
    private JsonObject params;

    /**
     * Never null: an unreadable message gives a command without func.
     */
    public static JsBridgeData toModel(String json) {
        try {
            JsBridgeData data = GsonHelper.get().fromJson(json, JsBridgeData.class);
            return data != null ? data : new JsBridgeData();
        } catch (JsonParseException e) {
            return new JsBridgeData();
        }
    }

    /**
     * "readTask": reads the task in params (a ReadTask) in the SDK's reading page;
     * "h5ReadTask": opens the task's page outside and times the reading (in the H5 task page, or
     * else in the current activity), rewarding on return; "downloadTask": the download-and-try
     * list; "close": closes the page. Other commands are ignored.
     */
    public void action(Activity activity, CallBackFunction callback, JsBridgeData bridgeData, boolean flag) {
        if (func == null) {
            return;
        }
        switch (func) {
            case "readTask": {
                Intent intent = new Intent(activity, ReadTaskActivity.class);
                intent.putExtra("data", readTask());
                activity.startActivity(intent);
                break;
            }
            case "h5ReadTask": {
                ReadTask task = readTask();
                if (activity instanceof H5TaskActivity) {
                    ((H5TaskActivity) activity).startReadTask(task);
                } else {
                    new ReadTaskRewarder(activity, task).start();
                }
                if (!TextUtils.isEmpty(task.clkUrl)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(task.clkUrl)));
                }
                break;
            }
            case "downloadTask":
                AdSdk.getInstance().openDownloadTaskPage(activity);
                break;
            case "close":
                activity.finish();
                break;
            default:
                break;
        }
    }

    private ReadTask readTask() {
        return GsonHelper.get().fromJson(params, ReadTask.class);
    }
}
