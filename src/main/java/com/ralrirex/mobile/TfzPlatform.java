/*
 * Singleton facade that passes create and splash events to TfzSDK. tfzOnCreate reaches every
 * registered activity callback, while the three splash methods do nothing unless a splash proxy
 * was configured.
 */
package com.ralrirex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrirex.game.sdk.TfzSDK;

/**
 * 平台入口，转给TfzSDK
 */
public class TfzPlatform {

    /** 下单状态：3 请求订单中，4 订单已返回 */
    public static int GETORDER_STATU;

    private static TfzPlatform instance;

    public static TfzPlatform getInstance() {
        if (instance == null) {
            instance = new TfzPlatform();
        }
        return instance;
    }

    public void tfzOnCreate(Bundle bundle) {
        TfzSDK.getInstance().onCreate(bundle);
    }

    public void tfzSplashOnCreate(Activity activity) {
        TfzSDK.getInstance().splashOnCreate(activity);
    }

    public void tfzSplashOnResume(Activity activity) {
        TfzSDK.getInstance().splashOnResume(activity);
    }

    public void tfzSplashNewIntent(Intent intent) {
        TfzSDK.getInstance().onSplashNewIntent(intent);
    }
}
