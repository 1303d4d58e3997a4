/*
 * Names the keys under which settings and account data are stored in SharedPreferences;
 * SpHelperUtil uses the history key itself, and callers pass the others to its put and get
 * methods. Each value is the literal key written to the preferences file, so changing one leaves
 * data saved under the old key unreachable.
 */
package com.ralrirex.mobile.utils.sp;

public class SPConstantKey {
    public static final String UID = "uid";
    public static final String USER_NAME = "username"; //用户名
    public static final String TOKEN = "token";
    public static final String GAME_URL = "game_url";
    public static final String DEVICE_ACTIVE = "device_active"; //设备激活
    public static final String REGISTER_METHOD = "register_method"; //最后一次登录方式
    public static final String REGISTER_METHOD_ISFIRST = "register_method_isfirst";
    public static final String PAY_TIMES = "pay_times";
    public static final String PAY_AMOUNT = "pay_amount";
    public static final String IS_REGISTER = "is_register";//是否注册
    public static final String IS_BIND_PHONE = "is_bind_phone";//是否绑定
    public static final String LAST_USERNAME = "last_username";//用户名
    public static final String LAST_PASSWORD = "last_password";//密码
    /**
     * Holds a JSON object that maps each username to its password as encrypted by
     * SpHelperUtil.addHistory, so it should be read through getHistory rather than as plain text.
     */
    public static final String HISTORY_ACCOUNT = "history_account";//历史账号
    public static final String NAME = "name";
    public static final String ID_CARD = "id_card";
    public static final String BIND_PHONE = "bind_phone";//是否绑定过手机号
    public static final String IMEI = "imei";
    public static final String SESSION_ID = "session_id";
    public static final String OPENID = "openid";
    public static final String BIND_CELLPHONE = "bind_cellphone"; //绑定手机号码是否可以
    public static final String FORGET_PHONE = "forget_phone";//忘记密码是否可以
    public static final String BUOY = "buoy";//浮标是否展示
    public static final String NEXT_AUTO_LOGIN = "next_auto_login";//下次不自动登录，登出标志
    public static final String LOGIN_SWIFT = "login_swift";//登录方式
    public static final String NATIVE = "native";
    public static final String ADULT_VERIFY = "adult_verify";//是否需要验证
    public static final String NOTICE = "notice";//公告标识
    public static final String GM_URL = "gm_url";
    public static final String GM_QQ = "gm_qq";
    public static final String GM_PHONE = "gm_phone";
    public static final String WECHAT_MP = "wechat_mp";
    public static final String WECHAT_MP_IMG = "wechat_mp_img";
    public static final String ORDER_ID = "order_id";
    public static final String GDT_IS_FIRST = "gdt_is_first";
    public static final String GDT_REGISTER = "gdt_register";
    public static final String THIRD_LOGIN_SWITCH = "third_login_switch";//第三方登录开关
    public static final String EXAMINING = "examining";//是否在审核
    public static final String CONFIG_ERR_COUNT = "config_err_count";//配置加载重试次数
    public static final String DOWNLOAD_URL = "download_url"; // 软件下载
    public static final String CHANNEL_CALLBACK = "channel_callback"; // 渠道回调
}
