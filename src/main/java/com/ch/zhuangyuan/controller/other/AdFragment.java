/*
 * Shows one video ad passed in through newInstance and rewards the user only after a fixed
 * countdown has run out. onInit renders the ad into its container according to its concrete class,
 * binds the info panel for CAdVideoTTDraw ads, and starts a 15.2 s CountDownTimer that controls
 * the close button. The timer's onFinish sets the finished flag, and onDestroyView reads that flag
 * to decide whether the reward callback fires. For CAdVideoTTDraw ads, bindAd hooks video and
 * download listeners to the action button and schedules a delayed button update. The buttonEnabled
 * flag, shared between the download listener and that update, decides which state is shown last.
 */
package com.ch.zhuangyuan.controller.other;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ViewInflater;
import com.android.base.util.StringUtils;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.misc.TimerUtils;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.views.VideoADButton;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDraw;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDrawTemplate;

import java.text.MessageFormat;
import java.util.Random;

public class AdFragment extends BaseFragment {

    /**
     * Set only by newInstance. onInit checks its concrete class: template ads are only rendered,
     * while CAdVideoTTDraw ads are also bound to the info panel.
     */
    private CAdVideoData adData;
    /**
     * May be null; onDestroyView calls it only when the countdown has reached onFinish.
     */
    private RewardCallback adCloseCallback;
    private FrameLayout adContainer;
    private RelativeLayout adInfoLayout;
    private TextView titleText;
    private ImageView coinIcon;
    private ImageView avatarImage;
    private TextView descriptionText;
    private VideoADButton actionButton;
    private TextView closeButton;
    private CountDownTimer skipTimer;
    /**
     * Set true only by the countdown's onFinish, so closing after a video error or a missing ad
     * entity pays no reward.
     */
    private boolean finished;
    /**
     * Copied from VmConf in onInit. When true, the close button shows a countdown during the last
     * five seconds. When false, the button first appears at onFinish or on a video error, and the
     * info panel is forced to 190 dp.
     */
    private boolean clickEnabled;
    /**
     * Cleared once the download finishes or the app is installed, so the delayed updateButtonState
     * cannot overwrite those states.
     */
    private boolean buttonEnabled = true;

    private boolean downloadStarted = false;
    private boolean downloadFinished = false;
    private boolean installed = false;

    public static BaseFragment newInstance(CAdVideoData adVideoData, RewardCallback adCloseCallback) {
        AdFragment fragment = new AdFragment();
        fragment.adData = adVideoData;
        fragment.adCloseCallback = adCloseCallback;
        return fragment;
    }

