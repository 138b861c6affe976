/*
 * Hosts a web page for read tasks. A read-type launch loads the intent's url, or the configured
 * default page when none is given. startReadTask arms a one-shot RxJava timer for the task's
 * readTime seconds. Its completion only sets readFinished, and the reward is claimed on the next
 * onResume, so the user must leave and return after the timer ends. Returning before the timer
 * ends shows a failure toast instead, and each resume cancels the timer and reloads the page.
 */
package com.meltezo.adsdkgroup.activity;

import com.meltezo.adsdkgroup.callback.TaskCompleteCallback;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.helper.ObjectStore;
import com.meltezo.adsdkgroup.helper.UrlConfig;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.android.base.net.BaseResponse;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.android.base.util.StringUtils;
import com.android.base.helper.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class H5TaskActivity extends BrowserBaseActivity {
    /**
     * Value of the "taskType" extra that makes onPostInit load a page; any other value, including
     * the default 0, loads nothing here.
     */
    public static final int TASK_TYPE_READ = 1;
    private String defaultUrl = "business.html";
    /**
     * Set on subscription and cleared only by cancelTimer, so it stays non-null after the timer
     * completes until the next resume or destroy.
     */
    private Disposable disposable;
    private int taskType;
    /**
     * Set when the timer completes and consumed by the next onResume, which resets it before
     * claiming so one completion yields one claim.
     */
    private boolean readFinished;
    private ReadTask task;

    @Override
    protected void onPostInit() {
        super.onPostInit();
        taskType = getIntent().getIntExtra("taskType", 0);
        if (taskType == TASK_TYPE_READ) {
            url = getIntent().getStringExtra("url");
            if (StringUtils.isEmpty(url)) {
                url = UrlConfig.getUrl(defaultUrl);
            }
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (readFinished) {
            readFinished = false;
            claimReward();
        } else if (disposable != null) {
            ToastHelper.show("任务完成失败，继续完成可获取" + task.rewardGold + task.creditName + "！");
        }
        // Any timer is dropped on every resume, so a new countdown needs another startReadTask
        // call.
        cancelTimer();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    private void claimReward() {
        SdkLoaderAd.getInstance()
                .addReadTaskReward(task.adId, task.rewardGold, task.posId).subscribe(new ResponseObserver<BaseResponse>(null) {
                    @Override
                    public void onSuccess(BaseResponse o) {
                        grantReward(o);
                    }

                    public void grantReward(BaseResponse res) {
                        // Reports the reward to tracking, shows it in a dialog, and passes it to
                        // any callback stored under "readTaskCall".
                        AdTracker.trackAdEvent("reward", task.adId + "");
                        webView.reload();
                        DialogHelper.showGoldDialog(H5TaskActivity.this, task.rewardGold, task.creditName);
                        TaskCompleteCallback callback = ObjectStore.getInstance().get("readTaskCall");
                        if (callback != null) {
                            callback.onTaskComplete(task.rewardGold);
                        }
                    }
                });
    }

    public void startReadTask(ReadTask readTask) {
        task = readTask;
        // Only one countdown stays live, so a stale timer cannot set readFinished for the new
        // task.
        cancelTimer();
        readFinished = false;
        // Observable.timer emits a single 0L after readTime seconds and then completes; only the
        // completion matters here.
        Observable.timer(readTask.readTime, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                H5TaskActivity.this.disposable = disposable;
            }

            @Override
            public void onNext(Long t) {
                onTick(t);
            }

            @Override
            public void onError(Throwable thr) {
            }

            @Override
            public void onComplete() {
                readFinished = true;
            }

            public void onTick(Long tick) {
            }
        });
    }

    /**
     * 设置定时器取消
     */
    private void cancelTimer() {
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }
}
