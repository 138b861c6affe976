/*
 * Callback for a share entry: shown, clicked with a position id, dismissed, rewarded.
 */
package com.meltezo.adsdkgroup.callback;

public interface ShareCallback {

  void onShow();

  void onClick(String posId);

  void onDismiss();

  void onReward();
}
