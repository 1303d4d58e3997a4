package com.qq.gdt.action.d;

import android.content.Context;

/*
 * Stand-in for an internal class of Tencent GDT user-action SDK (ad attribution, a vendor aar that is not served
 * here), with the members the project's GDTAction calls: it keeps what it is told and sends nothing.
 * See README "Stand-ins".
 */
public class g {
    /** may report: only with the application context set */
    public static boolean a(Context context, boolean fromBackground) {
        return context != null;
    }
}
