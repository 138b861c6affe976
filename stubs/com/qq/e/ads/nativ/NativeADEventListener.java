// Stand-in for Tencent GDT's (广点通 ad SDK) NativeADEventListener: a native ad shown and clicked.
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
