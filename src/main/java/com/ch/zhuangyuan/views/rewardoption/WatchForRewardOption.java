/*
 * Reward option of type 1, which makes RemainingTimesOverlay request the REWARD_VIDEO_BLESS slot.
 * It has the dark_ui_bless_not_enough icon and no title or hint, shows the remaining count with
 * invite tickets at zero, and reports granted rewards through AdRewardReporter.
 */
package com.ch.zhuangyuan.views.rewardoption;

import com.ch.zhuangyuan.R;

public class WatchForRewardOption implements RewardOption {
    @Override
    public int getRewardType() {
        return 1;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public String getButtonText() {
        return "观看视频获得";
    }

    @Override
    public int getIconRes() {
        return R.mipmap.dark_ui_bless_not_enough;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean shouldShowTimes() {
        return true;
    }

    @Override
    public boolean isAutoClose() {
        return true;
    }
}
