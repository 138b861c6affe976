/*
 * Shows a non-cancelable reward popup over a fragment's host activity. The constructor builds and
 * shows the overlay; when its views are created, it fills the title and button, starts the
 * close-button countdown and loads a feed ad into the ad container. Tapping the button requests a
 * reward video and closes the popup; a granted reward is reported through AdApi and
 * AdRewardReporter. The timer, light animator, feed loader and ad image layout are kept in fields
 * so the destroy listener can stop them, and the resume listener passes resume on to the feed
 * loader.
 */
package com.ch.zhuangyuan.views.gamead;

import android.animation.Animator;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.util.ActionListener;
import com.android.base.util.StringUtils;
import com.android.base.helper.ViewInflater;
import com.android.base.view.ColorfulButton;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.ad.sdk.support.AdRewardReporter;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;
import com.ch.zhuangyuan.ad.sdk.support.RewardListener;
import com.ch.zhuangyuan.ad.load.FeedAdLoader;
import com.ch.zhuangyuan.ad.load.RewardVideoLoader;
import com.ch.zhuangyuan.click.ClickDebounceListener;
import com.ch.zhuangyuan.common.AnimationHelper;
import com.ch.zhuangyuan.misc.TimerUtils;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.remote.api.AdApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.remote.model.VmResultInt;
import com.ch.zhuangyuan.views.adview.AdImageLayout;
import com.meltezo.adsdkgroup.callback.TaskCallback;
import com.meltezo.adsdkgroup.model.CAdData;

import java.text.MessageFormat;

public class GameAdOverlay {
    /**
     * The reward kind of a popup that its page opens without naming one.
     */
    public static final RewardListener DEFAULT_TYPE = RewardListener.fromType(0);

    /**
     * Shown as "+N" in the title and sent with the award report after a rewarded video.
     */
    private int rewardCount;

    /**
     * Started when the views are created and cancelled on feed-ad failure and on destroy; its
     * onFinish is what makes the close button tappable.
     */
    private CountDownTimer countDownTimer;
    private Overlay overlay;
    private BaseFragment fragment;
    private FeedAdLoader adLoader;
    private AdImageLayout adView;
    private Animator lightAnimator;
    /**
     * Field initializers run before the constructor body, so this default is replaced by the
     * constructor argument; the value tags analytics calls and the feed ad request.
     */
    private String source = "";
    /**
     * Passed unchanged to AdApi.reportAdAward after a reward; nothing else here reads it.
     */
    private RewardListener option;
    /**
     * Runs only from the close button bound when the countdown finishes; the close button bound
     * after a feed-ad failure dismisses without calling it.
     */
    private ActionListener callback;
    private String buttonText;
    /**
     * With 1000 ms ticks, the default shows 3, 2, 1 on the close button before it becomes
     * tappable, because millisUntilFinished / 1000 drops the extra 100 ms.
     */
    private long delay = 3100;

    /**
     * The popup has already been asked to show when this returns, because the constructor calls
     * buildOverlay.
     */
    public static GameAdOverlay create(@NonNull BaseFragment fragment, int rewardCount, String source,
                                       RewardListener option) {
        return new GameAdOverlay(fragment, rewardCount, source, option);
    }

    public GameAdOverlay(@NonNull BaseFragment fragment, int rewardCount, String source, RewardListener option) {
        this.fragment = fragment;
        this.rewardCount = rewardCount;
        this.option = option;
        this.source = source;
        // Must come after the assignments, because the listeners it installs read rewardCount,
        // source and option.
        buildOverlay();
    }

