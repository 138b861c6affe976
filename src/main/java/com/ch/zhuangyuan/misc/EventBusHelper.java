package com.ch.zhuangyuan.misc;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's EventBus events are plain strings (see Home and HomeTask).
 */
public class EventBusHelper {
    /**
     * Posted when a user has an access key: after guest registration and after WeChat login.
     */
    private static final String LOGIN_SUCCESS = "login_success";

    public static void registerEvent(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEvent(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postLoginSuccess() {
        EventBus.getDefault().post(LOGIN_SUCCESS);
    }
}
