package com.meltezo.adsdkgroup.model.splash;

import com.meltezo.adsdkgroup.callback.TaskStateCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.tracking.AdTracker;

/**
 * Base of the splash ads: the network's splash object, the request and the listener.
 */
public abstract class CAdSplashBase<T> implements CAdSplashData {
    protected T adEntity;
    protected BaseAdRequestConfig config;
    protected SplashAdListener splashAdListener;

    public CAdSplashBase(T adEntity, BaseAdRequestConfig config) {
        this.adEntity = adEntity;
        this.config = config;
    }

    @Override
    public void setSplashAdListener(TaskStateCallback listener) {
        splashAdListener = listener == null ? null : new SplashAdListener(listener);
    }

    protected void hit(String event, boolean isDownload, int adType) {
        AdTracker.trackAdAction(event, config.getRequestPosid(), config.getAdid(), config.getAdPage(),
                config.getHitAdPostion(), isDownload, config.isDefaultAd(), config.isGoldPosition(), adType);
    }

    /**
     * The splash events, told to the app's TaskStateCallback.
     */
    public static class SplashAdListener {
        private final TaskStateCallback callback;

        SplashAdListener(TaskStateCallback callback) {
            this.callback = callback;
        }

        public void onAdShow() {
            callback.onBegin();
        }

        public void onAdClick() {
            callback.onSuccess();
        }

        /**
         * Skipped, timed over, closed, or no ad to show.
         */
        public void onAdDismiss() {
            callback.onAbort();
        }
    }
}
