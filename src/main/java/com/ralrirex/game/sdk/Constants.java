package com.ralrirex.game.sdk;

/**
 * SDK类型
 */
public class Constants {


    /*  插件类型 */
    /** 用户登录，注册类型 */
    public static final int PLUGIN_TYPE_USER = 1;
    /** 订单支付类型 */
    public static final int PLUGIN_TYPE_PAY = 2;
    /** 推送类型 */
    public static final int PLUGIN_TYPE_PUSH = 3;
    /** 分享类型 */
    public static final int PLUGIN_TYPE_SHARE = 4;
    /** 统计类型 */
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    /** 下载类型 */
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;


}
