/*
 * A ViewPager whose swipe paging stays off until setScroll(true), and which sizes itself to its
 * tallest child after setMeasure(true). Both flags default to false.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NoScrollViewPager extends ViewPager {
    private boolean isScroll;
    private boolean isMeasure;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the pager never intercepts, so its children still receive their
        // touches.
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, every touch reaching the pager is consumed without paging.
        return !isScroll || super.onTouchEvent(ev);
    }

    /**
     * Kept across measure passes and only ever raised: children of 300 and 500 px give 500, and a
     * later tallest child of 400 still leaves 500.
     */
    int height = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isMeasure) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each child report its natural height.
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                child.measure(widthMeasureSpec, childHeightSpec);
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMeasure(boolean measure) {
        isMeasure = measure;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }
}
