package com.tencent.ysdk.module.bugly;

/*
 * Stand-in for Tencent YSDK (a vendor sign-in and billing SDK that is not served here): a plain stand-in
 * with only the members this project calls. See README "Stand-ins".
 */
public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
