package com.ch.zhuangyuan.remote.model;

import com.android.base.view.Overlay;
import com.ch.zhuangyuan.controller.MainActivity;

public class VmVersion {
    /**
     * -1 when the app is up to date.
     */
    public int force;
    /**
     * The newest version.
     */
    public String versionName;

    /**
     * The check at start: prompts only when a newer version exists.
     */
    public void checkUpdate(MainActivity activity) {
        if (force != -1) {
            showUpgrade(activity);
        }
    }

    /**
     * 升级提示
     */
    public void showUpgrade(MainActivity activity) {
        Overlay.createAlert("发现新版本 " + versionName + "，请到应用市场更新")
                .withOkButton()
                .show(activity);
    }
}
