/*
 * Static helpers for player views. They find the hosting Activity, test whether a touch is near a
 * screen edge, and read the screen width with or without the navigation bar.
 */
package com.meltezo.player.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * 播放器工具类
 */
public class PlayerUtils {

    /**
     * 从 Context 中找到所在的 Activity，找不到时返回 null
     */
    public static Activity scanForActivity(Context context) {
        // Unwraps the chain of ContextWrappers recursively until an Activity turns up. A context
        // that is neither an Activity nor a wrapper ends the search with null.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 触摸点是否在屏幕边缘 40dp 以内（系统手势区域）
     */
    public static boolean isEdge(Context context, MotionEvent e) {
        // The 40dp margin is scaled to pixels, so at density 3 a touch within 120px of any side
        // counts as an edge.
        float edgeSize = 40 * context.getResources().getDisplayMetrics().density;
        Point size = getRealSize(context);
        // Uses raw screen coordinates, because the edges belong to the whole display and not to
        // this view.
        return e.getRawX() < edgeSize || e.getRawX() > size.x - edgeSize
                || e.getRawY() < edgeSize || e.getRawY() > size.y - edgeSize;
    }

    /**
     * 屏幕宽度，isIncludeNav 为 true 时包含导航栏
     */
    public static int getScreenWidth(Context context, boolean isIncludeNav) {
        if (isIncludeNav) {
            return getRealSize(context).x;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * getRealSize gives the full display size, including system decorations such as the navigation
     * bar.
     */
    private static Point getRealSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }
}
