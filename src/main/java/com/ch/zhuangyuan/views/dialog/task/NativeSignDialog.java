/*
 * Shows the sign-in popup as soon as it is constructed, with today's gold and two exits: the close
 * button, or the video button, which passes the same gold to the task hall.
 */
package com.ch.zhuangyuan.views.dialog.task;

import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.controller.homes.HomeTask;

/**
 * 签到弹窗：today's sign-in gold, and a video for more (HomeTask.doSignInTask).
 */
public class NativeSignDialog {

    /**
     * Shows itself over the task hall.
     */
    public NativeSignDialog(BaseFragment fragment, int gold) {
        Overlay.createWithLayout(R.layout.dialog_native_sign)
                .setViewCreatedListener((overlay, view) -> {
                    TextView amount = view.findViewById(R.id.sign_gold);
                    amount.setText("签到成功 +" + gold + "金币");
                    view.findViewById(R.id.sign_close).setOnClickListener(v -> Overlay.dismiss(overlay));
                    // The fragment must be a HomeTask, or this tap throws ClassCastException; the
                    // popup is dismissed before the task hall takes over.
                    view.findViewById(R.id.sign_video).setOnClickListener(v -> {
                        Overlay.dismiss(overlay);
                        ((HomeTask) fragment).doSignInTask(gold);
                    });
                })
                .show(fragment.hostActivity());
    }
}
