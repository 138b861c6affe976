package com.meltezo.adsdkgroup.callback;

import android.view.View;

/**
 * Receives the ad's events: onAdClick with the ad view when the user clicks it, then show,
 * close and skip.
 */
public interface AdViewCallback {

  void onAdClick(View adView);

  void onAdShow();

  void onAdClose();

  void onAdSkip();
}
