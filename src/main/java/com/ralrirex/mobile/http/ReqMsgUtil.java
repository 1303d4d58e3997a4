/*
 * Builds request messages as JSON text of the form {"uri": path, "data": object}. Each public
 * builder pairs an endpoint path constant with named parameters and passes them to build. build
 * fills a JSONObject and hands its text to common, which wraps it together with the uri.
 * HttpRequest.execute later splits the message back into a path and a request body. Several
 * builders add the device IMEI or SDK values, read at the moment of the call.
 */
package com.ralrirex.mobile.http;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.sysinfo.DeviceHelper;
import com.ralrirex.mobile.utils.LogUtil;

import org.json.JSONObject;

/**
 * 请求报文：{"uri": 请求路径, "data": 参数}，HttpUtils 据此请求 baseUrl + uri
 */
public class ReqMsgUtil {

    /**
     * Paths are relative to the server root; HttpRequest joins them to the base address with a
     * single slash.
     */
    public static final String DEVICE_ACTIVE = "/sdk/device_active";
    public static final String CONFIG = "/sdk/config";
    public static final String LOGIN = "/login";
    public static final String REGISTER = "/register";
    public static final String LOGIN_HISTORY = "/sdk/imei";
    /**
     * Shared by getPhoneCode and cellphone; the server tells them apart only by which fields are
     * present.
     */
    public static final String CELLPHONE = "/login/openid/!/type/cellphone";
    public static final String FORGET_PASSWORD = "/login/forget_password";
    public static final String BIND_PHONE = "/user/bind_phone";
    public static final String CHANGE_PASSWORD = "/user/change_password";
    public static final String REAL_NAME = "/user/real_name";
    public static final String PAY_SWITCH = "/sdk/yapsw";
    public static final String ORDER = "/game/combine_sdk/pay";
    public static final String QUERY_ORDER = "/pay/order/query";
    public static final String ROLE_DATA = "/sdk/role";
    public static final String CHANNEL_LOGIN = "/sdk/channel_login";
    public static final String CRASH_LOG = "/sdk/crash_log";

    /**
     * The class keeps no state apart from this instance, so every message depends only on its
     * arguments and on the values read at call time.
     */
    private static ReqMsgUtil instance;

    public static synchronized ReqMsgUtil getInstance() {
        if (instance == null) {
            instance = new ReqMsgUtil();
        }
        return instance;
    }

    /**
     * @param uri  请求路径
     * @param data 参数(JSON字符串)
     */
    public String common(String uri, String data) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("uri", uri);
            // Null or empty data becomes {}. Data that is not a JSON object throws after uri is
            // set, so the message carries only uri, and HttpRequest then posts an empty body.
            msg.put("data", TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data));
        } catch (Exception e) {
            LogUtil.e("common " + uri + " " + e);
        }
        return msg.toString();
    }

    /**
     * @param keyValues 参数名、参数值交替
     */
    private String build(String uri, Object... keyValues) {
        JSONObject data = new JSONObject();
        try {
            // Reads alternating name/value pairs; an odd count drops the last name. For example,
            // five arguments give pairs (0,1) and (2,3), and index 4 is ignored.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A null value is stored as "" so the key is still sent rather than dropped. A
                // non-String name throws ClassCastException, which is caught here.
                data.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (Exception e) {
            // On failure the pairs added before the error are still sent.
            LogUtil.e("build " + uri + " " + e);
        }
        return common(uri, data.toString());
    }

    /**
     * Read from DeviceHelper on every call rather than cached here.
     */
    private String imei() {
        return DeviceHelper.getInstance().getImei();
    }

    public String device_active(int gameId) {
        // gameId stays a JSON number, not a string.
        return build(DEVICE_ACTIVE, "game_id", gameId, "imei", imei());
    }

    public String config(String versionName, String payAmount, String payTimes) {
        // game_id is the SDK's app ID at the time of the call.
        return build(CONFIG, "version", versionName, "pay_amount", payAmount, "pay_times", payTimes,
                "game_id", TfzSDK.getInstance().getAppID());
    }

    public String login(String username, String password) {
        return build(LOGIN, "username", username, "password", password, "imei", imei());
    }

    public String register(String username, String password) {
        return build(REGISTER, "username", username, "password", password, "imei", imei());
    }

    public String getLoginHistory() {
        return build(LOGIN_HISTORY, "imei", imei());
    }

    /**
     * 发送短信验证码
     */
    public String getPhoneCode(String phone) {
        // Sending only phone on the cellphone path requests the SMS code; the login call adds code
        // and the other fields.
        return build(CELLPHONE, "phone", phone);
    }

    /**
     * 手机验证码登录
     */
    public String cellphone(String phone, String code, String openid, String token, String nickname, String username) {
        return build(CELLPHONE, "phone", phone, "code", code, "openid", openid, "token", token,
                "nickname", nickname, "username", username, "imei", imei());
    }

    /**
     * @param type "0" 校验图形验证码, "1" 发送短信, "2" 重置密码
     */
    public String forgetPassword(String username, String captcha, String type, String password, String smsCode) {
        return build(FORGET_PASSWORD, "username", username, "captcha", captcha, "type", type,
                "password", password, "sms_code", smsCode);
    }

    /**
     * @param type "1" 发送验证码, "2" 绑定
     */
    public String bindPhone(String phone, String type, String code) {
        return build(BIND_PHONE, "phone", phone, "type", type, "code", code);
    }

    public String changePwd(String oldPassword, String newPassword) {
        return build(CHANGE_PASSWORD, "old_password", oldPassword, "new_password", newPassword);
    }

    public String realName(String name, String idCard) {
        return build(REAL_NAME, "name", name, "id_card", idCard);
    }

    public String paySwitch(String amount, String serverId) {
        return build(PAY_SWITCH, "amount", amount, "server_id", serverId);
    }

    public String getOrder(String username, String amount, String extension, String serverId, String roleName, String productName) {
        // cp carries the SDK's current channel, read when the order message is built.
        return build(ORDER, "username", username, "amount", amount, "extension", extension, "server_id", serverId,
                "role_name", roleName, "product_name", productName, "cp", TfzSDK.getInstance().getCurrChannel());
    }

    public String queryOrder(String orderId) {
        return build(QUERY_ORDER, "order_id", orderId);
    }

    public String sumitData(String username, String roleName, String roleLevel, String serverId) {
        return build(ROLE_DATA, "username", username, "role_name", roleName, "role_level", roleLevel, "server_id", serverId);
    }

    public String channelLogin(String data) {
        // The caller's JSON text is used as data unchanged; text that is not a JSON object leaves
        // the message without data.
        return common(CHANNEL_LOGIN, data);
    }

    public String putError(String log, String username) {
        return build(CRASH_LOG, "log", log, "username", username);
    }
}
