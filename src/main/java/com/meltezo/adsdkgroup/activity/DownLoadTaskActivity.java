/*
 * Runs the screen where users earn rewards for installing and trying advertised apps, and for
 * reopening apps in sign-in tasks. refreshList builds one list from the cached download tasks and
 * then appends sign-in tasks fetched from the server. DownLoadAdapter renders both lists with
 * section headers and per-row countdowns, which countdownTimer decrements every second. Tapping a
 * row shows a hint dialog, and confirming it launches or installs the app, sets mode and may arm
 * markTimeUp. On the next resume, checkTrial decides whether the user stayed away long enough and
 * calls claimReward; a fromMarket flag set by the MarketInterceptor callback instead drops a
 * download task without a reward.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.download.AdDownloadTask;
import com.meltezo.adsdkgroup.helper.AppManager;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.helper.MarketInterceptor;
import com.meltezo.adsdkgroup.helper.ObjectStore;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.UsageAccessHelper;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.android.base.net.BaseResponse;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.task.ApkInfo;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;
import com.meltezo.adsdkgroup.model.task.DownLoadWakeUpTask;
import com.meltezo.adsdkgroup.model.task.RewardMessage;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.android.base.util.CollectionUtils;
import com.meltezo.adsdkgroup.utils.DateUtils;
import com.android.base.util.StringUtils;
import com.android.base.helper.ToastHelper;
import com.meltezo.adsdkgroup.utils.ViewUtils;
import com.meltezo.adsdkgroup.view.DownloadTaskDialog;
import com.meltezo.adsdkgroup.view.UsageStatusDialog;
import com.meltezo.adsdkgroup.view.transform.RoundedCornersTransformation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fields here are shared by the adapter, the runnables and the install listener: selectedIndex,
 * mode and interval are written when a row is tapped and read later, when the user comes back.
 */
public class DownLoadTaskActivity extends BaseActivity {
    // 模式定义
    private static final int MODE_NONE = 0;      // 初始模式
    /**
     * mode records which kind of trial the user left the screen for: MODE_DOWNLOAD after
     * confirming a downloaded task, MODE_WAKEUP after confirming a sign-in task. onResume arms
     * checkTrial only while mode is not MODE_NONE. claimReward sets it back to MODE_NONE, so later
     * resumes do nothing until the next tap.
     */
    private static final int MODE_WAKEUP = 4;    // 唤醒模式
    private static final int MODE_DOWNLOAD = 5;  // 下载模式

    private RecyclerView recyclerView;
    /**
     * Download tasks taken from AdDownLoadTaskData. They fill the first pendingTasks.size() rows
     * of tasks in the same order, so an index into tasks below that size also indexes this list.
     */
    private List<DownLoadTask> pendingTasks; // 高额下载任务
    /**
     * This exact list object is handed to DownLoadAdapter, so refreshList only clears and refills
     * it and never assigns a new list. Sign-in tasks from the server are appended after the
     * download tasks.
     */
    private List<DownLoadTask> tasks;        // 列表展示的所有任务（下载任务和签到任务）

    private int mode = MODE_NONE;
    /**
     * Required play time in seconds for the current trial. It comes from the config playTime for
     * download tasks or from task.time for sign-in tasks; scheduleTimeUp turns it into a delay,
     * and downloadListener reports it.
     */
    private int interval;
    /**
     * Becomes true when markTimeUp fires or when downloadListener's downloaded callback runs.
     * checkTrial reads it once and clears it.
     */
    private boolean timeUp;
    /**
     * Adapter position of the last tapped row. claimReward, onResume and downloadListener use it
     * to find the task after the user returns.
     */
    private int selectedIndex;
    /**
     * Package name of the last tapped task, reported through downloadListener.packageName().
     */
    private String packageName;
    /**
     * Set by the market interceptor callback and consumed by the next onResume, which then shows
     * the market dialog instead of checking the trial.
     */
    private boolean fromMarket;

    private DownloadTaskDialog dialog;
    private ReceiverApps appReceiver;
    private MarketInterceptor marketInterceptor;
    private Handler handler;
    private DownLoadAdapter adapter;
    /**
     * Time labels of rows that still have time left. bindItem adds them with the remaining seconds
     * in their tag, countdownTimer ticks them, and refreshList empties the list before the rows
     * are bound again.
     */
    private List<TextView> countdownViews = new ArrayList<>();
    private String rewardName;

    /**
     * Posted by scheduleTimeUp with the play time as its delay. It runs on the main looper even
     * while the activity is paused, so it fires only if the user stays away for the full interval.
     */
    private Runnable markTimeUp = new Runnable() {
        @Override
        public void run() {
            timeUp = true;
        }
    };

