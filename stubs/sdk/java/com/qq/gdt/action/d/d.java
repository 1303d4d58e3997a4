package com.qq.gdt.action.d;

/*
 * Stand-in for an internal class of Tencent GDT user-action SDK (ad attribution, a vendor aar that is not served
 * here), with the members the project's GDTAction calls: it keeps what it is told and sends nothing.
 * See README "Stand-ins".
 */
public class d {
    /** the action's type as recorded */
    public static String a(String actionType) {
        return actionType;
    }
}
