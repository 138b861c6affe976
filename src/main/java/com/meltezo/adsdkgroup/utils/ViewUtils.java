package com.meltezo.adsdkgroup.utils;

import android.util.DisplayMetrics;
import android.view.View;

import com.meltezo.adsdkgroup.AdSdk;

/**
 * View and screen helpers on the SDK's context.
 */
public class ViewUtils {

    public static void show(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * dp to pixels, rounded; negative values stay negative (-3 dp gives about -9 px at density 3).
     */
    public static int dp2px(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return AdSdk.getInstance().getContext().getResources().getDisplayMetrics();
    }
}
