/*
 * Extends the load callback with a render-failure event that receives the ad container and its
 * request config.
 */
package com.meltezo.adsdkgroup.callback;

import android.view.ViewGroup;

import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

public interface AdRenderCallback<AD> extends AdLoadCallback<AD> {

  /**
   * 渲染失败
   *
   * @param adView view
   */
  void onAdRenderFail(ViewGroup adView, BaseAdRequestConfig config);
}
