/*
 * Builds the view tree that hosts a web page and places it either in a given parent view or as the
 * whole content of the activity. attach() does this only once and wraps everything in a white
 * WebParentLayout. The page goes first: a plain WebView, or a provider's container that holds one.
 * Next comes a full-size error ViewStub, and last a top-aligned progress indicator that starts
 * hidden. The getters give back what attach() created, so getLayout() and getIndicator() return
 * null until attach() has run.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralrirex.mobile.utils.ResUtil;

public class WebContainer implements WebContainerView {
    private Activity activity;
    private ProgressIndicator indicator;
    private WebView webView;
    private ViewGroup.LayoutParams layoutParams = null;
    private ViewGroup parentView;
    private FrameLayout layout = null;
    private WebViewProvider provider;
    private boolean inflated = false;
    private boolean showIndicator;

    /**
     * A non-null webView is reused instead of a new one being created, and showIndicator starts
     * true, so attach() adds the progress indicator.
     */
    public WebContainer(@NonNull Activity activity, @NonNull ViewGroup parentView, ViewGroup.LayoutParams layoutParams, WebView webView, WebViewProvider provider) {
        this.webView = null;
        this.activity = activity;
        this.parentView = parentView;
        this.showIndicator = true;
        this.layoutParams = layoutParams;
        this.webView = webView;
        this.provider = provider;
    }

    @Override
    public WebContainerView attach() {
        // The inflated flag makes repeated attach() calls return this same container without
        // adding a second layout to the parent.
        if (!this.inflated) {
            this.inflated = true;
            // With no parent view, the layout replaces the activity's whole content view;
            // otherwise it is added to the parent, filling it.
            if (this.parentView == null) {
                this.layout = (FrameLayout) this.createParentLayout();
                this.activity.setContentView(this.layout);
            } else {
                this.layout = (FrameLayout) this.createParentLayout();
                this.parentView.addView(this.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        return this;
    }


    private Object createParentLayout() {
        WebParentLayout parentLayout = new WebParentLayout(this.activity);
        parentLayout.setId(ResUtil.getId(activity, "tfz_id_web_parent_layout"));
        parentLayout.setBackgroundColor(Color.WHITE);
        Object parent;
        // Without a provider the WebView itself becomes the layout's child and is stored in
        // webView here.
        if (this.provider == null) {
            parent = this.webView = this.obtainWebView();
        } else {
            // With a provider, its container becomes the child, and obtainProviderView() stores
            // the WebView inside it in webView as a side effect.
            parent = this.obtainProviderView();
        }

        parentLayout.addView((View) parent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Both branches above have set webView by this point, so binding has to come after them,
        // or a null or stale WebView would be bound.
        parentLayout.bindWebView(this.webView);
        // placeholder for the error page, inflated on demand
        ViewStub errorStub = new ViewStub(this.activity);
        errorStub.setId(ResUtil.getId(activity, "tfz_id_error_viewsub"));
        FrameLayout.LayoutParams errorLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Children added to a FrameLayout later draw above earlier ones, so the stub, once
        // inflated, covers the web content, while the indicator added next stays on top of both.
        parentLayout.addView(errorStub, errorLayoutParams);
        // The indicator is pinned to the top edge and kept GONE, so nothing shows until something
        // makes it visible through getIndicator().
        if (this.showIndicator) {
            WebIndicator indicatorView = new WebIndicator(this.activity);
            FrameLayout.LayoutParams indicatorLayoutParams = indicatorView.createLayoutParams();
            indicatorLayoutParams.gravity = Gravity.TOP;
            this.indicator = indicatorView;
            parentLayout.addView(indicatorView, indicatorLayoutParams);
            indicatorView.setVisibility(View.GONE);
        }

        return parentLayout;
    }

    private View obtainProviderView() {
        // The provider may return null, and then the constructor's WebView or a new one is put
        // into the provider's container at full size.
        WebView webView = this.provider.getWebView();
        if (webView == null) {
            webView = this.obtainWebView();
            this.provider.getContainer().addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        this.webView = webView;
        return this.provider.getContainer();
    }

    private WebView obtainWebView() {
        // Returns the WebView given to the constructor when there is one, so a caller's configured
        // instance is kept; otherwise it creates a fresh one on the activity.
        return this.webView != null ? this.webView : new WebView(this.activity);
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public FrameLayout getLayout() {
        return this.layout;
    }

    @Override
    public ProgressIndicator getIndicator() {
        return this.indicator;
    }
}