    private void buildOverlay() {
        // Marked not cancelable; the handlers below each call a dismiss themselves.
        overlay = Overlay.createWithLayout(R.layout.__overlay_game_ad_pro)
                .setCancelable(false)
                .setViewCreatedListener(new Overlay.ViewCreatedListener() {
                    @Override
                    public void back(Overlay overlay, View parentView) {
                        AnalyticsLogger.trackShow(source);

                        ImageView topLight = parentView.findViewById(R.id.overlay_top_light);
                        TextView title = parentView.findViewById(R.id.overlay_title);
                        TextView leftTimes = parentView.findViewById(R.id.overlay_left_times);
                        ColorfulButton subtitle = parentView.findViewById(R.id.overlay_subtitle);
                        ViewGroup gdtAdContainer = parentView.findViewById(R.id.gdt_ad_container);
                        TextView look = parentView.findViewById(R.id.look);
                        ImageView topIcon = parentView.findViewById(R.id.overlay_top_icon);
                        TextView close = parentView.findViewById(R.id.overlay_close);

                        subtitle.setText(StringUtils.isNotEmpty(buttonText) ? buttonText : "观看视频翻倍");
                        // MessageFormat formats the int with the default locale's grouping: 50
                        // gives "+50", and 1200 gives "+1,200" in an English locale. The second
                        // argument is empty.
                        title.setText(MessageFormat.format("+{0}{1}", rewardCount, ""));
                        // This popup never shows the remaining-count line.
                        leftTimes.setVisibility(View.GONE);
                        lightAnimator = AnimationHelper.startRotation(topLight);

                        ViewInflater.setDrawable(subtitle, 0, 1);

                        // The video request is fired before the popup is dismissed; onReward and
                        // onAdError later call dismiss on the stored overlay field as well.
                        subtitle.setOnClickListener(new ClickDebounceListener() {
                            @Override
                            public void onSingleClick(View v) {
                                requestVideoAd();
                                AnalyticsLogger.trackEvent(source, "");
                                // overlay here is the back() parameter, which shadows the field of
                                // the same name.
                                if (overlay != null) {
                                    overlay.dismiss();
                                }
                            }
                        });

                        // Started before the feed ad is requested, so countDownTimer already
                        // exists when the fail callback cancels it.
                        startCountdown(close);
                        // Width and height are fixed constants divided by ViewInflater.scale and
                        // truncated to int. On success the ad is rendered; on failure the close
                        // button becomes usable at once.
                        adLoader = FeedAdLoader.create(fragment, source,
                                0, gdtAdContainer, AdSlotType.FEED,
                                (int) (148613.0F / ViewInflater.scale),
                                (int) (107776.0F / ViewInflater.scale))
                                .setSuccessCallback(data -> onAdReady(gdtAdContainer, look, close, overlay, data))
                                .setFailCallback(s -> onAdFailed(close, gdtAdContainer, s))
                                .load(false);

                    }

                    // A provider chosen by the ad's type renders it. Its show callback lays out
                    // the container and a click on the ad dismisses the popup. A dislike result
                    // delivered to onFail hides the ad container.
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
                        // Ad types other than 1007 and 1014 take margins from the remote
                        // multiAdDistance: with 10, look gets a bottom margin of 6 and close a top
                        // margin of 10, and above 16 the bottom margin goes negative. Their
                        // AdImageLayout attaches to image_container inside the rendered ad; types
                        // 1007 and 1014 instead pad the whole container by 15 and attach to it.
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

                    private void dismissOverlay(Overlay overlay) {
                        Overlay.dismiss(overlay);
                    }

                    // On a feed failure, the countdown is cancelled before it can bind
                    // clickListener, so close becomes a plain dismiss right away and callback is
                    // not called on this path.
                    private void onAdFailed(TextView close, ViewGroup gdtAdContainer, String error) {
                        bindDismissButton(close);
                        TimerUtils.cancelTimer(countDownTimer);
                        ViewInflater.hide(gdtAdContainer);
                    }


                })
                .setResumeListener(() -> resumeAd())
                .setDestroyListener(() -> release())
                .show(fragment.hostActivity());
    }

    /**
     * How long (ms) the close button counts down before it can be tapped; 0 makes it usable at
     * once. Read when the popup's views are made, so it may be set right after create().
     */
    public GameAdOverlay setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    /**
     * Hears the close button once the countdown is over.
     */
    public GameAdOverlay setOnCloseListener(ActionListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Uses the REWARD_VIDEO slot. On a reward it dismisses the popup, reports option and
     * rewardCount to AdApi with the reply ignored by an empty onSuccess, and calls
     * AdRewardReporter.report(). A load failure only dismisses.
     */
    private void requestVideoAd() {
        RewardVideoLoader.create(fragment,
                "",
                0, new RewardCallback() {
                    @Override
                    public void onReward() {
                        Overlay.dismiss(overlay);
                        AdApi.getInstance().reportAdAward(option, rewardCount)
                                .subscribe(new ApiCallback<VmResultInt>(null) {
                                    @Override
                                    public void onSuccess(VmResultInt vm) {
                                    }
                                });
                        AdRewardReporter.report();
                    }
                }, AdSlotType.REWARD_VIDEO)
                .setFailCallback(s -> onAdError(s))
                .load();
    }


    /**
     * Run by the destroy listener; it stops the rotation, the countdown, the ad image layout and
     * the feed loader.
     */
    private void release() {
        AnimationHelper.cancelAnimators(lightAnimator);
        TimerUtils.cancelTimer(countDownTimer);
        if (adView != null) {
            adView.stop();
            adView = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    /**
     * adLoader stays null until the popup's views have been created, so an earlier resume does
     * nothing.
     */
    private void resumeAd() {
        if (adLoader != null) {
            adLoader.resume();
        }
    }

    private void onAdError(String error) {
        Overlay.dismiss(overlay);

    }

    /**
     * Clears the countdown digits and rebinds close to a dismiss that logs an event without
     * calling callback.
     */
    public void bindDismissButton(TextView close) {
        close.setText("");
        close.setOnClickListener(v -> onDismissClick(v));
    }

    private void onDismissClick(View v) {
        Overlay.dismiss(overlay);
        AnalyticsLogger.trackEvent(source, "");

    }

    /**
     * Only overlay_close is handled: it calls the close listener first, then dismisses and logs;
     * any other view id does nothing.
     */
    private void onCloseClicked(View v) {
        switch (v.getId()) {
            case R.id.overlay_close:
                if (callback != null) {
                    callback.back();
                }
                Overlay.dismiss(overlay);
                AnalyticsLogger.trackEvent(source, "");
                break;

        }
    }

    /**
     * Instance field initializers run before the constructor body, so this listener exists before
     * buildOverlay can start the countdown.
     */
    private View.OnClickListener clickListener = v -> onCloseClicked(v);

    /**
     * Each tick writes the whole seconds left. Only onFinish clears the digits and attaches
     * clickListener, so taps on close before then do nothing.
     */
    private void startCountdown(final TextView tv) {
        countDownTimer = new CountDownTimer(delay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tv.setText("");
                tv.setOnClickListener(clickListener);
            }
        };
        countDownTimer.start();
    }
}
