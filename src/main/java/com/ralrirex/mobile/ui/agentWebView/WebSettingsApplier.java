/*
 * Contract for applying settings to a WebView, returning an applier for chaining.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface WebSettingsApplier<T extends WebSettings> {
    WebSettingsApplier apply(WebView webView);
}
