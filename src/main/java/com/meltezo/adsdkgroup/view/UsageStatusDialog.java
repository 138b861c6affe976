/*
 * Prompts the user to enable usage access for the host app. The layout is inflated in onCreate,
 * and the texts, background and listeners are applied in show. The main button opens the system
 * usage-access settings through UsageAccessHelper and then runs the optional callback. The close
 * control records a click through AdTracker. Either control then dismisses the dialog.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.helper.UsageAccessHelper;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.meltezo.adsdkgroup.utils.ActionCallback;

public class UsageStatusDialog extends Dialog {


    private ActionCallback listener;


    public UsageStatusDialog(@NonNull Context context, ActionCallback listener) {
        super(context, R.style.dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_overlay_usagestatus);
    }

    @Override
    public void show() {
        super.show();
        bindViews();
    }

    private void bindViews() {
        // One listener serves both controls and tells them apart by view id. Every click ends in
        // dismiss, whichever control was tapped.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_button) {
                    UsageAccessHelper.openUsageAccessSettings();
                    if (listener != null) {
                        listener.call();
                    }
                }
                if (v.getId() == R.id.close) {
                    AdTracker.trackElementClick("权限开启弹窗", "close");
                }
                dismiss();
            }
        };
        findViewById(R.id.ll_button).setOnClickListener(clickListener);
        findViewById(R.id.close).setOnClickListener(clickListener);


        TextView title = findViewById(R.id.title);
        TextView des = findViewById(R.id.des);
        ImageView bg = findViewById(R.id.bg_usagestatus);

        // When AdSdk reports no app name, a fixed generic phrase is used in both the title and the
        // description.
        String appName = AdSdk.getInstance().getAppName();
        if (appName == null) {
            appName = "此应用";
        }

        title.setText("开启【" + appName + "】权限");
        des.setText("请在设置中开启" + appName + " 开关，否则无法获得奖励");

        // Three specific app names each select a matching background image. Any other name keeps
        // the background from the layout.
        if (appName.equals("快刷视频")) {
            bg.setImageResource(R.mipmap.sdk_bg_usagestatus_ssp);
        } else if (appName.equals("淘金号")) {
            bg.setImageResource(R.mipmap.sdk_bg_usagestatus_tjh);
        } else if (appName.equals("恐龙世界")) {
            bg.setImageResource(R.mipmap.sdk_bg_usagestatus_klsj);
        }
    }


}
