/*
 * Keeps one shared scheduler that, for a given time slot, picks an order of four reward kinds and
 * a step-count tier. schedule stores the context and the app name, refills rewardOrder for five
 * fixed times, and then derives rewardLevel from stepCount.
 */
package com.ch.zhuangyuan.support_tech.push;

import android.content.Context;

import com.ch.zhuangyuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushScheduler {
    private Context context;
    private int stepCount;
    private Map rewardMap = new HashMap();
    private String appName;
    private List<Integer> rewardOrder = new ArrayList<>(4);
    private int rewardLevel = 0;

    public static String[] rewardTypes = {"神秘奖励", "随机奖励", "阶段奖励", "步数奖励"};

    private PushScheduler() {}

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class SchedulerHolder {
        public static final PushScheduler INSTANCE = new PushScheduler();
    }

    public static PushScheduler getInstance() {
        return SchedulerHolder.INSTANCE;
    }

    public void schedule(Context context, String time) {
        this.context = context;
        appName = context.getString(R.string.app_name);
        // Clearing first means an unlisted time, e.g. "10:00", leaves rewardOrder empty and
        // rewardLevel unchanged, since no case runs applyLevel. A null time throws
        // NullPointerException from the string switch.
        rewardOrder.clear();
        switch (time) {
            case "08:00":
                rewardOrder.add(3);
                rewardOrder.add(2);
                rewardOrder.add(1);
                rewardOrder.add(4);
                applyLevel();
                break;
            case "09:50":
                rewardOrder.add(1);
                rewardOrder.add(2);
                rewardOrder.add(3);
                rewardOrder.add(4);
                applyLevel();
                break;
            case "12:30":
                rewardOrder.add(3);
                rewardOrder.add(2);
                rewardOrder.add(1);
                rewardOrder.add(4);
                applyLevel();
                break;
            case "18:00":
                rewardOrder.add(2);
                rewardOrder.add(1);
                rewardOrder.add(3);
                rewardOrder.add(4);
                applyLevel();
                break;
            case "20:30":
                rewardOrder.add(4);
                rewardOrder.add(2);
                rewardOrder.add(1);
                rewardOrder.add(3);
                applyLevel();
                break;
        }
    }

    private void applyLevel() {
        computeLevel();
    }

    /**
     * Picks the highest threshold not above stepCount: 3000 steps gives 2000, 6000 or more gives
     * 6000, and 1 to 1499 gives 1. At 0 or below no branch matches, so rewardLevel keeps its
     * earlier value, which starts at 0.
     */
    private void computeLevel() {
        if (stepCount >= 6000) {
            rewardLevel = 6000;
        } else if (stepCount >= 4500) {
            rewardLevel = 4500;
        } else if (stepCount >= 2000) {
            rewardLevel = 2000;
        } else if (stepCount >= 1500) {
            rewardLevel = 1500;
        } else if (stepCount >= 1) {
            rewardLevel = 1;
        }
    }
}
