package com.meltezo.adsdkgroup.model.task;

/**
 * A granted reward.
 */
public class RewardMessage {
    public int gold;
}
