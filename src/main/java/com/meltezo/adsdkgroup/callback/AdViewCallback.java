package com.meltezo.adsdkgroup.callback;

import android.view.View;

/**
 * Receives the ad view, then its show, close and skip events.
 */
public interface AdViewCallback {

  void onAdViewReady(View adView);

  void onAdShow();

  void onAdClose();

  void onAdSkip();
}
