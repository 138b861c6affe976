/*
 * Shows a reward popup whose labels, icon, remaining-count line and video slot come from a
 * RewardOption. The constructor builds and shows the overlay; bindOverlayViews fills the views,
 * chooses the main button's action, loads a feed ad and starts a fixed close-button countdown. The
 * main button either requests a reward video or, when no watches are left and the option shows the
 * count, spends an invite ticket through callback. The destroy listener stops the animator, ad
 * image layout, feed loader and timer kept in fields.
 */
package com.ch.zhuangyuan.views.rewardoption;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.util.ActionListener;
import com.android.base.helper.ToastHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.view.ColorfulButton;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.ad.sdk.support.AdRewardReporter;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;
import com.ch.zhuangyuan.ad.load.FeedAdLoader;
import com.ch.zhuangyuan.ad.load.RewardVideoLoader;
import com.ch.zhuangyuan.click.ClickDebounceListener;
import com.ch.zhuangyuan.common.AnimationHelper;
import com.ch.zhuangyuan.misc.TimerUtils;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.views.adview.AdImageLayout;
import com.meltezo.adsdkgroup.callback.TaskCallback;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

import java.text.MessageFormat;

public class RemainingTimesOverlay {
    private final String defaultTitle;
    /**
     * Must be a decimal integer string: it is printed in the remaining-count line and parsed in
     * bindSubtitleButton, where Integer.parseInt throws NumberFormatException on anything else,
     * null included.
     */
    private final String remainingTimes;
    /**
     * Read when the invite-ticket button is tapped; zero or less shows a toast instead of calling
     * callback.
     */
    private final int inviteTicketCount;
    private final String source;
    /**
     * May be null. Runs after a granted reward video, and after an invite-ticket tap when tickets
     * are available.
     */
    private final ActionListener callback;
    private Overlay overlay;
    private final RewardOption option;

    private CountDownTimer countDownTimer;
    private BaseFragment fragment;
    private FeedAdLoader adLoader;
    private AdImageLayout adView;
    private Animator lightAnimator;

    public static RemainingTimesOverlay create(@NonNull BaseFragment fragment, String defaultTitle,
                                               String remainingTimes, String source,
                                               int inviteTicketCount, RewardOption option,
                                               ActionListener callback) {
        return new RemainingTimesOverlay(fragment, defaultTitle, remainingTimes, source,
                inviteTicketCount, option, callback);
    }

    public RemainingTimesOverlay(@NonNull BaseFragment fragment, String defaultTitle,
                                 String remainingTimes, String source,
                                 int inviteTicketCount, RewardOption option,
                                 ActionListener callback) {
        this.fragment = fragment;
        this.defaultTitle = defaultTitle;
        this.remainingTimes = remainingTimes;
        this.source = source;
        this.callback = callback;
        this.inviteTicketCount = inviteTicketCount;
        this.option = option;
        buildOverlay();
    }

    @SuppressLint("")
    private void buildOverlay() {
        overlay = Overlay.createWithLayout(R.layout.__overlay_game_ad_pro)
                .setCancelable(false)
                .setViewCreatedListener((overlay, parentView) -> bindOverlayViews(overlay, parentView))
                .setResumeListener(() -> resumeAd())
                .setDestroyListener(() -> release())
                .show(fragment.hostActivity());
    }

