/*
 * Caches the app's label, version code, version name and package name, read once from
 * PackageManager in the constructor through the SDK's Application. The getters return the cached
 * values and retry from the stored PackageInfo when the constructor left them at their defaults.
 * TfzSDK must therefore hold the Application before the first getInstance call.
 */
package com.ralrirex.mobile.sysinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;

public class AppPackageInfo {

    private static AppPackageInfo instance = null;
    private long versionCode;
    private String versionName = "";
    private String appName = "";
    private PackageInfo packageInfo;
    private String packageName = "";

    /**
     * If the lookup throws, the fields keep their defaults (0 and empty strings) and packageInfo
     * may stay null.
     */
    public AppPackageInfo() {
        try {
            Context context = TfzSDK.getInstance().getApplication();
            PackageManager pm = context.getPackageManager();
            this.appName = getAppName(context);
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on first use under a class lock; later calls return the same object.
     */
    public static AppPackageInfo getInstance() {
        if (instance == null) {
            synchronized (AppPackageInfo.class) {
                if (instance == null) {
                    instance = new AppPackageInfo();
                }
            }
        }
        return instance;
    }


    /**
     * 获得版本号
     */
    public long getVersionCode() {
        // A version code of 0 is treated as not loaded yet.
        if (versionCode == 0 && packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 获得版本名称
     */
    public String getVersionName() {
        if (TextUtils.isEmpty(versionName) && packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * 获得app名称
     */
    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            // Re-reads the label when it is empty, for example after the constructor threw.
            appName = getAppName(TfzSDK.getInstance().getApplication());
        }
        return appName;
    }

    /**
     * 获得包名
     */
    public String getPackageName() {
        if (TextUtils.isEmpty(packageName) && packageInfo != null) {
            packageName = packageInfo.packageName;
        }
        return packageName;
    }

    /**
     * 获得app名称
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes 0 means the manifest label is a literal string, so nonLocalizedLabel is used;
        // otherwise the resource is resolved for the current locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
}
