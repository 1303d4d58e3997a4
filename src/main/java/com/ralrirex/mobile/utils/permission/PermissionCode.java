package com.ralrirex.mobile.utils.permission;

/**
 * 用来全局管理权限请求code
 */

public class PermissionCode {
    /**
     * READ_PHONE_STATE
     */
    public static final int READ_PHONE_STATE = 1;

    /**
     * EXTERNAL_STORAGE
     */
    public static final int EXTERNAL_STORAGE = 2;

    /**
     * WRITE_EXTERNAL_STORAGE
     */
    public static final int WRITE_EXTERNAL_STORAGE = 3;
}
