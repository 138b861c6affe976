/*
 * Supplies the labels, icon, reward type and flags that RemainingTimesOverlay reads to build and
 * drive one popup.
 */
package com.ch.zhuangyuan.views.rewardoption;

public interface RewardOption {

    int getRewardType();

    String getSubtitle();

    String getHint();

    String getButtonText();

    int getIconRes();

    String getTitle();

    boolean shouldShowTimes();

    boolean isAutoClose();
}
