/*
 * Edit text that shows a clear icon at its right end while it is focused and non-empty, and
 * empties the text when a touch is released over that icon. Visibility is recomputed on every text
 * change and focus change by swapping the right compound drawable, and the other three drawables
 * are kept. A listener set through setClearContentLinstener receives the input type whenever the
 * text is cleared this way.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示 ×，点击清空内容
 */
public class ClearEditText extends EditText {
    private static final int CLEAR_ICON_SIZE_DP = 18;

    private Drawable mClearDrawable;
    private OnClearContentLinstener mLinstener;

    /**
     * Only the attribute constructor exists, so the view must come from a layout or be given an
     * AttributeSet.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 布局里设置了 drawableRight 就用它，否则用系统的关闭图标
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Converts 18dp to pixels with rounding. At density 3.0 this is 54.5, truncated to 54, so
        // the icon is 54 by 54.
        int size = (int) (CLEAR_ICON_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        // Bounds are required because setCompoundDrawables draws each drawable with its own
        // bounds.
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check keeps the icon hidden when text is set while the field is
                // unfocused.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起时落在清除图标上：清空内容并通知
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getCompoundDrawables()[2] != null) {
            // The hit area is the icon's width measured in from the right padding. On a 600-pixel
            // view with 20 pixels of padding and a 54-pixel icon, x from 526 to 580 clears the
            // text. The null check on drawable 2 means a hidden icon never clears anything.
            int right = getWidth() - getPaddingRight();
            int left = right - mClearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
                if (mLinstener != null) {
                    mLinstener.clear(getInputType());
                }
            }
        }
        // The event still reaches EditText, so the tap also moves the cursor and focus as usual.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Puts the icon or null in the right slot while keeping the left, top and bottom
        // drawables.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    public void setClearContentLinstener(OnClearContentLinstener linstener) {
        this.mLinstener = linstener;
    }

    public interface OnClearContentLinstener {
        /**
         * @param modelType 清除时输入框的 inputType（账号 / 手机号模式）
         */
        void clear(int modelType);
    }
}
