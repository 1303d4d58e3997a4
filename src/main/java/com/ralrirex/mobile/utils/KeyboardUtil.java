/*
 * Shows the soft keyboard for a view, either at once or after a delay posted to a Handler.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    /**
     * 立即弹出软键盘(SHOW_IMPLICIT)
     *
     * @param view 需要弹出软键盘的编辑框
     */
    public static void showKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 延迟弹出软键盘
     *
     * @param view        需要弹出软键盘的编辑框
     * @param delayMillis 延迟的毫秒
     */
    public static void showKeyboardDelayed(final View view, long delayMillis) {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, usually the main thread, where showKeyboard then runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(view);
            }
        }, delayMillis);
    }

}
