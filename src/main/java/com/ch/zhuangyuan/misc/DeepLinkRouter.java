package com.ch.zhuangyuan.misc;

import com.android.base.controller.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Links an H5 page opens inside the app. "pigpig://openTask" (openWalk, openLucky, openTask, openMe)
 * switches Home to that tab through the EventBus event of the same name.
 */
public class DeepLinkRouter {
    private static final String SCHEME = "pigpig://";

    /**
     * Returns true when the link was handled here. A page outside Home (keepInApp false) closes,
     * so that Home shows the tab.
     */
    public static boolean route(BaseFragment fragment, String url, boolean keepInApp) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        EventBus.getDefault().post(url.substring(SCHEME.length()));
        if (!keepInApp) {
            fragment.close();
        }
        return true;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
