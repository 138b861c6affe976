package com.meltezo.adsdkgroup.callback;

/**
 * Events of a shown video ad. onReward is the one that pays: it comes when the network has
 * verified the view.
 */
public interface RewardVideoAdListener {

    void onAdLoaded();

    void onAdShow();

    void onReward();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();

    void onDownloadFinished();

    default void onDownloadStarted() {
    }

    /**
     * The end card's extra reward was granted.
     */
    default void onExtraReward() {
    }

    default void onInstalled() {
    }
}
