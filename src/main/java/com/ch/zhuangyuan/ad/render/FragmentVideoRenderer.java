/*
 * Rewarded video renderer that opens AdFragment with the ad data and reward callback instead of
 * calling showAd; the base listener is never attached.
 */
package com.ch.zhuangyuan.ad.render;

import com.android.base.controller.BaseFragment;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.controller.other.AdFragment;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

public class FragmentVideoRenderer extends AdRenderer {
    @Override
    public void render(CAdVideoData ctadData, BaseFragment fragment, RewardCallback rewardCallback) {
        fragment.open(AdFragment.newInstance(ctadData, rewardCallback));
    }
}
