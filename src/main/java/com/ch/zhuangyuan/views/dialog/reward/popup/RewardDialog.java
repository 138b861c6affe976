package com.ch.zhuangyuan.views.dialog.reward.popup;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ViewInflater;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.load.FeedAdLoader;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;

/**
 * 奖励弹窗：the gold just earned, with a feed ad of the given slot below it.
 */
public class RewardDialog {
    /**
     * A reward the user earned.
     */
    public static final int STYLE_DEFAULT = 0;
    /**
     * A consolation reward, when the video could not be watched.
     */
    public static final int STYLE_COMFORT = 1;

    /**
     * source names the place the reward came from (analytics and the ad page).
     */
    public static void show(BaseFragment fragment, int gold, String source, int style, int adSlot) {
        FeedAdLoader[] adLoader = new FeedAdLoader[1];
        Overlay.createWithLayout(R.layout.dialog_reward)
                .setViewCreatedListener((overlay, view) -> {
                    AnalyticsLogger.trackShow(source);
                    TextView title = view.findViewById(R.id.reward_title);
                    TextView amount = view.findViewById(R.id.reward_gold);
                    ViewGroup adContainer = view.findViewById(R.id.reward_ad);
                    title.setText(style == STYLE_COMFORT ? "送你一份安慰奖" : "恭喜获得");
                    view.setBackgroundResource(style == STYLE_COMFORT ? R.drawable.dialog_bg_comfort : R.drawable.dialog_bg);
                    amount.setText("+" + gold + "金币");
                    view.findViewById(R.id.reward_close).setOnClickListener(v -> Overlay.dismiss(overlay));
                    adLoader[0] = FeedAdLoader.create(fragment, source, 0, adContainer, adSlot,
                            ViewInflater.pxToDp(ViewInflater.screenWidth()) - 60, 200)
                            .setFailCallback(s -> ViewInflater.hide(adContainer))
                            .load(false);
                })
                .setDestroyListener(() -> {
                    if (adLoader[0] != null) {
                        adLoader[0].destroy();
                    }
                })
                .show(fragment.hostActivity());
    }
}
