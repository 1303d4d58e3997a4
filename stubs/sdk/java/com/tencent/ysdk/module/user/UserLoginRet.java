package com.tencent.ysdk.module.user;

/*
 * Stand-in for Tencent YSDK (a vendor sign-in and billing SDK that is not served here): a plain stand-in
 * with only the members this project calls. See README "Stand-ins".
 */
public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    String accessToken = "";
    String payToken = "";
    String refreshToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    void copyTo(UserLoginRet other) {
        other.ret = ret;
        other.flag = flag;
        other.msg = msg;
        other.platform = platform;
        other.open_id = open_id;
        other.pf = pf;
        other.pf_key = pf_key;
        other.accessToken = accessToken;
        other.payToken = payToken;
        other.refreshToken = refreshToken;
    }
}
