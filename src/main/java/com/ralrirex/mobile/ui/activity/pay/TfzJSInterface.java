package com.ralrirex.mobile.ui.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

/**
 * 网页调用的 JS 接口，注册名 "swl350"
 */
public class TfzJSInterface {
    private Activity activity;
    private WebView webView;

    public TfzJSInterface(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("JavascriptInterface")
    public TfzJSInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        webView.addJavascriptInterface(this, "swl350");
    }
}
