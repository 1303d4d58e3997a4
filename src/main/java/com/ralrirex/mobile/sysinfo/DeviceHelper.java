/*
 * Supplies device details: the IMEI with a shared-preferences cache, manufacturer plus model, and
 * OS release, with network and carrier type delegated to NetUtils. Values are worked out on first
 * request and kept in fields of a lazily created singleton.
 */
package com.ralrirex.mobile.sysinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class DeviceHelper {

    private String imei;
    private String deviceModel, osVersion;

    private static DeviceHelper instance;

    public static DeviceHelper getInstance() {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }

    /**
     * 获取IMEI码
     */
    @SuppressLint("MissingPermission")
    public String getImei() {
        // Lookup order is the field, then the stored "imei" preference, then
        // TelephonyManager.getDeviceId. Only a freshly read, non-empty id is written back, so a
        // cached value is not rewritten.
        if (TextUtils.isEmpty(imei)) {
            try {
                String deviceId = "";
                String cachedImei = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("imei", "");
                if (TextUtils.isEmpty(cachedImei)) {
                    deviceId = ((TelephonyManager) TfzSDK.getInstance().getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    imei = deviceId;
                } else {
                    imei = cachedImei;
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("imei", deviceId);
                }
            } catch (Exception e) {
                // Any failure, such as the SecurityException raised when phone-state permission is
                // missing, leaves imei empty, so the next call tries again.
                imei = "";
            }

        }
        return imei;
    }

    /**
     * 设备信息
     */
    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // The two parts are joined with no separator: manufacturer "Acme" and model "X1" give
            // "AcmeX1".
            deviceModel = android.os.Build.MANUFACTURER + android.os.Build.MODEL;

        }

        return deviceModel;
    }

    /**
     * 联网方式（wifi net。。。）
     */
    public String getNetworkType() {
        // Not cached; every call asks NetUtils again, so the result follows the current
        // connection.
        return NetUtils.getNetworkType();
    }


    /**
     * 运营商（联通，移动）
     */
    public String getCarrierType() {
        return NetUtils.getCurrentCarrierType();
    }

    public String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = android.os.Build.VERSION.RELEASE;
        }
        return osVersion;
    }
}
