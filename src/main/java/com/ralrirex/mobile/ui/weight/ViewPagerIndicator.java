/*
 * Shows a row of equal-width tab labels, one TextView per title, and keeps it in step with a
 * ViewPager. setTabItemTitles builds the labels and their click handlers. setViewPager registers a
 * page listener and applies the starting page. While pages scroll, the stored position and
 * fraction make dispatchDraw slide an underline between tabs. When a page is selected, the labels
 * are recoloured and the enclosing BounceScrollView scrolls that tab to its middle.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 标签指示器：每个标题一个 TextView，跟随 ViewPager 切换高亮并在选中标签下画下划线
 */
public class ViewPagerIndicator extends LinearLayout {
    private static final int COLOR_TEXT_NORMAL = Color.parseColor("#9F9F9F");
    private static final int COLOR_TEXT_HIGHLIGHT = Color.parseColor("#EC9B50");
    private static final int TEXT_SIZE_SP = 16;
    private static final int LINE_HEIGHT_DP = 2;
    /**
     * With a 270px tab the underline is 135px wide and inset 67.5px on each side.
     */
    private static final float LINE_WIDTH_RATIO = 0.5f;  // 下划线宽度占标签宽度的比例

    /**
     * onMeasure divides the available width by this, so it must be above zero; a change only
     * applies on the next measure pass.
     */
    private int mTabVisibleCount = 4;  // 一屏可见的标签数
    /**
     * Zero until the first onMeasure, so labels created before that start at width 0 and are
     * resized there.
     */
    private int mTabWidth;
    private int mLineHeight;
    private Paint mPaint;

    /**
     * Together with mPositionOffset this places the underline at (mPosition + mPositionOffset) tab
     * widths from the left.
     */
    private int mPosition;        // 当前页
    private float mPositionOffset; // 滑动中的偏移

    private List<String> mTitles;
    private ViewPager mViewPager;
    private BounceScrollView mScrollView;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 5.5 + 0.5
        // becomes 6.
        mLineHeight = (int) (LINE_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The paint only draws the underline, so it shares the highlighted text colour.
        mPaint.setColor(COLOR_TEXT_HIGHLIGHT);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setVisibleTabCount(int count) {
        mTabVisibleCount = count;
    }

    public void setTabItemTitles(List<String> titles) {
        // Earlier labels are dropped; each child's index is then also its page index.
        removeAllViews();
        mTitles = titles;
        for (String title : mTitles) {
            addView(generateTextView(title));
        }
        setItemClickEvent();
    }

    public void setViewPager(ViewPager viewPager, BounceScrollView scrollView, int position) {
        mViewPager = viewPager;
        mScrollView = scrollView;
        // The listener is added rather than replaced, so each call to setViewPager adds one more.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highLightTextView(position);
                scrollToTab(position);
            }
        });
        mViewPager.setCurrentItem(position);
        // setCurrentItem 会把越界的位置收到页数范围内
        mPosition = mViewPager.getCurrentItem();
        mPositionOffset = 0;
        // Applied directly so the starting highlight and scroll don't depend on onPageSelected
        // firing.
        highLightTextView(mPosition);
        scrollToTab(mPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 标签宽度 = 可用宽度 / 可见标签数（在 HorizontalScrollView 里可用宽度取父布局宽度）
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Inside a horizontal scroll view the width spec can arrive as 0, so the scroll view's
        // inner width is used, and the screen width if that is still not known.
        if (width == 0 && mScrollView != null) {
            width = mScrollView.getWidth() - mScrollView.getPaddingLeft() - mScrollView.getPaddingRight();
        }
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // For example, 1080px over 4 visible tabs gives 270px each; the integer division drops any
        // remainder.
        mTabWidth = width / mTabVisibleCount;
        for (int i = 0; i < getChildCount(); i++) {
            // Set before super.onMeasure so LinearLayout measures every child at the tab width.
            getChildAt(i).getLayoutParams().width = mTabWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // 选中标签下的下划线，随页面滑动平移
        float lineWidth = mTabWidth * LINE_WIDTH_RATIO;
        float left = mTabWidth * (mPosition + mPositionOffset) + (mTabWidth - lineWidth) / 2;
        canvas.drawRect(left, getHeight() - mLineHeight, left + lineWidth, getHeight(), mPaint);
    }

    private TextView generateTextView(String title) {
        TextView tv = new TextView(getContext());
        // mTabWidth may still be 0 here; onMeasure overwrites this width.
        LayoutParams lp = new LayoutParams(mTabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tv.setTextColor(COLOR_TEXT_NORMAL);
        return tv;
    }

    /**
     * 点击标签切换页面
     */
    private void setItemClickEvent() {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only changes the pager; the highlight and scroll follow through
                    // onPageSelected.
                    mViewPager.setCurrentItem(index);
                }
            });
        }
    }

    /**
     * 高亮选中的标签
     */
    private void highLightTextView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(i == position ? COLOR_TEXT_HIGHLIGHT : COLOR_TEXT_NORMAL);
            }
        }
    }

    /**
     * 让选中的标签滚动到可见区域中间
     */
    private void scrollToTab(final int position) {
        // Posted so it runs after pending layout, when tab positions and the scroll view width are
        // set; needs setViewPager to have supplied the scroll view.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                View tab = getChildAt(position);
                if (tab == null) {
                    return;
                }
                // Example: indicator left 0, tab left 810, tab width 270, scroll view width 1080:
                // 810 − (1080 − 270) / 2 = 405, putting the tab in the middle.
                int scrollX = getLeft() + tab.getLeft() - (mScrollView.getWidth() - tab.getWidth()) / 2;
                mScrollView.smoothScrollTo(scrollX, 0);
            }
        });
    }
}
