package com.qq.gdt.action.c;

import com.qq.gdt.action.a_2;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for an internal class of Tencent GDT user-action SDK (ad attribution, a vendor aar that is not served
 * here), with the members the project's GDTAction calls: it keeps what it is told and sends nothing.
 * See README "Stand-ins".
 */
public class b {
    /** The actions reported, in order. */
    public static final List<a_2> actions = new ArrayList<>();

    public static void a(a_2 action) {
        actions.add(action);
    }
}
