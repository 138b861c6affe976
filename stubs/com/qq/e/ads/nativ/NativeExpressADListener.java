// Stand-in for Tencent GDT's (广点通 ad SDK) NativeExpressADListener: template ads loaded,
// rendered, shown, clicked and closed.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeExpressADListener {
    void onNoAD(AdError error);

    void onADLoaded(List<NativeExpressADView> ads);

    void onRenderSuccess(NativeExpressADView view);

    void onADExposure(NativeExpressADView view);

    void onADClicked(NativeExpressADView view);

    void onADClosed(NativeExpressADView view);
}
