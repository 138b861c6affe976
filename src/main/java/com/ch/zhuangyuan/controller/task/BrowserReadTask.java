/*
 * Shows a web page in the in-app browser and claims a reward once the user has stayed on it for a
 * given number of seconds. A delayed Handler task fires after `duration` seconds and calls the
 * task API chosen by `mode`. A successful response sets `reached`. That flag decides the leaving
 * toast and whether back needs a second press. Leaving the page removes the pending claim.
 */
package com.ch.zhuangyuan.controller.task;

import android.os.Handler;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ToastHelper;
import com.android.base.net.exception.ApiException;
import com.ch.zhuangyuan.remote.api.TaskApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.ErrorLogger;
import com.ch.zhuangyuan.remote.model.ResponseData;
import com.ch.zhuangyuan.remote.model.VmResultInt;
import com.ch.zhuangyuan.support_tech.browser.BrowserManor;

public class BrowserReadTask extends BrowserManor {
    private BaseFragment fragment;
    private int mode;
    private int duration;
    private int taskId;
    private int reward;

    /**
     * The Handler is created on the thread that builds the task, and it is nulled on destroy so
     * the delayed claim cannot run afterwards.
     */
    private Handler handler = new Handler();
    private Runnable checkRunnable;
    private boolean reached;
    /**
     * This holds the time of the last "keep reading" hint and drives the double-press-to-leave
     * window in onBackPressed.
     */
    long lastHintTime;

    public static BrowserReadTask create(BaseFragment fragment, String url, int duration, int taskId, int reward) {
        return create(fragment, url, duration, taskId, reward, 0);
    }

    /**
     * A mode of 0 claims a daily reward, and 1 finishes a lucky task. The shorter overload always
     * uses mode 0.
     */
    public static BrowserReadTask create(BaseFragment fragment, String url, int duration, int taskId, int reward, int mode) {
        BrowserReadTask task = new BrowserReadTask();
        task.fragment     = fragment;
        task.url          = url;
        task.mode         = mode;
        task.duration     = duration;
        task.taskId       = taskId;
        task.reward       = reward;
        return task;
    }

    @Override
    public void onInit() {
        super.onInit();
        ToastHelper.show("认真阅读" + duration + "秒即可领取算力!");
        webView.loadUrl(url);

        checkRunnable = () -> {claimReadReward();};
        // The delay is in milliseconds, so a duration of 30 posts the claim 30000 ms after the
        // page starts loading. It does not measure active reading.
        handler.postDelayed(checkRunnable, duration * 1000);
    }

    private void claimReadReward() {
        // Any mode other than 0 or 1 sends no request, so `reached` stays false.
        switch (mode) {
            case 0:
                TaskApi.getInstance().fetchDailyReward(taskId).subscribe(new ApiCallback<ResponseData>(disposables) {
                    @Override
                    public void onSuccess(ResponseData data) {
                        reached = true;
                    }

                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);

                        ErrorLogger.report("readTask", error.getErrorMessage());
                    }
                });
                break;
            case 1:
                TaskApi.getInstance().finishLuckyTask(taskId).subscribe(new ApiCallback<VmResultInt>(disposables) {
                    @Override
                    public void onSuccess(VmResultInt vmResult) {
                        // The server result is passed back to the opener before `reached` is set.
                        // A result of 0 or less still counts as reached, but it is reported.
                        setResult(vmResult.result);

                        reached = true;

                        if (vmResult.result <= 0) {
                            ErrorLogger.report("readTask", String.valueOf(vmResult.result));
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);

                        ErrorLogger.report("readTask", error.getErrorMessage());
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The toast fires whenever the claim has not yet succeeded, including when the claim
        // failed or is still in flight.
        if (!reached) {
            ToastHelper.show("未达到任务要求哦~");
        }

        // If the delayed claim is removed here, a page closed early never calls the API.
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
            handler = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!reached) {
            // Until the reward is reached, the first back press shows a hint and swallows the
            // press. A second press within 2000 ms goes to the default handling. For example,
            // presses at 0 ms and 1500 ms leave the page, while presses at 0 ms and 2500 ms show
            // the hint twice.
            if ((System.currentTimeMillis() - lastHintTime) < 2000) {
                return super.onBackPressed();
            } else  {
                ToastHelper.show("继续阅读即可获得" + reward + "算力");
                lastHintTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onBackPressed();
    }
}
