package com.tencent.ysdk.framework.common;

/*
 * Stand-in for Tencent YSDK (a vendor sign-in and billing SDK that is not served here): a plain stand-in
 * with only the members this project calls. See README "Stand-ins".
 */
public enum ePlatform {
    None(0), QQ(1), WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
