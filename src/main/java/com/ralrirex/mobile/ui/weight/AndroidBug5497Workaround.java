/*
 * Resizes the first child of an activity's content frame whenever the window's visible area
 * changes, so that its height follows the soft keyboard. A global-layout listener on that child
 * runs the resize check after each layout pass. The check compares the visible frame's height with
 * the last one seen, and it only rewrites the child's layout height when that height changed.
 */
package com.ralrirex.mobile.ui.weight;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决点击软键盘输入框,键盘弹起问题
 */
public class AndroidBug5497Workaround {

	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always takes the resize branch.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}
	
	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the root height is taken as the keyboard being
            // shown. With a root of 1920 and 1000 visible, the difference of 920 exceeds 480, so
            // the child gets height 1000; otherwise it gets the full 1920.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
            	frameLayoutParams.height = usableHeightSansKeyboard;
            }
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

}
