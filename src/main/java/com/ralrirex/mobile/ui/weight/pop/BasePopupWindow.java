/*
 * Base for popups: the constructor asks the subclass for a content view and an animation target,
 * then wraps the content in a focusable PopupWindow that closes on outside touches. It also wires
 * an optional tap-to-close view. Each show method displays the window and then plays a show
 * animation, freshly requested from the subclass, on the animation target.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * 弹窗基类：onCreatePopupView 提供内容，initShowAnimation 作用于 initAnimaView
 */
public abstract class BasePopupWindow implements BasePopup {

    /**
     * Protected so subclasses can adjust the window directly.
     */
    protected PopupWindow mPopupWindow;
    private final Activity mContext;
    private final View mPopupView;
    private final View mAnimaView;

    public BasePopupWindow(Activity context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity context, int width, int height) {
        mContext = context;
        // Both hooks run inside the base constructor, before a subclass's own field initialisers,
        // so they must not rely on subclass fields.
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        // The last argument makes the window focusable, so it receives key events.
        mPopupWindow = new PopupWindow(mPopupView, width, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Null means the popup has no view that closes it on tap.
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public View getPopupWindowView() {
        return mPopupView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Null entries are skipped, so optional views can be passed as they are.
     */
    protected void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void showPopupWindow() {
        // Centres the popup over the activity's root content view.
        showPopupWindow(mContext.findViewById(android.R.id.content));
    }

    public void showPopupWindow(View anchor) {
        // Does nothing while the activity is finishing or when no anchor is given.
        if (mContext.isFinishing() || anchor == null) {
            return;
        }
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Unlike showPopupWindow, this makes no finishing or null check.
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        startShowAnimation();
    }

    private void startShowAnimation() {
        // A new animation is requested on every show; a null animation or target skips it.
        Animation animation = initShowAnimation();
        if (animation != null && mAnimaView != null) {
            mAnimaView.startAnimation(animation);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        // Checked first so repeated dismiss calls, including those from the tap-to-close view, do
        // nothing once the window is closed.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
