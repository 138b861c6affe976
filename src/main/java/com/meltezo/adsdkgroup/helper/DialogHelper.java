/*
 * Static entry points that build and show the SDK's dialogs: a two-button confirm, a read-task tip
 * that a stored preference can skip, and a reward dialog for earned coins. showReadTaskTip keeps a
 * timestamp in ObjectStore under "dialogTime" and uses it to drop calls that repeat too quickly.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.Activity;

import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.view.RewardDialog;
import com.meltezo.adsdkgroup.view.TipDialog;
import com.meltezo.adsdkgroup.view.TwoButtonDialog;

public class DialogHelper {

    public static void showConfirm(Activity activity, String title, String desc, String leftText,
            String rightText, boolean outsideCancel, ActionCallback leftCall, ActionCallback rightCall) {
        new TwoButtonDialog(activity).setTitleText(title)
                .setDescText(desc)
                .setLeftText(leftText)
                .setRightText(rightText)
                .setCloseOnTouchOutside(outsideCancel)
                .setLeftListener(leftCall)
                .setRightListener(rightCall)
                .show();
    }

    public static void showReadTaskTip(Activity activity, int type, String msg, ActionCallback call) {
        // 两秒内的重复调用直接忽略
        if (ObjectStore.getInstance().get("dialogTime") != null) {
            long lastTime = ObjectStore.getInstance().get("dialogTime");
            if (System.currentTimeMillis() - lastTime < 2000) {
                return;
            }
        }
        ObjectStore.getInstance().put("dialogTime", System.currentTimeMillis());

        // The skip flag is kept per task type, so type 1 reads "READ_TASK_DONT_TIP1" and is
        // independent of other types. When the flag is set, the callback runs at once and no
        // dialog is shown.
        boolean dontTip = PrefsHelper.getBoolean("READ_TASK_DONT_TIP" + type);
        if (dontTip) {
            call.call();
        } else {
            new TipDialog(activity)
                    .setType(type)
                    .setMessage(msg)
                    .setListener(call)
                    .show();
        }
    }

    public static void showGoldDialog(Activity activity, int goldCount, String rewardName) {
        RewardDialog dialog = new RewardDialog(activity);
        dialog.setCoinCount(goldCount);
        dialog.setRewardName(rewardName);
        dialog.show();
    }

}
