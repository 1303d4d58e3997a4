/*
 * Draws a thin bar across the top whose filled width follows page-load progress. setProgress
 * animates the bar from its current value up to a higher target. Reaching 100 starts a fade, after
 * which the view is hidden and reset. One animator is held at a time: setProgress, fadeOut, hide,
 * reset and detach all cancel the one already held first, and cancel flags stop a cancelled
 * animation from starting the fade or hiding the view.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 网页顶部的细进度条：动画走到当前进度，到 100 后淡出并隐藏
 */
public class WebIndicator extends View implements ProgressIndicator {
    private static final int INDICATOR_COLOR = Color.parseColor("#EC9B50");
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int PROGRESS_DURATION = 300;
    private static final int FADE_DURATION = 300;

    private Paint mPaint;
    /**
     * The value currently drawn, driven by the animator. mTargetProgress is the value the running
     * animation ends at.
     */
    private float mCurrentProgress = 0;  // 0 - 100
    private int mTargetProgress = 0;
    private Animator mAnimator;

    public WebIndicator(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(INDICATOR_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public FrameLayout.LayoutParams createLayoutParams() {
        // Converts 3dp to pixels with rounding. At density 1.5 this is 4.5 + 0.5 = 5 pixels.
        int height = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill width scales with progress. On a 1080-pixel-wide view, progress 40 fills 432
        // pixels.
        canvas.drawRect(0, 0, getWidth() * mCurrentProgress / 100f, getHeight(), mPaint);
    }

    @Override
    public void show() {
        // Alpha is reset only when the view becomes visible. WebController calls reset first,
        // which already restores alpha.
        if (getVisibility() != VISIBLE) {
            setAlpha(1f);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide() {
        cancelAnimator();
        setVisibility(GONE);
    }

    @Override
    public void reset() {
        cancelAnimator();
        mCurrentProgress = 0;
        mTargetProgress = 0;
        setAlpha(1f);
        invalidate();
    }

    @Override
    public void setProgress(int newProgress) {
        // 进度只往前走
        if (newProgress <= mTargetProgress) {
            return;
        }
        // Values above 100 are clamped to 100. For example, 30 then 20 then 70 animates 0 to 30,
        // ignores 20, then moves toward 70. After 100 nothing moves again until reset sets the
        // target back to zero.
        mTargetProgress = Math.min(newProgress, 100);
        // Cancelling first means the new animation starts from the partly animated
        // mCurrentProgress, so the bar never jumps backward.
        cancelAnimator();
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(mCurrentProgress, mTargetProgress);
        progressAnimator.setDuration(PROGRESS_DURATION);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Only an animation that ends at 100 is followed by the fade-out.
        if (mTargetProgress == 100) {
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a
                // cancelled run from fading.
                boolean canceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        fadeOut();
                    }
                }
            });
        }
        // Held so that cancelAnimator, and through it hide, reset and detach, can stop it.
        mAnimator = progressAnimator;
        mAnimator.start();
    }

    /**
     * 加载完成：淡出后隐藏
     */
    private void fadeOut() {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeAnimator.setDuration(FADE_DURATION);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setVisibility(GONE);
                    // Reset restores alpha to 1 and zeroes progress so the next page starts from
                    // an empty bar. The view stays GONE until show is called.
                    reset();
                }
            }
        });
        mAnimator = fadeAnimator;
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops running animations so they no longer update a detached view.
        cancelAnimator();
    }
}
