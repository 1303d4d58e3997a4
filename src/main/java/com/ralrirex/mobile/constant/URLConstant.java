/*
 * Holds the SDK server addresses. When the class first loads, its static block sets BASE_URL to
 * the SDK parameter TFZ_DEFAULT_URL, or to MAIN_URL when that parameter is null or empty.
 */
package com.ralrirex.mobile.constant;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.LogUtil;

/**
 * Description  常量池--URL地址参数
 */

public class URLConstant {

    public static String MAIN_URL = "https://main.sdk.example/";
    public static String STANDBY_URL = "https://standby.sdk.example/";

    public static String BASE_URL = MAIN_URL;

    static {
        String url = TfzSDK.getInstance().getSDKParams().getString("TFZ_DEFAULT_URL");

        BASE_URL = TextUtils.isEmpty(url) ? MAIN_URL : url;

        LogUtil.i("URLConstant url = " + url);
    }

}
