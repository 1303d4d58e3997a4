package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.UUID;

/*
 * Stand-in for Tencent YSDK (a vendor sign-in and billing SDK that is not served here): a plain stand-in
 * with only the members this project calls. See README "Stand-ins".
 */
public class UserLogin {
    private static UserLoginRet record;

    /** A login on the chosen platform: an openid for it and fresh tokens. */
    public static UserLoginRet login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = platform.name() + "_" + Math.abs(android.os.Build.SERIAL.hashCode());
        ret.pf = platform == ePlatform.QQ ? "qq_m_qq" : "wechat_wx";
        ret.pf_key = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.refreshToken = UUID.randomUUID().toString();
        ret.msg = "success";
        record = ret;
        return ret;
    }

    public static void logout() {
        record = null;
    }

    /** Fills ret with the last login, or flag 3100 (not logged in). */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.platform = ePlatform.None.val();
            return ret.ret;
        }
        record.copyTo(ret);
        return ret.ret;
    }
}
