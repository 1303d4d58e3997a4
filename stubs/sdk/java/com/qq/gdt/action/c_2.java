package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

/*
 * Stand-in for an internal class of Tencent GDT user-action SDK (ad attribution, a vendor aar that is not served
 * here), with the members the project's GDTAction calls: it keeps what it is told and sends nothing.
 * See README "Stand-ins".
 */
public class c_2 {
    private static c_2 instance;
    private Context context;
    public String userActionSetId;
    public String appSecretKey;

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** init */
    public void a(Context ctx, String userActionSetId, String appSecretKey, GDTAction.a callback) {
        this.context = ctx.getApplicationContext();
        this.userActionSetId = userActionSetId;
        this.appSecretKey = appSecretKey;
        if (callback != null) {
            callback.a();
        }
    }

    /** is initialised */
    public boolean b() {
        return context != null;
    }

    public Context c() {
        return context;
    }

    /** START_APP */
    public void a(boolean fromCache, JSONObject params) {
        com.qq.gdt.action.c.b.a(new a_2("START_APP", params));
    }
}
