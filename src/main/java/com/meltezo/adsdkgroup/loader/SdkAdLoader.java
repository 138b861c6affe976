/*
 * Each public load takes or builds a request config and asks SdkLoaderAd.adConfig for the slot's
 * server config, passing a kind string. It writes the returned placement id, ad type and ad id
 * into that config, and only then calls the matching AdSdk loader. The request step and the load
 * step share one config object, so the load sees the server's values. If the config request fails,
 * AdSdk is never called and the caller's callback gets onAdFail.
 */
package com.meltezo.adsdkgroup.loader;

import android.app.Activity;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

/**
 * The app's way to load an ad for one of its slots: asks the SDK's server what the slot shows
 * (network placement id, ad type, ad id), then loads it through AdSdk.
 */
public class SdkAdLoader {

    public static void loadAd(final Activity activity, final BaseAdRequestConfig config,
                              final AdLoadCallback<CAdData> callback) {
        // The feed kind passes both the filled config and the server info on to AdSdk.
        configure(config, "feed", callback, info -> AdSdk.getInstance().loadAd(activity, config, info, callback));
    }

    public static void loadVideo(final Activity activity, int requestPosId, boolean gold, String adPage, int position,
                                 final AdLoadCallback<CAdVideoData> callback) {
        final BaseAdRequestConfig config = slot(requestPosId, gold, adPage, position);
        // The video load passes only the config, which by then holds the server's posId, adType
        // and adId.
        configure(config, "video", callback, info -> AdSdk.getInstance().loadVideoAd(activity, config, callback));
    }

    public static void loadSplash(final Activity activity, int requestPosId, boolean gold, String adPage, int position,
                                  final AdLoadCallback<CAdSplashData> callback) {
        final BaseAdRequestConfig config = slot(requestPosId, gold, adPage, position);
        configure(config, "splash", callback, info -> AdSdk.getInstance().loadSplashAd(activity, config, info, callback));
    }

    /**
     * Builds a request config from the app's slot arguments; the server-driven fields stay unset
     * until configure fills them.
     */
    private static BaseAdRequestConfig slot(int requestPosId, boolean gold, String adPage, int position) {
        return new BaseAdRequestConfig.Builder()
                .setRequestPosId(requestPosId)
                .setGoldPostion(gold)
                .setAdPage(adPage)
                .setPosition(position)
                .build();
    }

    /**
     * Fills config from the slot's server config, then loads; a config that cannot be had fails
     * the load.
     */
    private static void configure(final BaseAdRequestConfig config, String kind, final AdLoadCallback<?> callback,
                                  final Load load) {
        // The observer is given null disposables, so this request joins no CompositeDisposable.
        SdkLoaderAd.getInstance().adConfig(config.getRequestPosid(), kind).subscribe(new ResponseObserver<AdEntity.AdInfo>(null) {
            @Override
            public void onSuccess(AdEntity.AdInfo info) {
                // These setters must run before load.start, because the load step reads them from
                // the same config object.
                config.setPosId(info.posId);
                config.setAdType(info.adType);
                config.setAdid(info.adId);
                load.start(info);
            }

            @Override
            public void onFailure(Throwable e) {
                // Keeps the base class's debug log, then reports a fixed prefix followed by the
                // error's message.
                super.onFailure(e);
                callback.onAdFail("广告配置获取失败：" + e.getMessage());
            }
        });
    }

    private interface Load {
        void start(AdEntity.AdInfo info);
    }
}