    /**
     * Posted 500 ms after onResume while a trial is active, so the outcome is decided at the
     * moment the user returns. If the play time elapsed, the reward is claimed; otherwise a dialog
     * asks the user to play again.
     */
    private Runnable checkTrial = new Runnable() {
        @Override
        public void run() {
            // The pending timer is cancelled first, so a user who returns early does not have
            // timeUp flipped later while looking at this screen.
            if (handler != null && markTimeUp != null)
                handler.removeCallbacks(markTimeUp);
            // timeUp is cleared before claiming, so a second resume cannot claim the same trial
            // again.
            if (timeUp) {
                timeUp = false;
                claimReward();
                return;
            }
            // Not enough play time: only a dialog and click tracking follow. mode stays set, so
            // the next onResume posts checkTrial again.
            AdTracker.trackPageView("重新试玩弹窗");
            dialog = new DownloadTaskDialog(DownLoadTaskActivity.this, "试玩时长不足", null,
                                            "时长不足，请重新试玩", 0, "重新试玩", new
                                                    ActionCallback() {
                        @Override
                        public void call() {
                            AdTracker.trackElementClick("重新试玩弹窗", "重新试玩弹窗");
                        }
                    }, new
                                                    ActionCallback() {
                        @Override
                        public void call() {
                            AdTracker.trackElementClick("重新试玩弹窗", "close");
                        }
                    });
            dialog.show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.sdk_download_task_detail;
    }

    @Override
    protected void initViews() {
        // Flag in the shared ObjectStore marking that this screen is open; onDestroy writes false
        // back.
        ObjectStore.getInstance().put("inDownLoadTask", true);
        setTitle("安装奖励");
        recyclerView = findViewById(R.id.rv_task_detail);
        AdTracker.trackPageView("高额下载页");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The first build passes false to refreshData; rebuilds after a reward or a removal pass
        // true.
        refreshList(false);
        registerReceivers();
        // 启动倒计时
        countdownTimer.start();
        checkPermission();
        // rewardName is the unit appended to gold amounts on buttons and in reward dialogs. It is
        // read once, here.
        if (AdDownLoadTaskData.getInstance().getConfig() != null)
            rewardName = AdDownLoadTaskData.getInstance().getConfig().rewardName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The interceptor saw the user go to an app market instead of installing the downloaded
        // APK. The task is recorded as done and dropped without a reward, and the method returns
        // before checkTrial is scheduled.
        if (fromMarket) {
            fromMarket = false;
            AdTracker.trackPageView("应用市场拦截弹窗");
            if (mode == MODE_DOWNLOAD) {
                // Package names are appended directly to the stored DOWNLOAD_TASK_APKS string with
                // no separator. claimReward writes the same record.
                String str = PrefsHelper
                        .getString("DOWNLOAD_TASK_APKS", "") +
                        pendingTasks.get(selectedIndex).pkgName;
                PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS",
                                             str).apply();
                // The entry must leave pendingTasks before refreshList(true), because refreshList
                // reloads from AdDownLoadTaskData only once pendingTasks is empty.
                pendingTasks.remove(selectedIndex);
                refreshList(true);
            }
            dialog = new DownloadTaskDialog(DownLoadTaskActivity.this, "安装异常提示", null,
                                            "检测到您从应用市场下载，将无法获得该任务奖励！",
                                            0, "知道了", new ActionCallback() {
                        @Override
                        public void call() {
                            AdTracker.trackElementClick("应用市场拦截弹窗",
                                                        "应用市场拦截弹窗");
                        }
                    },
                                            new ActionCallback() {
                                                @Override
                                                public void call() {
                                                    AdTracker.trackElementClick("应用市场拦截弹窗",
                                                                                "close");
                                                }
                                            });
            dialog.show();
            return;
        }
        // Created on the first resume that reaches this point; scheduleTimeUp and onPause use the
        // same handler.
        if (handler == null)
            handler = new Handler();
        // The 500 ms delay lets the resume finish before the trial is judged. onPause removes the
        // post if the user leaves again first.
        if (mode != MODE_NONE) {
            handler.postDelayed(checkTrial, 500L);
        }
    }

