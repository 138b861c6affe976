// Stand-in for Tencent GDT's (广点通 ad SDK) SplashADListener: the splash shown, clicked,
// dismissed, or none to show.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();
}