    private void bindOverlayViews(Overlay overlay, View parentView) {
        // option.getSubtitle() is the analytics key here and the ad source for both loaders; every
        // option in this package returns an empty string for it.
        AnalyticsLogger.trackShow(option.getSubtitle(), source);

        ImageView topLight = parentView.findViewById(R.id.overlay_top_light);
        TextView title = parentView.findViewById(R.id.overlay_title);
        TextView leftTimes = parentView.findViewById(R.id.overlay_left_times);
        ColorfulButton subtitle = parentView.findViewById(R.id.overlay_subtitle);
        ViewGroup gdtAdContainer = parentView.findViewById(R.id.gdt_ad_container);
        TextView look = parentView.findViewById(R.id.look);
        TextView tip = parentView.findViewById(R.id.overlay_tip);
        ImageView topIcon = parentView.findViewById(R.id.overlay_top_icon);
        TextView close = parentView.findViewById(R.id.overlay_close);

        subtitle.setText(option.getButtonText());
        topIcon.setImageResource(option.getIconRes());
        String optionTitle = option.getTitle();
        // Only a null title goes to the MessageFormat call on defaultTitle; TreasureBoxOption
        // returns an empty string, which is set as it is.
        title.setText(optionTitle != null ? optionTitle : MessageFormat.format("", defaultTitle));
        // remainingTimes is a String, so MessageFormat inserts it without number grouping; the
        // count sits inside a font tag that Html.fromHtml turns into styled text.
        leftTimes.setText(Html.fromHtml(MessageFormat.format("每天晚上20点整重置视频次数 (还剩<font color='#FF7441'>{0}</font>次）", remainingTimes)));
        leftTimes.setVisibility(option.shouldShowTimes() ? View.VISIBLE : View.GONE);
        lightAnimator = AnimationHelper.startRotation(topLight);
        bindSubtitleButton(subtitle);
        // A null hint concatenates to the text "null", but the next line hides the tip whenever
        // the hint is null, as it is for every option in this package.
        tip.setText(option.getHint() + "");
        tip.setVisibility(option.getHint() != null ? View.VISIBLE : View.GONE);

        // Same width as the game popup but a smaller height constant. On failure the container is
        // hidden and close works at once.
        adLoader = FeedAdLoader.create(fragment, option.getSubtitle(),
                0, gdtAdContainer, AdSlotType.FEED,
                (int) (148613.0F / ViewInflater.scale),
                (int) (99356.0F / ViewInflater.scale))
                .setSuccessCallback(data -> onAdReady(gdtAdContainer, look, close, overlay, data))
                .setFailCallback(s -> onAdFailed(close, gdtAdContainer, s))
                .load(false);
        startCountdown(close);
    }

