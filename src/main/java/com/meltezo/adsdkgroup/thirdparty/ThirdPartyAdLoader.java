package com.meltezo.adsdkgroup.thirdparty;

import android.app.Activity;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataGdtNative;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * GDT (广点通) requests that are not tied to one ad object: native ads and splash preloading.
 */
public class ThirdPartyAdLoader {
    private static final ThirdPartyAdLoader INSTANCE = new ThirdPartyAdLoader();

    public static ThirdPartyAdLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A GDT native ad (type 1011) as CAdDataGdtNative.
     */
    public void loadNativeAd(final BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        new NativeUnifiedAD(AdSdk.getInstance().getContext(), config.getPosId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                callback.onAdLoad(new CAdDataGdtNative(ads.get(0), config));
            }

            @Override
            public void onNoAD(AdError error) {
                callback.onAdFail(error.getErrorMsg());
            }
        }).loadData(1);
    }

    /**
     * Lets GDT fetch the slot's splash material ahead, for the next splash.
     */
    public void preloadSplash(Activity activity, BaseAdRequestConfig config) {
        new SplashAD(activity, config.getPosId(), null, 0).preLoad();
    }
}
