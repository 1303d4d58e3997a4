/*
 * Frame layout holding a WebView. On a load error it swaps a ViewStub placeholder for an error
 * overlay built in code. The overlay is created on the first error and afterwards only shown or
 * hidden. Tapping it hides it and reloads the WebView set through bindWebView, so bindWebView must
 * be called before any tap.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrirex.mobile.utils.ResUtil;

/**
 * WebView 的父布局，加载出错时在 tfz_id_error_viewsub 占位处显示错误页
 */
public class WebParentLayout extends FrameLayout {
    private WebView webView;
    private FrameLayout errorLayout = null;

    public WebParentLayout(Context context) {
        super(context);
    }

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * 显示错误页
     */
    public void showPageMainFrameError() {
        if (errorLayout == null) {
            View stub = findViewById(ResUtil.getId(getContext(), "tfz_id_error_viewsub"));
            // If the id is missing or belongs to something other than a ViewStub, no error page is
            // shown.
            if (!(stub instanceof ViewStub)) {
                return;
            }
            createErrorLayout((ViewStub) stub);
        }
        errorLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏错误页
     */
    public void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }
    }

    /**
     * 用错误页替换占位的 ViewStub，点击重新加载
     */
    private void createErrorLayout(ViewStub stub) {
        errorLayout = new FrameLayout(getContext());
        errorLayout.setBackgroundColor(Color.WHITE);

        TextView tipTv = new TextView(getContext());
        tipTv.setText("网络异常，点击重新加载");
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipTv.setTextColor(Color.parseColor("#9F9F9F"));
        errorLayout.addView(tipTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorLayout();
                // The reload uses the WebView from bindWebView. Without that call, a tap here
                // throws a NullPointerException.
                webView.reload();
            }
        });

        // The overlay takes the stub's index and layout params, so it fills exactly the stub's
        // slot. removeViewInLayout skips a layout request because the following addView triggers
        // one.
        int index = indexOfChild(stub);
        ViewGroup.LayoutParams lp = stub.getLayoutParams();
        removeViewInLayout(stub);
        addView(errorLayout, index, lp);
    }
}
