/*
 * Runs a timed read task. start registers lifecycle callbacks on the application and starts a
 * timer of readTask.readTime seconds, which sets rewardReady when it completes. The next resume of
 * any activity unregisters the callbacks and decides the outcome. If the timer has finished,
 * grantReward asks the server to add the reward, then tracks the event, shows the gold dialog and
 * calls the TaskCompleteCallback stored in ObjectStore under "readTaskCall". Otherwise a toast
 * reports failure. Either way the timer is cancelled.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

import com.meltezo.adsdkgroup.callback.TaskCompleteCallback;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.android.base.net.BaseResponse;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.android.base.helper.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ReadTaskRewarder {

    private ReadTask readTask;
    private Activity activity;
    private Disposable timerDisposable;
    /**
     * Set only by the timer's onComplete and cleared before granting, so a resume before readTime
     * seconds have passed sees false.
     */
    private boolean rewardReady;
    private ActivityLifecycleCallbacks activityCallbacks;

    public ReadTaskRewarder(Activity activity, ReadTask readTask) {
        this.activity = activity;
        this.readTask = readTask;
    }

    public void start() {
        // The callbacks watch every activity of the application, not only the one passed in, so
        // the first resume of any activity after start ends the task.
        activityCallbacks = new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering first makes this outcome run once. Nulling the field lets a later
                // start build fresh callbacks.
                activity.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
                activityCallbacks = null;

                if (rewardReady) {
                    rewardReady = false;
                    grantReward();
                } else if (timerDisposable != null) {
                    ToastHelper.show("任务完成失败，继续完成可获取" + readTask.rewardGold + readTask.creditName + "！");
                }

                // Disposing a still-running timer stops it from setting rewardReady after the
                // outcome has been decided.
                cancelTimer();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

        };

        activity.getApplication().registerActivityLifecycleCallbacks(activityCallbacks);

        rewardReady = false;
        // Observable.timer emits on RxJava's computation scheduler by default, so onComplete runs
        // on a different thread from the resume callback.
        Observable.timer(readTask.readTime, TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs during subscribe, so timerDisposable is already set
                        // when start returns.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        rewardReady = true;
                    }
                });
    }

    private void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    private void grantReward() {
        SdkLoaderAd.getInstance().addReadTaskReward(
                readTask.adId, readTask.rewardGold, readTask.posId
        ).subscribe(new ResponseObserver<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse reward) {
                // This runs only after the server accepts the reward. The dialog uses the activity
                // captured at construction, even if a different activity was the one resumed.
                AdTracker.trackAdEvent("reward", "" + readTask.adId);
                DialogHelper.showGoldDialog(activity, readTask.rewardGold, readTask.creditName);

                // The callback is looked up at grant time, so whatever was last stored under
                // "readTaskCall" receives the reward amount. If nothing is stored, only tracking
                // and the dialog happen.
                TaskCompleteCallback call = ObjectStore.getInstance().get("readTaskCall");
                if (call != null) {
                    call.onTaskComplete(readTask.rewardGold);
                }
            }
        });
    }

}
