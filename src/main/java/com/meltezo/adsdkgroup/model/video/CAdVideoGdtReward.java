/*
 * Loads and shows a GDT reward video. The constructor stores the activity and the load callback,
 * then calls loadAd, which builds the RewardVideoAD and starts loading. GDT answers through one
 * listener that reports load success or failure to the load callback. The same listener passes
 * show, click, completion, reward and close events to the reward listener, tracking every one
 * except the reward. showAd plays the video in an activity, or in a fragment's host activity.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT reward video (type 1008). Loading starts in the constructor; the callback gets this object
 * once GDT has the ad.
 */
public class CAdVideoGdtReward extends CAdVideoBase<RewardVideoAD> {
    /**
     * Used by loadAd to build each RewardVideoAD; calling loadAd again builds a new one and
     * replaces adEntity.
     */
    private final Activity activity;
    private final AdLoadCallback<CAdVideoData> callback;

    public CAdVideoGdtReward(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {
        super(null, config);
        this.activity = activity;
        this.callback = callback;
        // activity and callback are both stored before this call, because loadAd needs them.
        loadAd();
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        // Render type 1, against 2 for the Pangle draw videos that are shown through renderDraw.
        return 1;
    }

    @Override
    public void loadAd() {
        adEntity = new RewardVideoAD(activity, config.getPosId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // The ad is ready for showAd only from this point; before it, adEntity has not
                // loaded.
                callback.onAdLoad(CAdVideoGdtReward.this);
            }

            @Override
            public void onADShow() {
                hit("exposure", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }
            }

            @Override
            public void onADClick() {
                hit("click", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick();
                }
            }

            @Override
            public void onVideoComplete() {
                hit("video_end", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onReward() {
                // The reward is forwarded without a tracking hit.
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward();
                }
            }

            @Override
            public void onADClose() {
                hit("close", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
            }

            @Override
            public void onError(AdError error) {
                // Combines GDT's code and text, so for example code 42 with text x gives gdt
                // reward fail code:42,msg:x.
                callback.onAdFail("gdt reward fail code:" + error.getErrorCode() + ",msg:" + error.getErrorMsg());
            }
        });
        adEntity.loadAD();
    }

    @Override
    public void showAd(Fragment fragment) {
        // Delegates to the Activity overload, using the fragment's host activity.
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        adEntity.showAD(activity);
    }
}
