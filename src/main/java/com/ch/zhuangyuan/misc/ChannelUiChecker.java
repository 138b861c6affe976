/*
 * Decides whether the UI adapter applies. It returns true only when AppConfig.channel equals one
 * of the two listed channel values and the ui_status preference is false or unset.
 */
package com.ch.zhuangyuan.misc;

import com.android.base.application.AppConfig;
import com.android.base.helper.Pref;
import com.android.base.util.StringUtils;

public class ChannelUiChecker {
    /**
     * 检测是否需要 UI 适配
     */
    public static boolean needsUiAdapter() {
        if ((StringUtils.equals(AppConfig.channel, "klsjoppo") || StringUtils.equals(AppConfig.channel, "klsjvivo"))
                && !Pref.getBoolean("ui_status", false)) {
            return true;
        }
        return false;
    }
}