    private void scheduleTimeUp(int time) {
        // Converts seconds to milliseconds in int arithmetic; for example, a playTime of 30 gives
        // a 30000 ms delay.
        handler.postDelayed(markTimeUp, time * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending checkTrial, so a quick leave-and-return does not judge the trial while
        // the user is away.
        handler.removeCallbacks(checkTrial);
    }

    /**
     * 领取奖励发放
     */
    private void claimReward() {
        // Looked up in tasks, not pendingTasks. Because tasks starts with the pendingTasks entries
        // in order, a download task sits at selectedIndex in both lists.
        final DownLoadTask task = tasks.get(selectedIndex);
        if (mode == MODE_DOWNLOAD) {
            // 下载试玩任务记录
            String str = PrefsHelper.getString("DOWNLOAD_TASK_APKS", "") +
                    task.pkgName;
            PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS",
                                         str).apply();
            // The task is recorded before the expiry check, so an expired task is also remembered.
            // When it has expired, checkExpired sends the expired-reward request itself and the
            // normal request is skipped.
            if (checkExpired(task))
                return;//领取奖励发放是否过期
            // Server reward request for this download task. The third argument, false, marks it as
            // not expired, unlike the call in checkExpired.
            SdkLoaderAd.getInstance().addDownLoadTaskReward(
                    0L, task.adType, false, task.pkgName, false, task.appName)
                       .subscribe(new ResponseObserver<RewardMessage>(null) {
                           @Override
                           public void onSuccess(RewardMessage data) {
                               AdTracker.trackAdElementClick("高额下载页", "试玩奖励发放",
                                                             2, task
                                                                     .adType);
                               DialogHelper.showGoldDialog(DownLoadTaskActivity.this, data.gold,
                                                           rewardName);
                               // The task leaves pendingTasks on success and on failure alike, so
                               // a failed request does not leave the row claimable.
                               pendingTasks.remove(selectedIndex);
                               refreshList(true);
                           }

                           @Override
                           public void onFailure(Throwable error) {
                               super.onFailure(error);
                               pendingTasks.remove(selectedIndex);
                               refreshList(true);
                           }
                       });
        }
        if (mode == MODE_WAKEUP) {
            // Sign-in tasks are not in pendingTasks, so on success only the list is rebuilt;
            // refreshList fetches the sign-in tasks from the server again.
            SdkLoaderAd.getInstance().addDownLoadWakeUpReward(0L, task.pkgName)
                       .subscribe(new ResponseObserver<RewardMessage>(null) {
                           @Override
                           public void onSuccess(RewardMessage data) {
                               AdTracker.trackElementClick("高额下载页", "签到奖励发放");
                               DialogHelper.showGoldDialog(DownLoadTaskActivity.this, data.gold,
                                                           rewardName);
                               refreshList(true);
                           }
                       });
        }
        // mode is reset right away, before either asynchronous request answers, so a resume in
        // between does not schedule another check.
        mode = MODE_NONE;
    }

    /**
     * 领取奖励发放是否过期
     *
     * @return 任务已过期并已申请过期奖励时返回 true
     */
    private boolean checkExpired(final DownLoadTask task) {
        // createTime is in milliseconds and timeout is in seconds. With a timeout of 600 and a
        // task created 700 s ago, 700000 > 600000, so the task has expired; a task created 500 s
        // ago gives 500000 and has not.
        if (System.currentTimeMillis() - task.createTime > task.config.timeout * 1000) {
            // Same request as in claimReward but with the expired flag set to true. The gold in
            // the answer is shown in the countdown-ended dialog.
            SdkLoaderAd.getInstance().addDownLoadTaskReward(
                    0L, task.adType, true, task.pkgName, false, task.appName)
                       .subscribe(new ResponseObserver<RewardMessage>(null) {
                           @Override
                           public void onSuccess(RewardMessage data) {
                               AdTracker.trackAdElementClick("高额下载页", "过期奖励发放",
                                                             2, task
                                                                     .adType);
                               AdTracker.trackPageView("倒计时结束弹窗");
                               dialog = new DownloadTaskDialog(DownLoadTaskActivity.this,
                                                               "倒计时结束",
                                                               Html.fromHtml("任务消失，获得<font " +
                                                                             "color='#9C6148'>" +
                                                                             data.gold + rewardName +
                                                                             "</font>"),
                                                               "请在指定时间内完成任务，否则无法获得高额奖励哦！",
                                                               0, "知道了",
                                                               new ActionCallback() {
                                                                   @Override
                                                                   public void call() {
                                                                       AdTracker.trackElementClick
                                                                               ("高额下载页",
                                                                                "倒计时结束弹窗");
                                                                   }
                                                               }, new ActionCallback() {
                                           @Override
                                           public void call() {
                                               AdTracker.trackElementClick("倒计时结束弹窗",
                                                                           "close");
                                           }
                                       });
                               dialog.show();
                               // As with a normal claim, the expired task leaves pendingTasks only
                               // once the server answers.
                               pendingTasks.remove(selectedIndex);
                               refreshList(true);
                           }
                       });
            // Returns true at once, before the request completes, so claimReward stops without
            // sending its own request.
            return true;
        }
        return false;
    }

