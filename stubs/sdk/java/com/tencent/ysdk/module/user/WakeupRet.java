package com.tencent.ysdk.module.user;

/*
 * Stand-in for Tencent YSDK (a vendor sign-in and billing SDK that is not served here): a plain stand-in
 * with only the members this project calls. See README "Stand-ins".
 */
public class WakeupRet {
    public int flag;
}
