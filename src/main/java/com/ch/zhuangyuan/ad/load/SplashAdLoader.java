/*
 * Loads a splash ad and renders it into a container, turning SDK task states into the two
 * SplashCallback events. create() captures the activity, request ids and listener, and load()
 * starts the SDK call. On success the ad gets a state listener before renderSplash draws it. Begin
 * maps to onShow; abort, message and task error map to onFinish; success is ignored. Success and
 * failure listeners are optional and read at callback time.
 */
package com.ch.zhuangyuan.ad.load;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.android.base.listener.ValueListener;
import com.ch.zhuangyuan.ad.callback.SplashCallback;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.TaskStateCallback;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;

/**
 * 闪屏广告 加载器
 */
public class SplashAdLoader {
    private Activity activity;
    private String adPage;
    private int position;
    private ViewGroup container;
    private int requestPosId;
    private ValueListener<String> failCallback;
    private ValueListener<CAdSplashData> successCallback;
    private SplashCallback splashListener;

    /**
     * Holds the last loaded splash data; assigned before the success listener runs.
     */
    private CAdSplashData adData;

    /**
     * Stores parameters only; load() starts the request.
     */
    public static SplashAdLoader create(@NonNull Activity activity, String adPage, int position, ViewGroup container, int requestPosId, SplashCallback splashListener) {
        SplashAdLoader loader = new SplashAdLoader();
        loader.activity = activity;
        loader.adPage = adPage;
        loader.position = position;
        loader.container = container;
        loader.requestPosId = requestPosId;
        loader.splashListener = splashListener;
        return loader;
    }

    public SplashAdLoader load() {

        // Unlike the feed and video loaders, there is no channel check, so the request always goes
        // out.
        SdkAdLoader.loadSplash(activity, requestPosId, false, adPage, position, new AdLoadCallback<CAdSplashData>() {
            @Override
            public void onAdLoad(CAdSplashData data) {
                handleAd(data);
            }

            private void handleAd(CAdSplashData ctadData) {
                adData = ctadData;

                if (successCallback != null) {
                    successCallback.back(ctadData);
                }

                ctadData.setSplashAdListener(new TaskStateCallback() {
                    @Override
                    public void onBegin() {
                        if (splashListener != null) {
                            splashListener.onShow();
                        }
                    }

                    @Override
                    public void onAbort() {
                        if (splashListener != null) {
                            splashListener.onFinish();
                        }
                    }

                    @Override
                    public void onMessage(String s) {
                        if (splashListener != null) {
                            splashListener.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onTaskError() {
                        if (splashListener != null) {
                            splashListener.onFinish();
                        }
                    }
                });

                ctadData.renderSplash(activity, container);
            }

            @Override
            public void onAdFail(String message) {
                // Only failCallback hears about a load failure; splashListener gets neither onShow
                // nor onFinish.
                if (failCallback != null) {
                    failCallback.back(message);
                }
            }
        });

        return this;
    }

    public SplashAdLoader setSuccessCallback(ValueListener<CAdSplashData> successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public SplashAdLoader setFailCallback(ValueListener<String> failCallback) {
        this.failCallback = failCallback;
        return this;
    }

}
