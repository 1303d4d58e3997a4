/*
 * Horizontal scroll view in which, once it is scrolled to an edge, dragging further shifts the
 * child by half the finger's travel, and releasing animates it back. dispatchTouchEvent reads each
 * gesture. On down it records whether either edge is reached, on move it offsets the child from
 * the rectangle captured in onLayout, and on up or cancel it restores that rectangle. Every event
 * still goes on to the normal scroll handling. Only the first child present at inflation is moved,
 * so an instance created in code never bounces.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * 带回弹效果的横向滚动布局：滑到两端继续拖动时内容跟随移动，松手后弹回
 */
public class BounceScrollView extends HorizontalScrollView {
    private static final float MOVE_FACTOR = 0.5f;  // 拖动距离的阻尼系数
    private static final int ANIM_TIME = 300;       // 回弹动画时长

    private View contentView;
    private Rect originalRect = new Rect();  // 内容的原始位置
    private boolean canPullLeft;
    private boolean canPullRight;
    private boolean isMoved = false;
    private float startX;

    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system overscroll glow is turned off so it doesn't draw on top of the custom bounce.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set only after inflation from XML. Otherwise contentView stays null and touches pass
        // straight through.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // Recorded after every layout, so the bounce always returns the child to its latest
        // laid-out position.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canPullLeft = isCanPullLeft();
                canPullRight = isCanPullRight();
                startX = ev.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isMoved) {
                    break;
                }
                // 弹回原位
                TranslateAnimation anim = new TranslateAnimation(contentView.getLeft() - originalRect.left, 0, 0, 0);
                anim.setDuration(ANIM_TIME);
                contentView.startAnimation(anim);
                contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                canPullLeft = false;
                canPullRight = false;
                isMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // 还没滑到两端时，记下到达端点时的位置
                if (!canPullLeft && !canPullRight) {
                    // Resetting startX here makes the offset count from the point where the edge
                    // was reached, not from the touch-down.
                    startX = ev.getX();
                    canPullLeft = isCanPullLeft();
                    canPullRight = isCanPullRight();
                    break;
                }
                int deltaX = (int) (ev.getX() - startX);
                // 在左端只能向右拉，在右端只能向左拉
                if (!canPullLeft) {
                    deltaX = Math.min(deltaX, 0);
                }
                if (!canPullRight) {
                    deltaX = Math.max(deltaX, 0);
                }
                // Halving the distance adds resistance: a 100-pixel drag past the left edge moves
                // the child 50 pixels right.
                int offset = (int) (deltaX * MOVE_FACTOR);
                // Layout continues while moved, so dragging back to zero offset still puts the
                // child back.
                if (offset != 0 || isMoved) {
                    contentView.layout(originalRect.left + offset, originalRect.top,
                            originalRect.right + offset, originalRect.bottom);
                    isMoved = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否滑到最左端
     */
    private boolean isCanPullLeft() {
        return getScrollX() == 0;
    }

    /**
     * 是否滑到最右端
     */
    private boolean isCanPullRight() {
        // The scroll range is the content width minus the inner width, or 0 when the content fits,
        // in which case both edges count as reached. For example, content 1500 pixels wide in a
        // 1000-pixel view with 20 pixels of padding on each side gives a range of 540.
        int range = Math.max(0, contentView.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        return getScrollX() >= range;
    }
}
