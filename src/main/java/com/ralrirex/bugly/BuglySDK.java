/*
 * Starts Bugly crash reporting through a lazily created singleton. It takes the app id from the
 * developer config key TFZ_BUGLY_APPID and the Application from TfzSDK, so it must run after
 * TfzSDK has both.
 */
package com.ralrirex.bugly;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 腾讯Bugly崩溃上报，appId 取自配置 TFZ_BUGLY_APPID
 */
public class BuglySDK {

    private static BuglySDK instance;

    public static BuglySDK getInstance() {
        if (instance == null) {
            instance = new BuglySDK();
        }
        return instance;
    }

    public void initSDK() {
        String appId = TfzSDK.getInstance().getSDKParams().getString("TFZ_BUGLY_APPID");
        // A missing or empty app id only logs and skips Bugly entirely.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.i("bugly appId is empty");
            return;
        }
        // LogUtil.SWITCH is passed as Bugly's debug flag.
        CrashReport.initCrashReport(TfzSDK.getInstance().getApplication(), appId, LogUtil.SWITCH);
    }
}
