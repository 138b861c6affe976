/*
 * Reward option of type 3 with the dark_ui_offline icon and no title or hint. Because it shows the
 * remaining count, RemainingTimesOverlay switches its button to invite tickets at zero, and a
 * granted reward is reported through AdRewardReporter.
 */
package com.ch.zhuangyuan.views.rewardoption;

import com.ch.zhuangyuan.R;

public class OfflineRewardOption implements RewardOption {
    @Override
    public int getRewardType() {
        return 3;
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
        return "观看视频翻倍";
    }

    @Override
    public int getIconRes() {
        return R.mipmap.dark_ui_offline;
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
