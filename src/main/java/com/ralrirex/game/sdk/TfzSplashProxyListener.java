/*
 * Hooks for the class named by TFZ_SPLASH_PROXY; TfzSDK calls them only when that class was
 * created.
 */
package com.ralrirex.game.sdk;

import android.content.Context;
import android.content.Intent;

public interface TfzSplashProxyListener {

    void onCreate(Context context);

    void onResume(Context context);

    void onNewIntent(Intent intent);
}
