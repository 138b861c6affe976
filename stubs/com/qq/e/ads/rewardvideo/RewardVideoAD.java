// Stand-in for Tencent GDT's (广点通 ad SDK) RewardVideoAD: loads at once (fails without a
// placement id) and shows as a full-screen placeholder. Taps on it are clicks; its close control
// ends the "video": complete, reward, closed.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import adstub.AdPlaceholder;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(posId)) {
            listener.onError(new AdError(5002, "广告位ID为空"));
            return;
        }
        listener.onADLoad();
    }

    public void showAD(Activity activity) {
        AdPlaceholder.fullScreen(activity, "广点通 激励视频", AdPlaceholder.GDT, v -> listener.onADClick(), () -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
        listener.onADShow();
    }
}
