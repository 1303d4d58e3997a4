package com.ralrirex.mobile.constant;

/**
 * Description  常量池-MateData常量
 */

public class MateDataConstant {
    //  游戏ID
    public static final String TFZ_GAME_ID = "TFZ350_GAME_ID";
    //  游戏应用键
    public static final String TFZ_APP_KEY = "TFZ_APP_KEY";
    //  设备信息
    public static final String TFZ_DEVICE_INFO = "TFZ_DEVICE_INFO";
    //  渠道ID
    public static final String TFZ_CHANNELID = "TFZ_CHANNELID";
    //  cp
    public static final String TFZ_CP = "TFZ_CP";
}
