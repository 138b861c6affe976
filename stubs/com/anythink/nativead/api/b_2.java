// Stand-in for TopOn's (AnyThink ad SDK) ATNativeAdRenderer (obfuscated nativead.api.b_2):
// the app's view for a native ad, and how it is filled.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface b_2<T extends com.anythink.nativead.b.a.a_2> {
    View createView(Context context, int networkType);

    void renderAdView(View view, T ad);
}
