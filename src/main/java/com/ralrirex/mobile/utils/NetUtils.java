/*
 * Reports network state from the platform's connectivity and telephony services.
 * isNetWorkAvailable and getNetworkType share getActiveNetworkInfo, which turns any lookup failure
 * into null, and null is read as no network. getNetworkType and getCurrentCarrierType take their
 * context from the SDK's application. All results are plain text labels.
 */
package com.ralrirex.mobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;

/**
 * 网络状态
 */
public class NetUtils {

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 联网方式：WIFI、2G、3G、4G、5G、UNKNOWN、NONE
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo(TfzSDK.getInstance().getApplication());
        // A missing or unconnected network reports NONE rather than throwing.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A network that is neither Wi-Fi nor mobile, such as Ethernet, reports UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            // Every mobile subtype not listed above, such as UMTS or HSPA, falls into 3G.
            default:
                return "3G";
        }
    }

    /**
     * 运营商（联通，移动，电信）
     */
    public static String getCurrentCarrierType() {
        try {
            TelephonyManager manager = (TelephonyManager) TfzSDK.getInstance().getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator is MCC plus MNC, so "46000" is matched by prefix to 移动.
            String operator = manager.getSimOperator();
            if (TextUtils.isEmpty(operator)) {
                return "UNKNOWN";
            }
            if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
                return "移动";
            }
            if (operator.startsWith("46001") || operator.startsWith("46006")) {
                return "联通";
            }
            if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
                return "电信";
            }
            // Other operators fall back to the SIM's operator name, which may be empty.
            return manager.getSimOperatorName();
        } catch (Exception e) {
            // Any exception, for example a missing telephony service, reports UNKNOWN.
            return "UNKNOWN";
        }
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without network-state permission this throws; the exception is caught and turned
            // into null, which callers treat as no network.
            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