    /**
     * 随机icon
     */
    private int randomIconRes() {
        int res = R.mipmap.sdk_bg_app_no_icon_1;
        Random random = new Random();
        // nextInt(5) yields 0 to 4 with one case for each, so every placeholder has the same
        // chance; the default branch keeps the first one.
        switch (random.nextInt(5)) {
            case 0:
                res = R.mipmap.sdk_bg_app_no_icon_1;
                break;
            case 1:
                res = R.mipmap.sdk_bg_app_no_icon_2;
                break;
            case 2:
                res = R.mipmap.sdk_bg_app_no_icon_3;
                break;
            case 3:
                res = R.mipmap.sdk_bg_app_no_icon_4;
                break;
            case 4:
                res = R.mipmap.sdk_bg_app_no_icon_5;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Adapter over the list shared with the activity. Rows below pendingTasks.size() are download
     * tasks and the rest are sign-in tasks; bindItem picks texts, icon, countdown and click
     * behaviour from the task state and any CAdData.
     */
    public class DownLoadAdapter extends RecyclerView.Adapter<DownLoadAdapter.TaskViewHolder> {
        /**
         * Same object as the activity's tasks field, so changes from refreshList and
         * loadWakeUpTasks show up after notifyDataSetChanged.
         */
        private List<DownLoadTask> tasks;

        public DownLoadAdapter(List<DownLoadTask> tasks) {
            this.tasks = tasks;
        }

        /**
         * Inflated without attaching to the parent; RecyclerView attaches the view itself.
         */
        public TaskViewHolder createItemView(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                                                                                    .sdk_item_ad_download_task, viewGroup, false);
            return new TaskViewHolder(view);
        }

        /**
         * Binds one row in several passes: headers and margins by position, then icon and title,
         * then countdown and button by task state, then the click listener. It reads pendingTasks
         * and rewardName from the activity and playTime from the shared config.
         */
        public void bindItem(TaskViewHolder holder, final int position) {
            // 顶部标题及分割线
            if (position == 0 || position == pendingTasks.size()) {
                // A header opens each section: position 0 for download tasks and position
                // pendingTasks.size() for sign-in tasks. With 3 download tasks and 2 sign-in
                // tasks, rows 0 and 3 get headers.
                ViewUtils.show(holder.titleTop, holder.subtitleTop, holder.topLine);
            } else {
                ViewUtils.hide(holder.titleTop, holder.subtitleTop, holder.topLine);
            }
            // 底部蓝色区域
            if (position == tasks.size() - 1 || position == pendingTasks.size() - 1) {
                // The blue footer closes each section. With 3 download tasks and 2 sign-in tasks,
                // it shows on rows 2 and 4.
                ViewUtils.show(holder.bottomBar);
            } else {
                ViewUtils.hide(holder.bottomBar);
            }
            if (position == 0) {
                // 首项顶部留出空白
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
                        .topLine.getLayoutParams();
                // Only the first row gets a 100 dp top margin. The else branch resets the margin
                // to 0 for every other row.
                params.topMargin = ViewUtils.dp2px(100);
                holder.topLine.requestLayout();
            } else {
                // 其余项顶部不留空白
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
                        .topLine.getLayoutParams();
                params.topMargin = 0;
                holder.topLine.requestLayout();
            }
            // Header text for the download section. On the sign-in header row, the check below
            // overwrites it; when pendingTasks is empty, both checks match row 0 and the sign-in
            // text wins.
            if (position == 0 || position == pendingTasks.size()) {
                holder.titleTop.setText("试玩领奖");
                holder.subtitleTop.setText("下载并试玩" + AdDownLoadTaskData.getInstance()
                                                                  .getConfig().playTime + "秒即可领取奖励");
            }
            final DownLoadTask task = tasks.get(position);
            if (position == pendingTasks.size()) {
                holder.titleTop.setText("签到领奖");
                holder.subtitleTop.setText("试玩" + task.time + "秒即可领取奖励");
            }
            // 图标圆角
            RequestOptions options = new RequestOptions().transform(new RoundedCornersTransformation
                                                                                (12));
            // 如果是CAdData
            if (task.getCAdData() != null) {
                // Ad-backed tasks take their icon and title from the ad data.
                Glide.with(DownLoadTaskActivity.this)
                     .load(task.getCAdData().getImageUrl())
                     .apply(options)
                     .into(holder.iconView);
                holder.title.setText(task.getCAdData().getTitle());
                // 隐藏icon的name
                ViewUtils.hide(holder.iconLetter);
            } else {
                // State 5 means the APK has been downloaded; its icon and label are read from the
                // file at getPath().
                if (task.getTaskState() == 5) {
                    ApkInfo appInfo = ActivityTracker.getApkInfo(task.getPath(),
                                                        DownLoadTaskActivity.this);
                    // If the downloaded file can no longer be read, the row is removed from both
                    // lists once this layout pass is over, and the whole list rebinds.
                    if (appInfo == null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                pendingTasks.remove(task);
                                tasks.remove(task);
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    Glide.with(DownLoadTaskActivity.this)
                         .load(appInfo.appIcon)
                         .apply(options)
                         .into(holder.iconView);
                    holder.title.setText(appInfo.appName);
                    // The label is written back into the task, so click tracking can use appName
                    // instead of the task title.
                    DownLoadTaskActivity.this.tasks.get(position).appName = appInfo.appName;
                } else {
                    // Otherwise the package is looked up among installed apps, and if it is found,
                    // that app's icon and label are used.
                    Drawable icon = ActivityTracker.getAppIcon(AdSdk.getInstance().getContext(),
                                                               task.getPackageName());
                    if (icon != null) {
                        Glide.with(DownLoadTaskActivity.this)
                             .load(icon)
                             .apply(options)
                             .into(holder.iconView);
                        String appName = ActivityTracker.getAppName(AdSdk.getInstance().getContext(),
                                                                     task.getPackageName());
                        holder.title.setText(appName);
                        // 隐藏icon的name
                        ViewUtils.hide(holder.iconLetter);
                    } else {
                        // No installed app: the first letter of the title is shown over a random
                        // placeholder image. A null title sets no text.
                        if (task.getTitle() != null) {
                            holder.title.setText(task.getTitle());
                            holder.iconLetter.setText(String.valueOf(task.getTitle().charAt(0)));
                        }
                        holder.iconView.setImageResource(randomIconRes());
                        // 显示icon的name
                        ViewUtils.show(holder.iconLetter);
                    }
                }
            }

            // States 0 and 1, and any task carrying CAdData, take the ad branch. Taps on
            // parentLayout go through the ad's own click registration when the task carries one.
            if (task.getTaskState() == 0
                    || task.getTaskState() == 1
                    || task.getCAdData() != null) {
                if (task.getCAdData() != null) {
                    Glide.with(DownLoadTaskActivity.this)
                         .load(task.getCAdData().getImageUrl())
                         .apply(options)
                         .into(holder.iconView);
                    holder.title.setText(task.getCAdData().getTitle());
                }
                // Remaining seconds are the timeout minus the elapsed milliseconds divided by
                // 1000, using integer division. With a timeout of 3600 and 3599500 ms elapsed,
                // 3600 - 3599 = 1, so the row still shows 1 second.
                if (task.config.timeout - (System.currentTimeMillis() - task.createTime) / 1000 > 0) {
                    holder.timeText.setText(DateUtils.formatSeconds((int) (task.config.timeout - (System
                            .currentTimeMillis() - task.createTime) / 1000)));
                    // The tag holds the remaining seconds as an Integer; countdownTimer decrements
                    // it on each tick instead of recomputing it from the clock.
                    holder.timeText.setTag((int) (task.config.timeout - (System
                            .currentTimeMillis() - task.createTime) / 1000));
                    // Rebinding the same holder must not add its label twice, or the label would
                    // lose two seconds per tick.
                    if (!countdownViews.contains(holder.timeText)) {
                        countdownViews.add(holder.timeText);
                    }
                } else {
                    holder.timeText.setText("已过期");
                }
                // 点击按钮
                holder.goldText.setBackgroundResource(R.drawable
                                                              .bg_button_4777e1_to_355db6);
                // State 1: the status label is hidden and the button asks the user to continue
                // playing.
                if (task.getTaskState() == 1) {//已安装
                    holder.statusText.setText("已安装");
                    ViewUtils.hide(holder.statusText);
                    holder.goldText.setText("继续试玩");
                } else {
                    ViewUtils.hide(holder.statusText);
                    holder.goldText.setText(MessageFormat.format("{0}" + rewardName,
                                                         task
                            .config.gold));
                }
                // Both lists contain only the row's parent layout. They are passed to the ad data
                // together with the activity's adContainer.
                List<View> viewList = new ArrayList<>();
                viewList.add(holder.parentLayout);
                List<View> listAdTop = new ArrayList<>();
                listAdTop.add(holder.parentLayout);
                if (task.getCAdData() != null)
                    task.getCAdData().registerClickView(DownLoadTaskActivity.this,
                                                        DownLoadTaskActivity.this.adContainer, viewList, listAdTop);//设置点击事件
            } else if (task.getTaskState() == 5) {//已下载
                // 显示状态
                ViewUtils.show(holder.statusText);
                // Same remaining-time computation as above, cast to int before the comparison.
                if ((int) (task.config.timeout - (System
                        .currentTimeMillis() - task.createTime) / 1000) > 0) {
                    holder.timeText.setText(DateUtils.formatSeconds((int) (task.config.timeout - (System
                            .currentTimeMillis() - task.createTime) / 1000)));
                    holder.timeText.setTag((int) (task.config.timeout - (System
                            .currentTimeMillis() - task.createTime) / 1000));
                    if (!countdownViews.contains(holder.timeText)) {
                        countdownViews.add(holder.timeText);
                    }
                } else {
                    holder.timeText.setText("已过期");
                }
                holder.statusText.setText("已下载");
                // isInstall is set by downloadListener.onInstalled, which turns the button into a
                // replay prompt.
                if (task.isInstall) {
                    holder.goldText.setText("重新试玩");
                } else {
                    holder.goldText.setText(MessageFormat.format("{0}" + rewardName,
                                                         task
                            .config.gold));
                }
                holder.goldText.setBackgroundResource(R.drawable
                                                              .bg_button_4777e1_to_355db6);
            } else {
                // The remaining rows are sign-in tasks. Their reward comes from task.gold and
                // their time line from task.time, not from the config.
                ViewUtils.hide(holder.statusText);
                holder.goldText.setText(MessageFormat.format("{0}" + rewardName,
                                                     task
                        .gold));
                holder.timeText.setText("试玩" + task.time + "秒领取奖励");
                // Only state 1 enables the button; any other value shows a grey "not yet" button,
                // and the click listener ignores such tasks.
                if (task.state != 1) {
                    holder.goldText.setBackgroundResource(R.drawable
                                                                  .bg_button_c7c7c7);
                    holder.goldText.setText("未到时间");
                } else {
                    holder.goldText.setBackgroundResource(R.drawable
                                                                  .bg_button_4777e1_to_355db6);
                }
            }
            // 标题较长时收紧状态标签的左边距
            if (holder.statusText.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder
                        .statusText.getLayoutParams();
                // Titles longer than 5 characters get a -3 dp margin so the status label sits
                // closer; shorter or empty titles get 6 dp.
                if (StringUtils.isNotEmpty(holder.title.getText().toString()) && holder
                        .title.getText().toString().length() > 5) {
                    params.leftMargin = ViewUtils.dp2px(-3);
                } else {
                    params.leftMargin = ViewUtils.dp2px(6);
                }
                holder.statusText.requestLayout();
            }

            // position and task are captured when the row is bound. Each list change in this class
            // is followed by notifyDataSetChanged, which binds the rows again with fresh
            // positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept for the rest of the trial: claimReward, onResume and downloadListener
                    // read these values after the user returns.
                    selectedIndex = position;
                    packageName = task.pkgName;

                    // A downloaded task whose time has run out has negative remaining seconds; for
                    // example, a timeout of 600 with 601 s elapsed gives -1. It is removed from
                    // both lists at the same index, which lines up because download rows come
                    // first.
                    if (task.getTaskState() == 5 && task
                            .config.timeout - (System.currentTimeMillis() - task
                            .createTime) / 1000 < 0) {
                        ToastHelper.show("任务已过期");
                        pendingTasks.remove(selectedIndex);
                        DownLoadTaskActivity.this.tasks.remove(selectedIndex);
                        DownLoadAdapter.this.notifyDataSetChanged();
                        return;
                    }
                    // Downloaded task: a hint dialog explains the required play time, and its
                    // confirm button starts the trial.
                    if (task.getTaskState() == 5) {
                        AdTracker.trackAdElementClick("高额下载页",
                                                      "高额下载任务_" + packageName + "_"
                                                              + (task.appName != null ? task
                                                              .appName : task.title),
                                                      2,
                                                      task.adType);

                        AdTracker.trackPageView("试玩任务提示弹窗");
                        new DownloadTaskDialog(DownLoadTaskActivity.this,
                                                        "使用提示", null,
                                                        "安装试玩" + AdDownLoadTaskData
                                                                .getInstance().getConfig().playTime + "秒即可获得奖励",
                                                        0, "知道了",
                                                        new ActionCallback() {
                                                            @Override
                                                            public void call() {
                                                                AdTracker.trackElementClick
                                                                        ("试玩任务提示弹窗",
                                                                         "试玩任务提示弹窗");
                                                                // Already installed: the app is launched and
                                                                // markTimeUp is armed for playTime seconds right
                                                                // away.
                                                                if (AppManager
                                                                        .isInstalled(task.pkgName)) {
                                                                    AdTracker
                                                                            .trackAdElementClick
                                                                                    ("高额下载页",
                                                                                     "open",
                                                                                     2,
                                                                                     task.adType);
                                                                    AppManager.launchApp(task.pkgName);
                                                                    interval = AdDownLoadTaskData
                                                                            .getInstance()
                                                                            .getConfig()
                                                                            .playTime;
                                                                    mode = MODE_DOWNLOAD;
                                                                    scheduleTimeUp(interval);
                                                                } else {
                                                                    AdTracker
                                                                            .trackAdElementClick
                                                                                    ("高额下载页",
                                                                                     "install",
                                                                                     2,
                                                                                     task.adType);

                                                                    // Not installed yet: the APK install starts and
                                                                    // downloadListener is registered. markTimeUp is not
                                                                    // armed here, so timeUp then depends on the
                                                                    // listener's downloaded callback.
                                                                    AppManager.installApk(task
                                                                                         .path,
                                                                                 DownLoadTaskActivity.this);

                                                                    interval = AdDownLoadTaskData
                                                                            .getInstance()
                                                                            .getConfig()
                                                                            .playTime;
                                                                    mode = MODE_DOWNLOAD;
                                                                    ReceiverApps.addListener(
                                                                            downloadListener);
                                                                    // Watches for a switch to an app market while the
                                                                    // install is pending.
                                                                    setupMarketGuard();
                                                                }
                                                            }
                                                        },
                                                        new
                                                        ActionCallback() {
                                                            @Override
                                                            public void call() {
                                                                AdTracker.trackElementClick(
                                                                        "试玩任务提示弹窗",
                                                                        "close");
                                                            }
                                                        }).show();
                    }
                    // Sign-in task in state 1: confirming the hint dialog opens the app.
                    if (task.getTaskState() == 2 && task.state == 1) {
                        AdTracker.trackAdElementClick("高额下载页",
                                                      "签到任务_" + packageName + "_"
                                                              + (task.appName != null ? task
                                                              .appName : task.title), 3,
                                                              task.adType);

                        AdTracker.trackPageView("签到任务提示弹窗");
                        new DownloadTaskDialog(DownLoadTaskActivity.this,
                                                        "使用提示", null,
                                                        "试玩" + task.time + "秒即可获得奖励",
                                                        0, "知道了",
                                                        new ActionCallback() {
                                                            @Override
                                                            public void call() {
                                                                AdTracker.trackElementClick
                                                                        ("签到任务提示弹窗",
                                                                         "签到任务提示弹窗");
                                                                // launchApp returns false when the app cannot be
                                                                // started. The task is then dropped locally, and the
                                                                // server is asked to remove it with the response
                                                                // ignored.
                                                                if (!AppManager
                                                                        .launchApp(task.pkgName)) {
                                                                    ToastHelper.show("未找到指定应用");
                                                                    tasks.remove(selectedIndex);
                                                                    adapter.notifyDataSetChanged();
                                                                    SdkLoaderAd.getInstance()
                                                                               .removeDownLoadWakeUp(
                                                                                       task.pkgName).subscribe(
                                                                            new ResponseObserver<BaseResponse>(null) {
                                                                                @Override
                                                                                public void onSuccess(
                                                                                        BaseResponse data) {
                                                                                    // 无需处理
                                                                                }

                                                                                @Override
                                                                                public void
                                                                                onFailure(
                                                                                        Throwable
                                                                                                error) {
                                                                                    super
                                                                                            .onFailure(
                                                                                                    error);
                                                                                }
                                                                            });
                                                                    return;
                                                                }
                                                                AdTracker.trackAdElementClick
                                                                        ("高额下载页",
                                                                         "open",
                                                                         2,
                                                                         task.adType);
                                                                // Sign-in trial: the play time comes from the task
                                                                // itself, and markTimeUp is armed immediately.
                                                                mode = MODE_WAKEUP;
                                                                interval = task.time;
                                                                scheduleTimeUp(interval);
                                                            }
                                                        },
                                                        new
                                                        ActionCallback() {
                                                            @Override
                                                            public void call() {
                                                                AdTracker.trackElementClick
                                                                        ("签到任务提示弹窗",
                                                                         "close");
                                                            }
                                                        }).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemView(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(TaskViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Holds the row's views, looked up once when the holder is created.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {
            private TextView titleTop;
            private TextView subtitleTop;
            private TextView title;
            private TextView statusText;
            private TextView timeText;
            private TextView goldText;
            private ImageView iconView;
            private TextView iconLetter;
            private LinearLayout bottomBar;
            private View topLine;
            private RelativeLayout parentLayout;
            private FrameLayout container;

            public TaskViewHolder(View view) {
                super(view);
                titleTop = view.findViewById(R.id.tv_title_top_dl_task);
                subtitleTop = view.findViewById(R.id.tv_title_top_des_task);
                title = view.findViewById(R.id.tv_title_dl_task);
                statusText = view.findViewById(R.id.tv_states_dl_task);
                timeText = view.findViewById(R.id.tv_times_dl_task);
                iconView = view.findViewById(R.id.iv_icon_dl_task);
                bottomBar = view.findViewById(R.id.iv_bg_blue_bottom);
                topLine = view.findViewById(R.id.view_line_top);
                goldText = view.findViewById(R.id.tv_gold_dl_task);
                parentLayout = view.findViewById(R.id.rl_parent_dl_task);
                container = view.findViewById(R.id.container_dl_task);
                iconLetter = view.findViewById(R.id.tv_icon_dl_task);
                // Holders are never recycled, so a time label in countdownViews stays tied to the
                // row it was bound for.
                setIsRecyclable(false);
            }
        }
    }

    /**
     * Rebuilds the shown list with download tasks first, then the sign-in tasks fetched by
     * loadWakeUpTasks. Clearing countdownViews first means the binding pass registers only the
     * labels still on screen.
     */
    private void refreshList(boolean isRefresh) {
        countdownViews.clear();
        // Data is reloaded only when no download tasks remain. Otherwise the current pendingTasks,
        // already trimmed by removals, is reused.
        if (CollectionUtils.isEmpty(pendingTasks)) {
            AdDownLoadTaskData.getInstance().refreshData(isRefresh);
            pendingTasks = AdDownLoadTaskData.getInstance().getData();
        }
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        // Cleared and refilled in place because the adapter holds this list object.
        tasks.clear();
        tasks.addAll(pendingTasks);
        if (adapter == null) {
            adapter = new DownLoadAdapter(tasks);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Sign-in tasks arrive asynchronously and are appended after the download tasks.
        loadWakeUpTasks();
    }

    private void loadWakeUpTasks() {
        // Appends the server's sign-in tasks and tracks a page view for each section that has
        // content. The empty-state text is shown when nothing is listed, on failure as well as on
        // success.
        SdkLoaderAd.getInstance().getDownLoadWakeUp().subscribe(new ResponseObserver<DownLoadWakeUpTask>(null) {
            @Override
            public void onSuccess(DownLoadWakeUpTask task) {
                if (CollectionUtils.isNotEmpty(task.result)) {
                    tasks.addAll(task.result);
                    adapter.notifyDataSetChanged();
                    AdTracker.trackPageView("签到任务");
                }
                if (CollectionUtils.isNotEmpty(pendingTasks)) {
                    AdTracker.trackPageView("高额下载任务");
                }
                // The check runs after the append, so the empty text appears only when neither
                // download nor sign-in tasks exist.
                if (CollectionUtils.isEmpty(tasks)) {
                    findViewById(R.id.tv_no_task).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (CollectionUtils.isEmpty(tasks)) {
                    findViewById(R.id.tv_no_task).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the no-argument helper below, which unregisters appReceiver if it was registered.
        unregisterReceiver();
        // The timer started in initViews has no practical end, so it is cancelled here to stop
        // ticking labels after the screen is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        ObjectStore.getInstance().put("inDownLoadTask", false);
    }

    // 倒计时task
    private CountDownTimer countdownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        // With Long.MAX_VALUE as the total duration, onFinish is never reached in practice; the
        // timer ticks every 1000 ms until it is cancelled.
        @Override
        public void onTick(long millisUntilFinished) {
            // The loop stops at the first label whose tag is missing or not an Integer, leaving
            // the labels after it unchanged for that tick.
            for (TextView tv : countdownViews) {
                // TAG为空或者不为整数时跳出循环
                if (tv.getTag() == null || !(tv.getTag() instanceof Integer))
                    break;
                // Each tick subtracts one second from the tag. For example, tag 65 becomes 64 and
                // the label shows formatSeconds(64); tag 0 becomes -1, is clamped to 0, and the
                // label reads expired.
                int time = (int) tv.getTag() - 1;
                if (time < 0) {
                    time = 0;
                    tv.setText("已过期");
                } else {
                    tv.setText(DateUtils.formatSeconds(time));
                }
                tv.setTag(time);
            }
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Registers appReceiver once for package-added and package-replaced broadcasts; the null check
     * stops repeated calls from registering a second receiver.
     */
    public void registerReceivers() {
        if (appReceiver == null) {
            appReceiver = new ReceiverApps();
            IntentFilter filterApp = new IntentFilter();
            filterApp.addAction(Intent.ACTION_PACKAGE_ADDED);
            filterApp.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // These broadcasts carry package: data URIs, and a filter without this scheme would
            // not match them.
            filterApp.addDataScheme("package");
            registerReceiver(appReceiver, filterApp);
        }
    }

    public void unregisterReceiver() {
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
        }
    }

    /**
     * Listener handed to ReceiverApps when an install starts. Its getters read the activity's
     * fields at call time, so they report the task tapped last; setupMarketGuard's callback
     * removes it again.
     */
    AdDownloadTask downloadListener = new AdDownloadTask() {
        @Override
        public String packageName() {
            return packageName;
        }

        @Override
        public int interval() {
            return interval;
        }

        @Override
        public ActionCallback downloadedCall() {
            // The downloaded callback counts as enough play: it sets timeUp, so the next
            // checkTrial claims the reward.
            return new ActionCallback() {
                @Override
                public void call() {
                    timeUp = true;
                }
            };
        }

        @Override
        public void onInstalled() {
            // Only a download trial marks the tapped task as installed; the rebind then shows the
            // replay button for that row.
            if (mode == MODE_DOWNLOAD) {
                AdTracker.trackAdElementClick("高额下载页", "install_finish",
                                              2, tasks.get(selectedIndex)
                                                                              .adType);
                tasks.get(selectedIndex).isInstall = true;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean hasAward() {
            // Fixed answers: this listener reports an award, source 0 and not downloaded, and it
            // ignores setPackageName.
            return true;
        }

        @Override
        public int source() {
            return 0;
        }

        @Override
        public boolean isDownloaded() {
            return false;
        }

        @Override
        public void setPackageName(String packageName) {
        }
    };


    /**
     * 应用市场拦截
     */
    private void setupMarketGuard() {
        // Cleared for each new install, so an intercept from an earlier task does not carry over.
        fromMarket = false;
        if (marketInterceptor != null) {
            // An existing interceptor is restarted rather than created again, so only one is kept.
            marketInterceptor.restart();
        } else {
            marketInterceptor = new MarketInterceptor("", new MarketInterceptor.InterceptCallback() {
                @Override
                public void onIntercept() {
                    //应用市场拦截
                    AdTracker.trackElementClick("高额下载页", "应用市场拦截");
                    // Takes effect on the next onResume, which drops the task without a reward.
                    // The listener is removed so the install is no longer tracked.
                    fromMarket = true;
                    if (downloadListener != null) {
                        ReceiverApps.removeListener(downloadListener);
                    }
                }
            });
        }
    }

    /**
     * Shows the usage-access guide dialog when UsageAccessHelper asks for it, returning false in
     * that case and true otherwise.
     */
    private boolean checkPermission() {
        // 没权限的弹窗处理
        if (UsageAccessHelper.shouldShowUsageGuide()) {
            AdTracker.trackPageView("权限开启弹窗");
            UsageStatusDialog dialog = new UsageStatusDialog(this, new
                                                                             ActionCallback() {

                                                                 @Override
                                                                 public void call() {
                                                                     AdTracker.trackElementClick(
                                                                             "权限开启弹窗",
                                                                             "权限开启弹窗");
                                                                 }
                                                             });
            dialog.show();
            return false;
        } else {
            return true;
        }
    }
}
