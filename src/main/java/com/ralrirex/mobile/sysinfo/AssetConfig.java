/*
 * Reads the app id and key from the asset file tfz350Config.ini, whose content has the form
 * id/key. getAppId takes the text before the first slash and trims it; getAppKey takes everything
 * after that slash without trimming. Each value is cached after the first read. A failure sets it
 * to empty, so the next call reads the file again; for example, "abc / xyz" gives id "abc" and key
 * " xyz".
 */
package com.ralrirex.mobile.sysinfo;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.AssetsUtil;

public class AssetConfig {

    private static AssetConfig instance;

    public static AssetConfig getInstance() {

        if (instance == null) {
            synchronized (AppPackageInfo.class) {
                if (instance == null) {
                    instance = new AssetConfig();
                }
            }
        }
        return instance;
    }

    private String appId;
    private String appKey;

    public String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            String content;
            try {
                content = AssetsUtil.getString(TfzSDK.getInstance().getApplication(), "tfz350Config.ini");
                // With no slash, indexOf returns -1 and substring throws, so appId becomes "".
                appId = content.substring(0, content.indexOf("/")).trim();
            } catch (Exception e) {
                appId = "";
            }

        }
        return appId;
    }


    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            String content;
            try {
                content = AssetsUtil.getString(TfzSDK.getInstance().getApplication(), "tfz350Config.ini");
                // With no slash, indexOf + 1 is 0, so appKey becomes the whole file content.
                appKey = content.substring(content.indexOf("/") + 1, content.length());
            } catch (Exception e) {
                appKey = "";
            }
        }
        return appKey;
    }

}
