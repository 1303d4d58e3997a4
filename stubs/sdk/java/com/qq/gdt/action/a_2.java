package com.qq.gdt.action;

import org.json.JSONObject;

/*
 * Stand-in for an internal class of Tencent GDT user-action SDK (ad attribution, a vendor aar that is not served
 * here), with the members the project's GDTAction calls: it keeps what it is told and sends nothing.
 * See README "Stand-ins".
 */
public class a_2 {
    public final String actionType;
    public final JSONObject params;

    public a_2(String actionType, JSONObject params) {
        this.actionType = actionType;
        this.params = params;
    }
}
