// Stand-in for Tencent GDT's (广点通 ad SDK) RewardVideoADListener: the reward video loaded,
// shown, clicked, watched (complete, reward) and closed.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onADShow();

    void onADClick();

    void onVideoComplete();

    void onReward();

    void onADClose();

    void onError(AdError error);
}
