/*
 * Contract for a web page host: attach() builds and places it, getters expose its parts.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebContainerView {

    WebContainerView attach();

    WebView getWebView();

    FrameLayout getLayout();

    ProgressIndicator getIndicator();

}
