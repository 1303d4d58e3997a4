/*
 * Builds a WebView inside a title layout and wraps it in a WebController that connects page events
 * to a progress indicator and an error overlay. bindTitleLayout creates and attaches the
 * container, and the controller's constructor applies the settings and installs both clients.
 * Calls chain as with, then bindTitleLayout, then optionally addJavascriptInterface and
 * setWebPageListener, and finally loadUrl, which copies cookies into the WebView before loading.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrirex.mobile.dababases.TfzCookiesManager;
import com.ralrirex.mobile.ui.weight.TfzBaseLayout;
import com.ralrirex.mobile.utils.LogUtil;

/**
 * 在布局里创建 WebView：WebViewAgent.with(fragment).bindTitleLayout(layout) 得到 WebController
 */
public class WebViewAgent {
    private Fragment fragment;

    private WebViewAgent(Fragment fragment) {
        this.fragment = fragment;
    }

    public static WebViewAgent with(Fragment fragment) {
        return new WebViewAgent(fragment);
    }

    /**
     * WebView 放在标题布局里，位于标题栏下方
     */
    public WebController bindTitleLayout(TfzBaseLayout titleLayout) {
        WebContainerView container = new WebContainer(fragment.getActivity(), titleLayout, null, null, null).attach();
        return new WebController(container);
    }

    public static class WebController {
        private WebView webView;
        private WebParentLayout parentLayout;
        private ProgressIndicator indicator;
        private WebPageListener webPageListener;
        private boolean loadError = false;  // 本次加载是否出错

        WebController(WebContainerView container) {
            webView = container.getWebView();
            // The cast requires the container's layout to be a WebParentLayout. Any other type
            // throws ClassCastException here.
            parentLayout = (WebParentLayout) container.getLayout();
            indicator = container.getIndicator();
            // Settings are applied before the clients are installed and before any page loads.
            WebSettingsConfigurator.create().apply(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each new page clears the error flag and restarts the indicator from zero.
                    // Without the reset, setProgress would ignore every value up to the previous
                    // page's 100.
                    loadError = false;
                    indicator.reset();
                    indicator.show();
                }

                // Uses the deprecated overload. It sets the flag that onPageFinished checks.
                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LogUtil.e("web load error " + errorCode + " " + description + " url = " + failingUrl);
                    loadError = true;
                    parentLayout.showPageMainFrameError();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished also fires after a failed load, so the overlay is hidden only
                    // when no error occurred during this load.
                    if (!loadError) {
                        parentLayout.hideErrorLayout();
                    }
                    // 回调的第二个参数是网页标题
                    if (webPageListener != null) {
                        webPageListener.onPageFinished(view, view.getTitle());
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // WebView reports progress from 0 to 100, and the indicator ignores values
                    // that don't increase.
                    indicator.setProgress(newProgress);
                }
            });
        }

        @SuppressLint("JavascriptInterface")
        public WebController addJavascriptInterface(Object object, String name) {
            // Injected objects become visible to the page from its next load, so call this before
            // loadUrl.
            webView.addJavascriptInterface(object, name);
            return this;
        }

        public WebController setWebPageListener(WebPageListener listener) {
            // The listener is read at each page finish, so it can be set or replaced at any time.
            this.webPageListener = listener;
            return this;
        }

        public void loadUrl(String url) {
            // 把 java.net.CookieManager 里的 cookie 同步给 WebView
            TfzCookiesManager.getInstance().webCookieSync(url);
            webView.loadUrl(url);
        }
    }
}
