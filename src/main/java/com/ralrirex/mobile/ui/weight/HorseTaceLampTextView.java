/*
 * Draws a single line of text by hand and, when needed, scrolls it leftward one pixel per redraw.
 * setText hands the TextView an empty string and keeps the text in mtext, so onDraw paints it with
 * its own Paint. Each scrolling frame posts the next invalidation, and it pauses one second on a
 * background Timer whenever the offset wraps back to zero. Text at least as wide as the view
 * always scrolls; text that fits scrolls as two copies only after setNeedMove(true), and otherwise
 * it is drawn once.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class HorseTaceLampTextView extends TextView {
    private Paint mPaint;
    private float mTextWidth;
    private int mDuration;
    private int mX;
    private String mtext;
    private Context mContext;
    private float width;
    private float mPaddingLeft;
    private boolean isMove = true;  //是否需要滚动
    private boolean  end =true;
    private boolean isNeedMove = false;

    public HorseTaceLampTextView(Context context) {
        this(context, null);
    }

    public HorseTaceLampTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mDuration = 50;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setTextSize(getTextSize());
        mPaint.setColor(getCurrentTextColor());
        if (mtext != null) { // 布局里的文字: 父类构造时 mPaint 还未创建
            mTextWidth = mPaint.measureText(mtext);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Clearing the inherited text keeps TextView from drawing it a second time under the
        // manually painted copy.
        super.setText("", type);
        mtext = TextUtils.isEmpty(text) ? null : text.toString(); // 空文字即清空
        if (mtext != null && mPaint != null) {
            mTextWidth = mPaint.measureText(mtext);
        }
        invalidate();
    }

    public void setNeedMove(boolean needMove) {
        isNeedMove = needMove;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect textBounds = new Rect();
        if (!TextUtils.isEmpty(mtext)) {
            mPaint.getTextBounds(mtext, 0, mtext.length(), textBounds);
            isMove = mTextWidth >= getMeasuredWidth();//当控件宽度小于文字宽度的时候，自动滚动
            if(isMove){
                // Scrolling stops once the hidden overhang is used up. Text 1500 px wide in a 1000
                // px view runs mX from 0 down to -500, then mX resets to 0 and end is set for a
                // pause.
                if (Math.abs(mX) >= mTextWidth - getMeasuredWidth() ) {
                    end=true;
                    mX = 0;
                }
                // The vertical position centres the text bounds' height in the view, then raises
                // it by half the descent.
                canvas.drawText(mtext, mX, (getMeasuredHeight() + textBounds.height()) / 2 - mPaint.descent() / 2f, mPaint);

            }else if (isNeedMove){
                // Fitting text travels a full view width, and the second copy, drawn width pixels
                // to the right, fills the gap so the line looks continuous.
                if (Math.abs(mX) >= getMeasuredWidth()) {
                    end=true;
                    mX = 0;
                }
                canvas.drawText(mtext, mX, (getMeasuredHeight() + textBounds.height()) / 2 - mPaint.descent() / 2f, mPaint);
                canvas.drawText(mtext, mX + width, (getMeasuredHeight() + textBounds.height()) / 2 - mPaint.descent() / 2f, mPaint);
            } else {
                mPaddingLeft = (getMeasuredWidth() - mTextWidth)/2;
                // Only a gravity exactly equal to CENTER centres the static text; other gravities
                // draw it at mX.
                if (getGravity() == Gravity.CENTER){
                    canvas.drawText(mtext, (getMeasuredWidth() - mTextWidth)/2, (getMeasuredHeight() + textBounds.height()) / 2 - mPaint.descent() / 2f, mPaint);
                }else {
                    canvas.drawText(mtext, mX, (getMeasuredHeight() + textBounds.height()) / 2 - mPaint.descent() / 2f, mPaint);
                }

            }
        }
        if (isMove || isNeedMove){
            // The offset moves before the next frame is scheduled, so consecutive frames differ by
            // one pixel.
            mX--;
            if(end){
                Timer timer = new Timer();
                TimerTask task = new TimerTask(){
                    @Override
                    public void run() {
                        timer.cancel(); // 只跑这一次, 结束计时线程
                        end = false;
                        // Delays are whole milliseconds: 50 divided by a 1080 px width is 0 in
                        // integer arithmetic, and 50 / 500f casts to 0, so frames usually follow
                        // each other with no delay.
                        postInvalidateDelayed((long) (isNeedMove ? (mDuration / getMeasuredWidth()) : (mDuration / mTextWidth)));
                    }
                };
                // end is cleared only when the timer fires one second later, so the text rests at
                // its start position for that second.
                timer.schedule(task, 1000);
            }else{
                postInvalidateDelayed((long) (isNeedMove?(mDuration / getMeasuredWidth()):(mDuration / mTextWidth)));
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored as the offset of the second copy in the two-copy mode.
        width = getMeasuredWidth();
    }

    public void setScrollViewText(String text) {
        // Unlike setText, empty input is ignored here instead of clearing the text; mPaint must
        // already exist, which the constructors ensure.
        if (!TextUtils.isEmpty(text)) {
            mtext = text;
            mTextWidth = mPaint.measureText(mtext);
            invalidate();
        }
    }

    public String getScrollViewText() {
        return mtext;
    }
}
