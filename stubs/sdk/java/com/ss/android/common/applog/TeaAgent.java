package com.ss.android.common.applog;

import android.content.Context;

/*
 * Stand-in for Toutiao (ByteDance) AppLog, a vendor ad-attribution SDK that is not served here: it keeps what
 * it is told where a test can read it, and sends nothing. See README "Stand-ins".
 */
public class TeaAgent {
    public static TeaConfig config;
    public static String userUniqueId;
    public static int resumes;
    public static int pauses;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static void onResume(Context context) {
        resumes++;
    }

    public static void onPause(Context context) {
        pauses++;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }
}
