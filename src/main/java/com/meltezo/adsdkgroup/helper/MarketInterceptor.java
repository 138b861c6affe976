package com.meltezo.adsdkgroup.helper;

import android.text.TextUtils;

import com.meltezo.adsdkgroup.download.ThrowingSupplier;
import com.meltezo.adsdkgroup.service.TopAppSourceFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Watches, for a minute after an install prompt, whether an app store comes to the front instead
 * (the user installing from a store earns no trial reward), and then calls onIntercept once.
 * Needs usage access to see the app in front.
 */
public class MarketInterceptor {
    private static final List<String> MARKETS = Arrays.asList("com.xiaomi.market", "com.huawei.appmarket",
            "com.oppo.market", "com.heytap.market", "com.bbk.appstore", "com.meizu.mstore",
            "com.tencent.android.qqdownloader", "com.qihoo.appstore", "com.baidu.appsearch", "com.wandoujia.phoenix2");

    private final String marketPackage;
    private final InterceptCallback callback;
    private Disposable watch;

    /**
     * marketPackage: the store to watch for; empty for any known store.
     */
    public MarketInterceptor(String marketPackage, InterceptCallback callback) {
        this.marketPackage = marketPackage;
        this.callback = callback;
        restart();
    }

    public void restart() {
        if (watch != null) {
            watch.dispose();
        }
        final ThrowingSupplier topApp = TopAppSourceFactory.create();
        watch = Observable.interval(1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    String top = topApp.get();
                    if (TextUtils.isEmpty(marketPackage) ? MARKETS.contains(top) : marketPackage.equals(top)) {
                        watch.dispose();
                        callback.onIntercept();
                    }
                }, e -> SdkDebugConfig.log("market watch failed: " + e));
    }

    public interface InterceptCallback {
        void onIntercept();
    }
}
