/*
 * Requests one list feed ad from the SDK and, in one case, renders it into a given container.
 * create() stores the request parameters, the optional setters attach success and failure
 * listeners, and load() builds the request config and starts the SDK call. The listeners are read
 * only when the SDK calls back, not when load() runs. The loaded ad is kept so resume() and
 * destroy() can forward lifecycle calls to it. When ChannelUiChecker.needsUiAdapter() is true,
 * load() sends no request and no listener fires.
 */
package com.ch.zhuangyuan.ad.load;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ViewInflater;
import com.android.base.listener.ValueListener;
import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.misc.ChannelUiChecker;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.TaskCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.CAdData;

/**
 * 列表feed 广告位 加载器
 */
public class FeedAdLoader {
    private BaseFragment fragment;
    private String adPage;
    private int position;
    private ViewGroup container;
    private int requestPosId;
    private int adWidth;
    private int adHeight;
    private ValueListener<String> failCallback;
    private ValueListener<CAdData> successCallback;
    private TaskCallback dislikeListener;

    /**
     * Stays null until a load succeeds, and resume() and destroy() do nothing while it is null.
     */
    private CAdData adData;

    /**
     * Only fills fields; nothing is requested until load(). adId becomes the SDK request position
     * id.
     */
    public static FeedAdLoader create(@NonNull BaseFragment fragment, String adPage, int position, ViewGroup container, int adId, int width, int height) {
        FeedAdLoader loader = new FeedAdLoader();
        loader.fragment = fragment;
        loader.adPage = adPage;
        loader.position = position;
        loader.container = container;
        loader.requestPosId = adId;
        loader.adWidth = width;
        loader.adHeight = height;
        return loader;
    }

    /**
     * withDislike also decides whether this loader renders the ad itself; see the check in
     * handleAd.
     */
    public FeedAdLoader load(final boolean withDislike) {

        if (ChannelUiChecker.needsUiAdapter()) {
            return this;
        }

        // Gold position is always off for feed requests; page, size and position come unchanged
        // from create().
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder()
                .setRequestPosId(requestPosId)
                .setGoldPostion(false)
                .setAdPage(adPage)
                .setAdWidth(adWidth)
                .setAdHeight(adHeight)
                .setPosition(position)
                .build();

        SdkAdLoader.loadAd(fragment.hostActivity(), config, new AdLoadCallback<CAdData>() {
            @Override
            public void onAdLoad(CAdData data) {
                handleAd(data);
            }

            private void handleAd(CAdData ctadData) {
                if (successCallback != null) {
                    successCallback.back(ctadData);
                }

                // Assigned after the success listener runs, so resume() or destroy() called from
                // inside that listener act on the previous ad, if any.
                adData = ctadData;

                // Rendering happens only when withDislike is true and the ad type is not 1017;
                // otherwise the data reaches only the success listener and the caller must render
                // it.
                if (ctadData.getAdType() != 1017
                        && withDislike) {
                    // A dislike failure hides the container, then goes to dislikeListener when one
                    // is set.
                    ctadData.setDislikeListener(new TaskCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFail(int code, String msg) {
                            ViewInflater.hide(container);
                            if (dislikeListener != null) {
                                dislikeListener.onFail(code, msg);
                            }
                        }
                    });
                    // The provider is chosen by ad type and draws the stored ad into the container
                    // given to create().
                    AdHelper.createAdProvider(ctadData.getAdType()).render(adData, fragment, container);
                }
            }

            @Override
            public void onAdFail(String message) {
                // The container is hidden before the failure listener runs.
                ViewInflater.hide(container);

                if (failCallback != null) {
                    failCallback.back(message);
                }

            }
        });

        return this;
    }

    public FeedAdLoader setSuccessCallback(ValueListener<CAdData> successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public FeedAdLoader setFailCallback(ValueListener<String> failCallback) {
        this.failCallback = failCallback;
        return this;
    }


    public void resume() {
        if (adData != null && adData.getAdEntity() != null) {
            adData.resume();
        }
    }

    public void destroy() {
        if (adData != null && adData.getAdEntity() != null) {
            adData.destroy();
        }
    }

}
