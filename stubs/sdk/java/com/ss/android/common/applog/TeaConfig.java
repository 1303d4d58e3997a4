package com.ss.android.common.applog;

import android.content.Context;

/*
 * Stand-in for Toutiao (ByteDance) AppLog, a vendor ad-attribution SDK that is not served here: it keeps what
 * it is told where a test can read it, and sends nothing. See README "Stand-ins".
 */
public class TeaConfig {
    public final Context context;
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
