/*
 * A RelativeLayout that ignores its parent's size and lays out its children in a fixed-ratio box
 * derived from the display. init reads the display metrics and current orientation, both at
 * construction and on each screen-state change. onMeasure builds the box from one base unit: 5 by
 * 4 units in landscape, 5 by 4.7 in other orientations.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 游戏画布，按屏幕比例显示，游戏内容根据屏幕尺寸变化显示
 */

public class TfzCommonLayout extends RelativeLayout {
    int mSWidth = 1080;
    int mSHeight = 1920;
    int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;

    public TfzCommonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScreenOrientation = getResources().getConfiguration().orientation;
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mSWidth = outMetrics.widthPixels;
        mSHeight = outMetrics.heightPixels;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 修改该View总的大小
        // 这个方法通知一下系统按照默认的值设定View的大小
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(
                0, heightMeasureSpec));

        int baseSize = getBaseSize();
        // RelativeLayout.onMeasure records its own measured size from the exact specs passed
        // below, so the view ends up width by height.
        int width = baseSize * 5;
        int height = mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE ? baseSize * 4 : (int) (baseSize * 4.7);    // 竖屏
        // 以固定尺寸测量子View
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /*
      游戏画布有效区域的根据屏幕方向调整
     */
    private int getBaseSize() {
        // Landscape divides the height by 5, and other orientations divide the width by 6. A 1080
        // px portrait width gives 180 and a 900 by 846 box, while a 1080 px landscape height gives
        // 216 and a 1080 by 864 box. Below 5 or 6 px the division yields 0 and the 180 fallback is
        // used.
        int square = mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE ? mSHeight / 5
                : mSWidth / 6;
        if (square == 0) {
            square = 180;
        }
        return square;
    }
}
