package com.qq.gdt.action.d;

import android.util.Log;

/*
 * Stand-in for an internal class of Tencent GDT user-action SDK (ad attribution, a vendor aar that is not served
 * here), with the members the project's GDTAction calls: it keeps what it is told and sends nothing.
 * See README "Stand-ins".
 */
public class f {
    public static void d(String msg) {
        Log.d("GDTAction", msg);
    }
}
