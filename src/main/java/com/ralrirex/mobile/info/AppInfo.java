/*
 * Collects the host app's label, package name, version name and code, and target SDK from the
 * application held by TfzSDK. The constructor reads these once into fields and keeps the
 * PackageInfo. Each getter refills its field from that PackageInfo while the field is still empty
 * or zero, so a value missing at construction can still appear later. getInstance builds one
 * shared instance on first use.
 */
package com.ralrirex.mobile.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;

public class AppInfo {

    /**
     * Empty defaults stay in place when the constructor's lookup fails, and the getters treat them
     * as not yet read.
     */
    private String versionName = "";
    private long versionCode;
    private String appName = "";
    private String packageName = "";
    /**
     * The constructor leaves this at zero; only getTargetSdkVerion fills it.
     */
    private int targetSdkVerion;
    private PackageInfo packageInfo;

    public AppInfo() {
        // Any failure, such as the SDK application not being set yet, is printed and leaves the
        // fields at their defaults with packageInfo null.
        try {
            Context context = TfzSDK.getInstance().getApplication();
            PackageManager pm = context.getPackageManager();
            this.appName = getApplicationName(context);
            this.packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // The int version code widens to long here.
            this.versionCode = this.packageInfo.versionCode;
            this.versionName = this.packageInfo.versionName;
            this.packageName = this.packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A labelRes of zero means the manifest gave the label as literal text, so the inline
     * nonLocalizedLabel is used; otherwise the string resource is resolved for the current locale.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private static AppInfo appInfo = null;

    /**
     * The lock is taken only while no instance exists, and the second null test stops two threads
     * that both passed the first test from each building an instance.
     */
    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }

    /**
     * Unlike the other getters this one does not depend on packageInfo; it asks the SDK
     * application again whenever the cached name is empty.
     */
    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = getApplicationName(TfzSDK.getInstance().getApplication());
        }
        return appName;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName) && packageInfo != null) {
            packageName = packageInfo.packageName;
        }
        return packageName;
    }

    public int getTargetSdkVerion() {
        if (targetSdkVerion == 0 && packageInfo != null) {
            targetSdkVerion = packageInfo.applicationInfo.targetSdkVersion;
        }
        return targetSdkVerion;
    }

    /**
     * Zero counts as not yet read, so a package whose version code really is zero rereads it on
     * every call.
     */
    public long getVersionCode() {
        if (versionCode == 0 && packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName) && packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }
}
