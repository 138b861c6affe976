/*
 * Drives DownLoadTaskActivity against the server's download-task data. Before each test the SDK's
 * task config is awaited, and a paid trial of FARM is recorded so the server lists it as a daily
 * task. The page is then opened and awaited until its list shows one row. Tests start the trial
 * from the row's dialog and stop and restart the page with looper time between, as time spent in
 * the other app. They read the outcome from the dialog, the row text and the server's wake-up list
 * through wakeUpState.
 */
package com.meltezo.adsdkgroup.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;
import com.meltezo.adsdkgroup.view.RewardDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The download-and-try page: an app whose download trial was paid comes back from the server as a
 * daily task to open again, paid when the user returns after using it long enough.
 */
public class DownLoadTaskActivityTest extends AdSdkPageTestBase {
    /**
     * Package of the app whose paid trial makes it the one daily task; install, the reward call
     * and wakeUpState all use this name.
     */
    private static final String FARM = "com.example.farm";
    /**
     * Kept so tests can pause, stop, restart and resume the page, as when the user leaves for the
     * app and comes back.
     */
    private ActivityController<DownLoadTaskActivity> controller;
    /**
     * The task list, whose first row text() reads.
     */
    private RecyclerView list;

    @Before
    public void openWithAPaidTrial() throws Exception {
        // the SDK asks for the task config a second after it starts
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The config must be loaded first, since download() reads its tt ad type config.
        waitFor(() -> AdDownLoadTaskData.getInstance().getConfig() != null);
        // an earlier download trial of the farm game was paid, which makes it a daily task
        call(SdkLoaderAd.getInstance().addDownLoadTaskReward(0L, 2, false, FARM, false, "开心农场"));

        // The reward is recorded before the page opens, so the list it loads includes FARM.
        AdSdk.getInstance().openDownloadTaskPage(activity);
        controller = open(activity, DownLoadTaskActivity.class);
        list = controller.get().findViewById(R.id.rv_task_detail);
        // One row: FARM as its daily task.
        waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void listsTheAppsToOpenAgain() {
        assertEquals("安装奖励", controller.get().getTitle());
        assertEquals("签到领奖", text(R.id.tv_title_top_dl_task));
        assertEquals("试玩30秒即可领取奖励", text(R.id.tv_title_top_des_task));
        assertEquals("开心农场", text(R.id.tv_title_dl_task));
        assertEquals("50金币", text(R.id.tv_gold_dl_task));
        assertEquals(View.GONE, controller.get().findViewById(R.id.tv_no_task).getVisibility());
    }

    @Test
    public void usingTheAppForItsTimePaysOnReturn() throws Exception {
        // FARM must resolve to a launcher activity, or starting the trial fails as in
        // anAppThatCannotBeOpenedIsDropped.
        install(FARM);
        startTrial();
        controller.pause().stop();
        // 30 looper seconds while stopped match the 30-second trial the dialog announced, so the
        // return counts as a full trial.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        controller.restart().resume();
        // Gives the resume's check and the server call time to run.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        // 0 is the server's done-today state for FARM.
        assertEquals(0, wakeUpState(FARM));
        // the list comes again from the server: done for today
        waitFor(() -> "未到时间".equals(text(R.id.tv_gold_dl_task)));
    }

    @Test
    public void comingBackEarlyAsksToTryAgain() throws Exception {
        install(FARM);
        startTrial();
        controller.pause().stop();
        // 20 seconds fall 10 short of 30, so the return shows the too-short message in the overlay
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals("试玩时长不足", dialogText(R.id.tv_title_overlay_dl_task));
        // the rest of the time passing pays nothing
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        // 1 means the task is still to do.
        assertEquals(1, wakeUpState(FARM));
    }

    @Test
    public void anAppThatCannotBeOpenedIsDropped() throws Exception {
        // FARM was never installed here, so the launch fails with a toast, the row is removed, and
        // the server drops the task, which wakeUpState reports as -1.
        startTrial();
        assertEquals("未找到指定应用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> wakeUpState(FARM) == -1);
    }

    @Test
    public void downloadRowsWithNoAdOrNoReadableApkDoNotStopThePage() throws Exception {
        List<DownLoadTask> downloads = AdDownLoadTaskData.getInstance().getData();
        // Two local download records go straight into the SDK's shared list: state 1 with no path,
        // and state 5 with an APK path that does not exist.
        downloads.add(download(1, null));
        downloads.add(download(5, "/gone.apk"));
        AdSdk.getInstance().openDownloadTaskPage(activity);
        list = open(activity, DownLoadTaskActivity.class).get().findViewById(R.id.rv_task_detail);
        try {
            // the unreadable APK's row goes; the installed download and the app to open again stay
            waitFor(() -> list.getChildCount() == 2 && "继续试玩".equals(text(R.id.tv_gold_dl_task)));
        } finally {
            // Clears the whole shared list, not only the two added rows, so later tests start
            // without them.
            downloads.clear();
        }
    }

    private static DownLoadTask download(int state, String path) {
        DownLoadTask task = new DownLoadTask();
        task.setTaskState(state);
        task.setPackageName("com.example.game");
        task.setPath(path);
        task.setCreateTime(System.currentTimeMillis());
        // Needs getConfig to be non-null, which setUp waits for.
        task.config = AdDownLoadTaskData.getInstance().getConfig().adTypeConfig.tt;
        return task;
    }

    /**
     * Taps the task and confirms its hint.
     */
    private void startTrial() {
        // Tapping the first row shows the overlay dialog with the 30-second hint.
        list.getChildAt(0).performClick();
        assertEquals("试玩30秒即可获得奖励", dialogText(R.id.tv_content_overlay_dl_task));
        // Confirming the dialog starts the trial, and idle runs the work it posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_overlay_dl_task).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // A package alone cannot be launched; a main activity with a MAIN and LAUNCHER filter lets
        // the package manager resolve a launch intent for it.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * The first row's text, or null while the list is laid out again after a refresh.
     */
    private String text(int id) {
        View row = list.getChildAt(0);
        // The view with the given id in the row is assumed to be a TextView.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // The dialog shown last; findViewById on it fails if no dialog was shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The server's state of the app's daily task: 1 to do, 0 done today, -1 none.
     */
    private static int wakeUpState(String packageName) {
        List<DownLoadTask> tasks = call(SdkLoaderAd.getInstance().getDownLoadWakeUp()).result;
        for (DownLoadTask task : tasks) {
            if (packageName.equals(task.pkgName)) {
                return task.state;
            }
        }
        // -1 when the server lists no task for the package.
        return -1;
    }
}