    @Override
    public void onInit() {
        adContainer = findView(R.id.fragment_ad_container);
        adInfoLayout = findView(R.id.mini_video_detail_ad_info);
        titleText = findView(R.id.mini_video_detail_title);
        coinIcon = findView(R.id.mini_video_detail_ad_coin);
        avatarImage = findView(R.id.mini_video_detail_avatar);
        descriptionText = findView(R.id.mini_video_detail_des);
        actionButton = findView(R.id.mini_video_detail_button);
        // Stays hidden unless bindAd succeeds, so template ads, which are never bound, never show
        // the panel.
        adInfoLayout.setVisibility(View.GONE);
        closeButton = findView(R.id.ad_close);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        clickEnabled = VmConf.get().ttDrawAdClickChance;

        if (adData instanceof CAdVideoTTDrawTemplate) {
            ((CAdVideoTTDrawTemplate) adData).renderDraw(adContainer);
        }

        // Rendering, binding and click registration run in this order, so the panel is made
        // visible by bindAd before it becomes the ad's click area.
        if (adData instanceof CAdVideoTTDraw) {
            CAdVideoTTDraw ad = (CAdVideoTTDraw) adData;
            ad.renderDraw(adContainer);
            bindAd(ad.getAdEntity());
            ad.registerClick(adInfoLayout);
        }

        // The close button becomes usable only once the countdown has finished.
        skipTimer = new CountDownTimer(15200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 5,200 ms left gives 5 and the countdown text
                // appears from that tick on.
                int remainSeconds = (int) (millisUntilFinished / 1000);
                if (remainSeconds <= 5) {
                    if (clickEnabled) {
                        ViewInflater.show(closeButton);
                        // The button is visible but ignores taps until onFinish makes it
                        // clickable.
                        closeButton.setClickable(false);
                        closeButton.setText(MessageFormat.format("{0}S 跳过", remainSeconds));
                    }

                }
            }

            @Override
            public void onFinish() {
                // The button is shown again here because with clickEnabled false the ticks never
                // showed it. The text is cleared and the close icon replaces the countdown.
                ViewInflater.show(closeButton);
                finished = true;
                closeButton.setClickable(true);
                closeButton.setText("");
                closeButton.setBackgroundResource(R.mipmap.icon_ad_video_close);

            }
        };
        skipTimer.start();
    }

    /**
     * Reached only by tapping the close button; whether a reward follows is decided later in
     * onDestroyView.
     */
    private void onCloseClicked(View v) {
        close();

    }

    private void setRandomAvatar() {
        coinIcon.setImageResource(R.mipmap.ad_icon_tt_video);
        // nextInt(5) returns 0 to 4, and each value selects one of the five avatar images.
        int avatarIndex = new Random().nextInt(5);
        switch (avatarIndex) {
            case 0:
                avatarImage.setImageResource(R.mipmap.icon_ad_avatar1);
                break;
            case 1:
                avatarImage.setImageResource(R.mipmap.icon_ad_avatar2);
                break;
            case 2:
                avatarImage.setImageResource(R.mipmap.icon_ad_avatar3);
                break;
            case 3:
                avatarImage.setImageResource(R.mipmap.icon_ad_avatar4);
                break;
            case 4:
                avatarImage.setImageResource(R.mipmap.icon_ad_avatar5);
                break;
        }
    }

    private void bindAd(TTDrawFeedAd ttFeedAd) {
        // A missing entity closes the fragment at once. Because finished is still false, no reward
        // is paid.
        if (ttFeedAd == null) {
            close();
            return;
        }
        setRandomAvatar();
        adInfoLayout.setVisibility(View.VISIBLE);
        if (!clickEnabled) {
            ViewInflater.setHeight(adInfoLayout, ViewInflater.dp2px(190));
        }
        // Falls back to a fixed title when the ad has no source text.
        titleText.setText(StringUtils.isEmpty(ttFeedAd.getSource()) ? "精选" : ttFeedAd.getSource());
        descriptionText.setText(ttFeedAd.getDescription());
        actionButton.setVisibility(View.VISIBLE);
        // Interaction type 4 starts at button state 1 and is the only type given a download
        // listener below. Every other type starts at state 8. Both are replaced by
        // updateButtonState after the delay.
        if (ttFeedAd.getInteractionType() != 4) {
            actionButton.setButtonState(8);
        } else {
            actionButton.setButtonState(1);
        }
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
            }

            @Override
            public void onVideoError(int errorCode, int errorExtra) {
                // A playback error makes the close button visible and tappable without waiting for
                // the countdown, but finished stays false, so no reward is paid.
                ViewInflater.show(closeButton);
                closeButton.setClickable(true);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
            }
        });
        if (ttFeedAd.getInteractionType() == 4) {
            ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    // Guards the division. With currBytes 30 and totalBytes 120 the product 3,000
                    // is computed as a long and divided to 25 percent.
                    if (totalBytes <= 0L) {
                        actionButton.updateProgress(0);
                    } else {
                        actionButton.updateProgress((int) (currBytes * 100 / totalBytes));
                    }
                    if (ttFeedAd != null && !downloadStarted) {
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    // Failure sets state 3, the same state updateButtonState gives type 4, and
                    // leaves buttonEnabled true.
                    actionButton.setButtonState(3);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // Locks the button in its finished state so the pending updateButtonState
                    // returns early.
                    buttonEnabled = false;
                    actionButton.setButtonState(5);
                    if (!downloadFinished) {
                        downloadFinished = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    buttonEnabled = false;
                    actionButton.setButtonState(6);
                    if (!installed) {
                        installed = true;
                    }
                }
            });
        }

        scheduleButtonUpdate(ttFeedAd);
    }

    private void scheduleButtonUpdate(TTDrawFeedAd ttFeedAd) {
        // The no-argument Handler posts to the looper of the calling thread, so the update runs 3
        // s after bindAd on that same thread.
        new Handler().postDelayed(() -> updateButtonState(ttFeedAd), 3000);
    }

    private void updateButtonState(TTDrawFeedAd ttFeedAd) {
        // Skipped once a download has finished or the app is installed.
        if (!buttonEnabled) {
            return;
        }
        // Type 4 maps to state 3, type 5 to state 7, and every other type to state 2; the button
        // then fades in.
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                actionButton.setButtonState(3);
                break;
            case 5:
                actionButton.setButtonState(7);
                break;
            default:
                actionButton.setButtonState(2);
        }
        actionButton.fadeIn();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so onFinish cannot touch the views after they are destroyed.
        TimerUtils.cancelTimer(skipTimer);
        if (adCloseCallback != null && finished) {
            adCloseCallback.onReward();
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_ad;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press without acting, so the user cannot leave through the
        // back key.
        return true;
    }
}
