/*
 * Contract for a page-load progress view that can be shown, hidden, reset and given a progress
 * value from 0 to 100.
 */
package com.ralrirex.mobile.ui.agentWebView;

/**
 * 网页加载进度指示器
 */
public interface ProgressIndicator {

    void show();

    void hide();

    void reset();

    void setProgress(int newProgress);

}
