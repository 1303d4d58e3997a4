package com.qq.gdt.action.d;

import android.text.TextUtils;

import org.json.JSONObject;

/*
 * Stand-in for an internal class of Tencent GDT user-action SDK (ad attribution, a vendor aar that is not served
 * here), with the members the project's GDTAction calls: it keeps what it is told and sends nothing.
 * See README "Stand-ins".
 */
public class b {
    /** a valid action type */
    public static boolean a(String actionType) {
        return !TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(actionType.trim());
    }

    /** valid params (none is valid) */
    public static boolean a(JSONObject params) {
        return true;
    }

    /** normalise */
    public static String b(String actionType) {
        return actionType.trim().toUpperCase();
    }

    /** is START_APP */
    public static boolean c(String actionType) {
        return "START_APP".equals(actionType);
    }
}
