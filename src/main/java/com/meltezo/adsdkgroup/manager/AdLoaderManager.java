/*
 * Turns ad requests into the app's own ad wrapper objects. Each load method finds or creates an
 * AdRequestLoader for the config's position id and hands it a callback. When the loader delivers a
 * raw SDK ad, the callback casts it to the expected type, wraps it together with the request
 * config and passes it to the caller's callback. Failures reach the caller as a message, and most
 * load paths also record a "request_error" event through AdTracker using fields read from the
 * config. One instance is shared through getInstance, and its synchronized methods serialize
 * access to the loader map.
 */
package com.meltezo.adsdkgroup.manager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataTTDraw;
import com.meltezo.adsdkgroup.model.CAdDataTTAdNative;
import com.meltezo.adsdkgroup.model.CAdDataTTDrawTemplate;
import com.meltezo.adsdkgroup.model.CAdDataTTTemplate;
import com.meltezo.adsdkgroup.model.splash.CAdDataTTSplash;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDraw;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDrawTemplate;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTFullVideo;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTReward;
import com.meltezo.adsdkgroup.tracking.AdTracker;

import java.util.HashMap;
import java.util.Map;

public class AdLoaderManager {
    /**
     * Keyed by position id. Entries are never removed, so a loader lives as long as this single
     * shared manager.
     */
    private Map<String, AdRequestLoader> loaders = new HashMap<>();
    private AdLoaderManager() {
    }
    /**
     * Builds a loader on the first request for a position id and reuses it afterwards. Later
     * configs with the same id do not build a new loader: two configs that both have posId "x"
     * share the loader built from the first one. The lock keeps two threads from each creating a
     * loader for the same id.
     */
    private synchronized AdRequestLoader getLoader(@NonNull BaseAdRequestConfig config) {
        String posId = config.getPosId();
        AdRequestLoader loader = loaders.get(posId);
        if (loader == null) {
            loader = new AdRequestLoader(config);
            loaders.put(posId, loader);
        }
        return loader;
    }
    public synchronized void loadFeed(@NonNull BaseAdRequestConfig config,final AdLoadCallback<CAdData> callback) {
        // The raw callback receives an Object, and the cast assumes the loader's feed path
        // delivers a TTFeedAd. Any other type would throw ClassCastException here.
        getLoader(config).loadFeedAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                onFeedLoaded((TTFeedAd) data);
            }

