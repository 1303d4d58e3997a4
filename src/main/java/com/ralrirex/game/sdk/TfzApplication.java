/*
 * Sets up LeakCanary leak watching, then passes the create, attach and configuration events to the
 * TfzSDK singleton, each after the framework's own handling.
 */
package com.ralrirex.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.ralrirex.mobile.utils.LogUtil;

public class TfzApplication extends Application {

    /**
     * Stays null in the analyzer process, or when installing LeakCanary throws.
     */
    public static RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("application attachBaseContext");

        // 内存泄漏检测
        try {
            // LeakCanary runs heap analysis in a separate process, so it is installed only in the
            // main one.
            if (!LeakCanary.isInAnalyzerProcess(this)) {
                refWatcher = LeakCanary.install(this);
            }
        } catch (Throwable t) {
        }
        TfzSDK.getInstance().onAppCreate(this);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtil.i("application attachBaseContext");
        TfzSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i("application onConfigurationChanged");
        TfzSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

}
