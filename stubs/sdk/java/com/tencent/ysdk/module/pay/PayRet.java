package com.tencent.ysdk.module.pay;

/*
 * Stand-in for Tencent YSDK (a vendor sign-in and billing SDK that is not served here): a plain stand-in
 * with only the members this project calls. See README "Stand-ins".
 */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", msg=" + msg + "}";
    }
}
