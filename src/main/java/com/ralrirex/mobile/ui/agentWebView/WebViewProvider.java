/*
 * Supplies a container and optionally a WebView; null lets WebContainer create one inside.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.WebView;

public interface WebViewProvider<T extends WebView, V extends ViewGroup> {
    @Nullable
    T getWebView();

    @NonNull
    V getContainer();
}
