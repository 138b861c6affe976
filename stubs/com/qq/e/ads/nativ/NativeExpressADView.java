// Stand-in for Tencent GDT's (广点通 ad SDK) NativeExpressADView, one template ad: render()
// draws the placeholder with a close control; taps on it are clicks, the control closes it, and
// it counts as shown once on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstub.AdPlaceholder;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        FrameLayout placeholder = AdPlaceholder.withClose(getContext(), "广点通 模板广告", AdPlaceholder.GDT, "关闭",
                v -> listener.onADClosed(this));
        AdPlaceholder.body(placeholder).setOnClickListener(v -> listener.onADClicked(this));
        float density = getResources().getDisplayMetrics().density;
        addView(placeholder, new LayoutParams(
                size.width > 0 ? (int) (size.width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                size.height > 0 ? (int) (size.height * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        AdPlaceholder.whenShown(this, () -> listener.onADExposure(this));
        listener.onRenderSuccess(this);
    }
}
