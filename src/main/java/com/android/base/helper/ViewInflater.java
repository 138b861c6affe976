package com.android.base.helper;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.R;
import com.android.base.application.BaseApp;

/**
 * View helpers: inflating, showing and hiding, dp and px, margins and compound drawables.
 */
public class ViewInflater {

    /**
     * The screen's density in dots per inch (DisplayMetrics.densityDpi).
     */
    public static float scale = metrics().densityDpi;

    private static DisplayMetrics metrics() {
        return BaseApp.instance().getResources().getDisplayMetrics();
    }

    /**
     * Inflates the layout, adds it to parent as the last child and returns it (not the parent).
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(int layout, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        parent.addView(view);
        return (T) view;
    }

    /**
     * Makes the view VISIBLE; null is passed through.
     */
    public static <T extends View> T show(T view) {
        if (view != null) view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Makes the view GONE; null is passed through.
     */
    public static <T extends View> T hide(T view) {
        if (view != null) view.setVisibility(View.GONE);
        return view;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / metrics().density);
    }

    /**
     * In pixels.
     */
    public static int screenWidth() {
        return metrics().widthPixels;
    }

    /**
     * The margins are in dp. The view must sit in a parent whose layout params have margins.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        view.setLayoutParams(params);
    }

    /**
     * Puts the drawable on one side of the text: 1 left, 2 top, 3 right, 4 bottom. The other
     * sides are cleared; drawableRes 0 clears all four.
     */
    public static void setDrawable(TextView view, int drawableRes, int side) {
        Drawable drawable = drawableRes == 0 ? null : ContextCompat.getDrawable(view.getContext(), drawableRes);
        view.setCompoundDrawablesWithIntrinsicBounds(
                side == 1 ? drawable : null,
                side == 2 ? drawable : null,
                side == 3 ? drawable : null,
                side == 4 ? drawable : null);
    }

    /**
     * The height is in pixels.
     */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * The account row as an invitation to log in.
     */
    public static void styleAsLogin(TextView view) {
        view.setText("登录");
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorAccent));
    }

    /**
     * The account row as the logout action.
     */
    public static void styleAsLogout(TextView view) {
        view.setText("退出登录");
        view.setTextColor(0xFF999999);
    }
}
