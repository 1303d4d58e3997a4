/*
 * Supplies device details through one lazily created instance: a telephony identifier, carrier,
 * model, network type and OS release. The identifier and the Build values are cached in fields
 * after the first non-empty read. Carrier and network type are asked of NetUtils on every call.
 */
package com.ralrirex.mobile.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class DeviceInfo {

    private String deviceImei;
    private String deviceIsp;
    private String deviceModel;
    private String deviceNetwork;
    private String deviceOs;

    private static DeviceInfo deviceInfo = null;

    public static DeviceInfo getInstance() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    /**
     * Looks at the cached field first, then at the "imei" value in SpHelperUtil preferences, and
     * only then at TelephonyManager.getDeviceId. A value read from the telephony service is
     * written back to preferences so later runs skip that call. Any exception sets the field to
     * empty, and because the check is on emptiness the whole lookup runs again on the next call.
     */
    @SuppressLint("MissingPermission")
    public String getDeviceImei() {
        if (TextUtils.isEmpty(deviceImei)) {
            try {
                String imei = "";
                String sp_imei = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("imei", "");
                if (TextUtils.isEmpty(sp_imei)) {
                    TelephonyManager tm = (TelephonyManager) TfzSDK.getInstance().getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                    deviceImei = imei;
                } else {
                    deviceImei = sp_imei;
                }
                // imei stays empty when the stored value was used, so an already stored value is
                // not written again.
                if (!TextUtils.isEmpty(imei)) {
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("imei", imei);
                }
            } catch (Exception e) {
                deviceImei = "";
            }
        }
        return deviceImei;
    }

    public String getDeviceIsp() {
        return NetUtils.getCurrentCarrierType();
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // The two parts are joined with no separator: a manufacturer "Acme" and model "X1"
            // give "AcmeX1".
            deviceModel = Build.MANUFACTURER + Build.MODEL;
        }
        return deviceModel;
    }

    public String getDeviceNetwork() {
        return NetUtils.getNetworkType();
    }

    public String getDeviceOs() {
        if (TextUtils.isEmpty(deviceOs)) {
            deviceOs = Build.VERSION.RELEASE;
        }
        return deviceOs;
    }
}
