package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLogin;
import com.tencent.ysdk.module.user.UserLoginRet;

/*
 * Stand-in for Tencent YSDK (a vendor sign-in and billing SDK that is not served here): a plain stand-in
 * with only the members this project calls. See README "Stand-ins".
 */
public class YSDKApi {
    private static UserListener userListener;
    private static BuglyListener buglyListener;
    private static int nextPayState = 2;
    /** The last recharge asked for: zoneId, saveValue, ysdkExt. */
    public static String[] lastRecharge;

    public static void onCreate(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    /** Logs in on the platform and reports it to the user listener on the main thread. */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = UserLogin.login(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        UserLogin.logout();
    }

    public static int getLoginRecord(UserLoginRet ret) {
        return UserLogin.getLoginRecord(ret);
    }

    /** Keeps the logged-in account when asked to switch; false when there is none. */
    public static boolean switchUser(boolean useNewAccount) {
        UserLoginRet ret = new UserLoginRet();
        return UserLogin.getLoginRecord(ret) == 0;
    }

    /** Billing: answers unpaid (payState 2) unless a test set the next pay state with setNextPayState. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData, String ysdkExt,
                                final PayListener listener) {
        lastRecharge = new String[]{zoneId, saveValue, ysdkExt};
        final PayRet ret = new PayRet();
        ret.payState = nextPayState;
        ret.msg = nextPayState == 0 ? "paid" : "unpaid";
        nextPayState = 2;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /** For a test: the pay state the next recharge reports (0 paid, 2 failed). */
    public static void setNextPayState(int payState) {
        nextPayState = payState;
    }
}
