/*
 * Static helpers that read a context's display metrics, plus one click throttle shared by the
 * whole process.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸、dp 转换、防重复点击
 */
public class DensityUtils {

    private static final long FAST_CLICK_INTERVAL = 1000;
    /**
     * Shared by all callers, so a click anywhere throttles clicks everywhere else.
     */
    private static long lastClickTime;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10dp at density 1.5 gives 15.5, truncated to 15.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * 距上次调用不足1秒时返回true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < FAST_CLICK_INTERVAL;
        // Updated even for fast clicks, so taps every 0.8s keep returning true.
        lastClickTime = time;
        return fast;
    }
}
