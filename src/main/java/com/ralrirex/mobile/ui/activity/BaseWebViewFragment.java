/*
 * Abstract fragment that hosts a WebView. onCreateView inflates the subclass layout, or a default
 * layout when getLayoutResId returns 0. setupWebView then picks the WebView, attaches the JS
 * bridge, applies the settings and clients, and calls initViews last. The page client swaps a
 * spinning loading image for the WebView while a page loads. The chrome client derives errorPage
 * from the page title. loadUrlWithCookies copies the cookies from java.net's default CookieManager
 * into WebKit's cookie store under the target URL's host, then loads the URL.
 */
package com.ralrirex.mobile.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralrirex.mobile.ui.activity.pay.TfzJSInterface;
import com.ralrirex.mobile.ui.weight.AndroidBug5497Workaround;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialog;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

public abstract class BaseWebViewFragment extends Fragment {
  public WebView webView;
  /**
   * Starts true and changes only when a page reports a non-empty title. A title containing "error"
   * in any letter case sets it true; any other title sets it false.
   */
  public boolean errorPage = true;
  private ImageView loadingIcon;
  private View rootView;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // A layout id of 0 selects the default layout. Any layout used must contain a loading_iv image
    // and, unless provideWebView is overridden, a webview view.
    rootView = LayoutInflater.from(getActivity())
        .inflate((getLayoutResId() == 0
                ? ResUtil.getLayoutId(getActivity(), "tfz_fragment_base_webview")
                : getLayoutResId()),
            null);
    // Must follow the rootView assignment, because the default WebView and the loading image are
    // looked up inside it.
    setupWebView();
    return rootView;
  }

  private void setupWebView() {
    // A subclass's WebView takes precedence over the layout's. provideWebView is called twice
    // here, so an override should return the same instance both times.
    if (provideWebView() != null) {
      webView = provideWebView();
    } else {
      webView = (WebView) rootView.findViewById(ResUtil.getId(getActivity(), "webview"));
    }
    loadingIcon = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "loading_iv"));
    AndroidBug5497Workaround.assistActivity(getActivity());
    new TfzJSInterface(getActivity(), webView);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webView.getSettings().setDomStorageEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    webView.setWebViewClient(createWebViewClient());
    webView.setWebChromeClient(new WebChromeClient() {
      @Override public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!TextUtils.isEmpty(title)) {
          if (title.toLowerCase().contains("error")) {
            errorPage = true;
          } else {
            errorPage = false;
          }
        }
      }
    });
    // Runs last, so subclasses can rely on webView being fully configured with both clients set.
    initViews();
  }

  public void loadUrlWithCookies(String url) {
    try {
      // An empty URL, or a call before onCreateView, does nothing. If no default CookieHandler is
      // installed, or it is not a java.net.CookieManager, the exception is swallowed and the URL
      // is not loaded.
      if (TextUtils.isEmpty(url) || webView == null) return;
      CookieManager defaultCookieManager =
          (CookieManager) java.net.CookieManager.getDefault(); // get the default CookieManager
      // Get cookie from CookieManager in Java
      List<HttpCookie> cookies = defaultCookieManager.getCookieStore().getCookies();
      android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
      CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getActivity());
      // Session cookies are cleared first. SDK 22 and up use the asynchronous remove and flush;
      // SDK 21 and below use the legacy call plus CookieSyncManager.
      if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
      }else {
        cookieManager.removeSessionCookie();
        cookieSyncManager.sync();
      }
      // Pass each cookie from Java CookieManager to Android WebKit CookieManager
      for (int i = 0; i < cookies.size(); i++) {
        HttpCookie cookie = cookies.get(i);
        String cookieString = cookie.getName() + "=" + cookie.getValue();
        LogUtil.i("loadUrl getDomain(url) = " + cookie.getDomain() + " value = " + cookieString);
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP) {
          cookieManager.flush();
        }else {
          cookieSyncManager.sync();
        }
        cookieManager.setAcceptCookie(true);
        // Each cookie is stored under the target URL's host rather than its own domain, so every
        // copied cookie applies to the page about to load.
        cookieManager.setCookie(getHost(url), cookieString);
      }
      webView.loadUrl(url);
    } catch (Exception ignored) {

    }
  }

  private String getHost(String url) {
    String host = url.replace("http://", "").replace("https://", "");
    if (host.contains("/")) {
      host = host.substring(0, host.indexOf('/'));
    }

    return host;
  }

  /**
   * Runs on every page start. loadingIcon is used without a null check, so the layout must provide
   * loading_iv.
   */
  public void showLoading() {
    loadingIcon.setVisibility(View.VISIBLE);
    webView.setVisibility(View.GONE);
    BaseDialog.startAnimation(loadingIcon);
  }

  /**
   * Tolerates a missing loading image, but webView must be set.
   */
  public void hideLoading() {
    if (null != loadingIcon) {
      loadingIcon.clearAnimation();
      loadingIcon.setVisibility(View.GONE);
    }
    webView.setVisibility(View.VISIBLE);
  }

  /**
   * An override that does not call showLoading and hideLoading leaves the loading image in
   * whatever state it was last set.
   */
  public WebViewClient createWebViewClient() {
    return new WebViewClient() {
      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showLoading();
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoading();
      }
    };
  }

  /**
   * Returning null makes setupWebView use the layout's webview view.
   */
  protected WebView provideWebView() {
    return null;
  }

  protected abstract int getLayoutResId();

  protected abstract void initViews();

  public View getRootView() {
    return rootView;
  }
}
