package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Toutiao (ByteDance) AppLog, a vendor ad-attribution SDK that is not served here: it keeps what
 * it is told where a test can read it, and sends nothing. See README "Stand-ins".
 */
public class EventUtils {
    /** Events as "register:<method>:<success>" and "purchase:<amount>:<success>". */
    public static final List<String> events = new ArrayList<>();

    public static void setRegister(String method, boolean isSuccess) {
        events.add("register:" + method + ":" + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        events.add("purchase:" + currencyAmount + ":" + isSuccess);
    }
}