            // On this path the failure is only forwarded to the caller; no request_error event is
            // recorded, unlike the draw, reward and full-screen paths.
            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }

            // Wraps the SDK feed ad with its config, so the caller gets a CAdData without handling
            // SDK types. A null caller callback silently drops the result.
            public void onFeedLoaded(TTFeedAd data) {
                if (null != callback) {
                    callback.onAdLoad(new CAdDataTTAdNative(data, config));
                }
            }
        });
    }

    public synchronized void loadDrawFeed(@NonNull BaseAdRequestConfig config,final AdLoadCallback<CAdData> callback) {
        getLoader(config).loadDrawFeedAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                onDrawFeedLoaded((TTDrawFeedAd) data);
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
                // Reports the failed request with identifiers taken from the config. It runs after
                // the caller has been told of the failure.
                AdTracker.trackAdAction("request_error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
            }

            public void onDrawFeedLoaded(TTDrawFeedAd data) {
                if (null != callback) {
                    callback.onAdLoad(new CAdDataTTDraw(data, config));
                }
            }
        });
    }

    /**
     * Sends the same draw feed request as loadDrawFeed, through the same per-position loader. Only
     * the wrapper differs: the result becomes video data instead of feed data.
     */
    public synchronized void loadDrawVideo(@NonNull BaseAdRequestConfig config , final AdLoadCallback<CAdVideoData> callback) {
        getLoader(config).loadDrawFeedAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                onDrawVideoLoaded((TTDrawFeedAd) data);
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
                AdTracker.trackAdAction("request_error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
            }

            public void onDrawVideoLoaded(TTDrawFeedAd data) {
                if (null != callback) {
                    callback.onAdLoad(new CAdVideoTTDraw(data, config));
                }
            }
        });
    }

    public synchronized void loadSplash(@NonNull BaseAdRequestConfig config , final AdLoadCallback<CAdSplashData> callback) {
        // The position id is passed explicitly, and the SDK's own splash listener replaces an
        // AdLoadCallback, so splash results arrive with no cast. The caller's callback is invoked
        // without a null check, so this method needs a non-null callback.
        getLoader(config).loadSplashAd(config.getPosId(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("","");
                callback.onAdFail(message);
                AdTracker.trackAdAction("request_error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
            }

            // A timeout reaches the caller as the fixed message "timeout" and, unlike onError,
            // records no tracking event.
            @Override
            public void onTimeout() {
                Log.d("","");
                callback.onAdFail("timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd data) {
                Log.d("","");
                callback.onAdLoad(new CAdDataTTSplash(data, config));
            }
        });
    }

    public synchronized void loadRewardVideo(@NonNull BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> callback) {
        getLoader(config).loadRewardVideoAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                onRewardVideoLoaded((TTRewardVideoAd) data);
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
                AdTracker.trackAdAction("request_error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
            }

            public void onRewardVideoLoaded(TTRewardVideoAd data) {
                if (null != callback) {
                    callback.onAdLoad(new CAdVideoTTReward(data, config));
                }
            }
        });
    }

    public synchronized void loadFullScreenVideo(@NonNull BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> callback) {
        getLoader(config).loadFullScreenVideoAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                onFullScreenVideoLoaded((TTFullScreenVideoAd) data);
            }

            @Override
            public void onAdFail(String msg) {
                // Here the event is recorded before the caller is told, which is the reverse of
                // the order used by the other load methods.
                AdTracker.trackAdAction("request_error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }

            public void onFullScreenVideoLoaded(TTFullScreenVideoAd data) {
                if (null != callback) {
                    callback.onAdLoad(new CAdVideoTTFullVideo(data, config));
                }
            }
        });
    }

    /**
     * The activity is held by the anonymous callback until the load finishes. It is then handed to
     * the template wrapper along with the express ad.
     */
    public synchronized void loadTemplate(Activity activity, @NonNull BaseAdRequestConfig config,final AdLoadCallback<CAdData> callback) {
        getLoader(config).loadExpressAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                onTemplateLoaded((TTNativeExpressAd) data);
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }

            public void onTemplateLoaded(TTNativeExpressAd data) {
                if (null != callback) {
                    callback.onAdLoad(new CAdDataTTTemplate(activity, data, config));
                }
            }
        });
    }

    public synchronized void loadDrawTemplate(Activity activity, @NonNull BaseAdRequestConfig config ,final  AdLoadCallback<CAdData> callback) {
        getLoader(config).loadDrawExpressAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                onDrawTemplateLoaded((TTNativeExpressAd) data);
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
                AdTracker.trackAdAction("request_error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
            }

            public void onDrawTemplateLoaded(TTNativeExpressAd data) {
                if (null != callback) {
                    callback.onAdLoad(new CAdDataTTDrawTemplate(activity, data, config));
                }
            }
        });
    }

    /**
     * Sends the same draw express request as loadDrawTemplate; the result is wrapped as video data
     * rather than feed data.
     */
    public synchronized void loadDrawVideoTemplate(Activity activity, @NonNull BaseAdRequestConfig config , final AdLoadCallback<CAdVideoData> callback) {
        getLoader(config).loadDrawExpressAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                onDrawVideoTemplateLoaded((TTNativeExpressAd) data);
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
                AdTracker.trackAdAction("request_error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
            }

            public void onDrawVideoTemplateLoaded(TTNativeExpressAd data) {
                if (null != callback) {
                    callback.onAdLoad(new CAdVideoTTDrawTemplate(activity, data, config));
                }
            }
        });
    }

    /**
     * The instance is built when SingletonHolder is first initialised, which the JVM does once, on
     * the first call here.
     */
    public static AdLoaderManager getInstance() {
        return AdLoaderManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AdLoaderManager INSTANCE = new AdLoaderManager();
    }
}
