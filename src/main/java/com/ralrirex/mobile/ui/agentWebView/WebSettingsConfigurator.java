/*
 * Applies one fixed set of WebSettings to the WebView it is given. These turn on JavaScript
 * (including opening windows without a user gesture), the wide viewport, zoom support, file access
 * and DOM storage, and set the narrow-columns layout. apply() keeps the last WebView's settings
 * object and returns itself, so calls can be chained.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSettingsConfigurator implements WebSettingsApplier {
    private WebSettings settings;

    public static WebSettingsConfigurator create() {
        return new WebSettingsConfigurator();
    }

    @Override
    public WebSettingsApplier apply(WebView webView) {
        this.settings = webView.getSettings();
        this.settings.setJavaScriptEnabled(true);
        this.settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.settings.setUseWideViewPort(true);
        this.settings.setAllowFileAccess(true);
        this.settings.setSupportZoom(true);
        this.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip it and keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        return this;
    }
}