    /**
     * The provider is chosen by the ad's type. Its show callback lays out the container, a click
     * on the ad dismisses the popup, and a dislike result delivered to onFail hides the container.
     */
    private void onAdReady(ViewGroup gdtAdContainer, TextView look, TextView close, Overlay overlay, CAdData data) {
        AdHelper.createAdProvider(data.getAdType())
                .setShowCallback(() -> layoutAdContainer(data, gdtAdContainer, look, close))
                .setClickCallback(() -> dismissOverlay(overlay))
                .render(data, fragment, gdtAdContainer);

        data.setDislikeListener(new TaskCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFail(int code, String message) {
                ViewInflater.hide(gdtAdContainer);
            }
        });
    }

    private void layoutAdContainer(CAdData data, ViewGroup gdtAdContainer, TextView look, TextView close) {
        // Types other than 1007 and 1014 shift look and close by multiAdDistance (10 gives look a
        // bottom margin of 6 and close a top margin of 10) and attach to image_container; those
        // two types are padded by 15 and attached whole.
        if (data.getAdType() != 1007 && data.getAdType() != 1014) {
            int distance = VmConf.get().multiAdDistance;
            ViewInflater.setMargins(look, 0, 15, 0, 16 - distance);
            ViewInflater.setMargins(close, 0, distance, 0, 0);

            ViewGroup imageContainer = gdtAdContainer.findViewById(R.id.image_container);
            adView = new AdImageLayout();
            adView.attach(imageContainer);
            adView.start();
        } else {
            gdtAdContainer.setPadding(15, 15, 15, 15);
            adView = new AdImageLayout();
            adView.attach(gdtAdContainer);
            adView.start();
        }
    }

    /**
     * Static because it needs only the overlay it is given, which is the one passed to the
     * view-created listener.
     */
    private static void dismissOverlay(Overlay overlay) {
        Overlay.dismiss(overlay);
    }

    /**
     * Cancelling the countdown here stops it from rebinding close later; the dismiss action is
     * bound at once instead.
     */
    private void onAdFailed(TextView close, ViewGroup gdtAdContainer, String error) {
        bindDismissButton(close);
        TimerUtils.cancelTimer(countDownTimer);
        ViewInflater.hide(gdtAdContainer);
    }

    private void resumeAd() {
        if (adLoader != null) {
            adLoader.resume();
        }
    }

    /**
     * Run by the destroy listener; the timer is cancelled last, after the views and loader are
     * stopped.
     */
    private void release() {
        AnimationHelper.cancelAnimators(lightAnimator);
        if (adView != null) {
            adView.stop();
            adView = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
        TimerUtils.cancelTimer(countDownTimer);
    }

    /**
     * Bound both when the countdown ends and when the feed ad fails, so close in this popup never
     * runs callback; a tap dismisses and logs a click.
     */
    public void bindDismissButton(TextView close) {
        close.setText("");
        close.setOnClickListener(v -> onDismissClick(v));
    }

    private void onDismissClick(View v) {
        Overlay.dismiss(overlay);
        AnalyticsLogger.trackClick(option.getSubtitle(), "", source);

    }

    private void bindSubtitleButton(ColorfulButton subtitle) {
        // Invite-ticket mode needs no watches left and an option that shows the count. With
        // remainingTimes "0", Offline, TreasureBox and WatchForReward switch to it, while
        // DoubleRewardOption keeps the video button.
        if (Integer.parseInt(remainingTimes) <= 0 && option.shouldShowTimes()) {
            if (option.getRewardType() == 3) {
                subtitle.setText("");
            } else {
                subtitle.setText("");
            }
            ViewInflater.setDrawable(subtitle, R.mipmap.invite_ticket, 1);
            // The popup is dismissed after every tap, whether or not a ticket was available.
            subtitle.setOnClickListener(new ClickDebounceListener() {
                @Override
                public void onSingleClick(View v) {
                    AnalyticsLogger.trackClick(option.getSubtitle(), "", source);
                    if (inviteTicketCount <= 0) {
                        ToastHelper.show("邀请券数量不足");
                    } else {
                        if (callback != null) {
                            callback.back();
                        }
                    }
                    if (overlay != null) {
                        overlay.dismiss();
                    }
                }
            });
        } else {
            // In video mode the popup stays open while the video loads; onVideoLoaded or onAdError
            // closes it.
            subtitle.setOnClickListener(new ClickDebounceListener() {
                @Override
                public void onSingleClick(View v) {
                    requestVideoAd();
                    AnalyticsLogger.trackClick(option.getSubtitle(), "", source);

                }
            });
        }
    }

    /**
     * Reward type 1 (WatchForRewardOption) uses REWARD_VIDEO_BLESS and every other type uses
     * REWARD_VIDEO. On a reward the popup is dismissed and callback runs;
     * AdRewardReporter.report() runs only when isAutoClose is true, so DoubleRewardOption skips
     * it.
     */
    private void requestVideoAd() {
        RewardVideoLoader.create(fragment,
                option.getSubtitle(),
                0, new RewardCallback() {
                    @Override
                    public void onReward() {
                        Overlay.dismiss(overlay);
                        if (callback != null) {
                            callback.back();
                        }
                        if (option.isAutoClose()) {
                            AdRewardReporter.report();
                        }
                    }
                }, option.getRewardType() == 1 ? AdSlotType.REWARD_VIDEO_BLESS : AdSlotType.REWARD_VIDEO)
                .setFailCallback(s -> onAdError(s))
                .setSuccessCallback(data -> onVideoLoaded(data))
                .load();
    }

    /**
     * A failed video load closes the popup and shows a toast.
     */
    private void onAdError(String error) {
        Overlay.dismiss(overlay);
        ToastHelper.show("视频溜走了，请稍后再试吧！");
    }

    /**
     * The popup closes as soon as the video has loaded.
     */
    private void onVideoLoaded(CAdVideoData data) {
        Overlay.dismiss(overlay);
    }

    private void startCountdown(final TextView tv) {
        // A fixed 3100 ms with 1000 ms ticks shows 3, 2, 1 on close, because millisUntilFinished /
        // 1000 drops the extra 100 ms; then onFinish binds the dismiss action.
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                bindDismissButton(tv);
            }
        };
        countDownTimer.start();
    }
}
