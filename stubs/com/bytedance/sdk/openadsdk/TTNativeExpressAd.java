// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTNativeExpressAd, a template ad the SDK draws:
// render() builds the placeholder at the accepted size and reports success; taps on it are
// clicks, its close control is the dislike, and it counts as shown once on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstub.AdPlaceholder;

/**
 * render() reports success synchronously, before it returns, and only to a listener set
 * beforehand, while the SDK renders asynchronously.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final String word;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private FrameLayout view;

    TTNativeExpressAd(Context context, AdSlot slot, String word) {
        this.context = context;
        this.slot = slot;
        this.word = word;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored: the close control calls the callback directly with position 0,
     * where the SDK first shows its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        view = AdPlaceholder.withClose(context, word, AdPlaceholder.PANGLE, "关闭", v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "不感兴趣");
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        float width = slot.getExpressViewAcceptedWidth();
        float height = slot.getExpressViewAcceptedHeight();
        view.setLayoutParams(new ViewGroup.LayoutParams(
                width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        AdPlaceholder.body(view).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, 2);
            }
        });
        AdPlaceholder.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, 2);
            }
        });
        if (listener != null) {
            listener.onRenderSuccess(view, width, height);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
