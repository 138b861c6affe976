package com.meltezo.adsdkgroup.config;

import android.view.ViewGroup;

/**
 * One ad request. The app fills the slot part (request position id, page, position, size) through
 * the Builder; SdkAdLoader adds what the server configures for the slot (network placement id, ad
 * type, ad id).
 */
public class BaseAdRequestConfig {
    private int requestPosId;
    private boolean goldPosition;
    private String adPage;
    private int position;
    private int adWidth;
    private int adHeight;
    /**
     * The network's placement id (code id) of the slot.
     */
    private String posId;
    private int adType;
    private long adid;
    /**
     * Set for a slot's fallback ad; the server configures none, so it stays false.
     */
    private boolean defaultAd;
    /**
     * The view a TopOn native ad takes over (CAdDataTopOnNative); no caller sets it yet.
     */
    private ViewGroup parentView;

    public int getRequestPosid() {
        return requestPosId;
    }

    public boolean isGoldPosition() {
        return goldPosition;
    }

    public String getAdPage() {
        return adPage;
    }

    /**
     * The ad's position in its page.
     */
    public int getHitAdPostion() {
        return position;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHight(int adHeight) {
        this.adHeight = adHeight;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public long getAdid() {
        return adid;
    }

    public void setAdid(long adid) {
        this.adid = adid;
    }

    public boolean isDefaultAd() {
        return defaultAd;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public static class Builder {
        private final BaseAdRequestConfig config = new BaseAdRequestConfig();

        public Builder setRequestPosId(int requestPosId) {
            config.requestPosId = requestPosId;
            return this;
        }

        public Builder setGoldPostion(boolean goldPosition) {
            config.goldPosition = goldPosition;
            return this;
        }

        public Builder setAdPage(String adPage) {
            config.adPage = adPage;
            return this;
        }

        public Builder setAdWidth(int adWidth) {
            config.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHeight) {
            config.adHeight = adHeight;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public BaseAdRequestConfig build() {
            return config;
        }
    }
}
