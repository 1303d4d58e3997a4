/*
 * Callback receiving the WebView and a title string when a page finishes.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;

public interface WebPageListener {
    void onPageFinished(WebView view, String title);
}
