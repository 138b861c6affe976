/*
 * Rewarded video renderer that keeps the base behavior: shows the ad in place and forwards only
 * the reward.
 */
package com.ch.zhuangyuan.ad.render;

import com.android.base.controller.BaseFragment;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

public class DefaultVideoRenderer extends AdRenderer {
    @Override
    public void render(CAdVideoData ctadData, BaseFragment fragment, RewardCallback rewardCallback) {
        super.render(ctadData, fragment, rewardCallback);
    }
}
