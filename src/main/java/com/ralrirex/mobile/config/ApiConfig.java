/*
 * Holds static, reassignable server addresses, all initialised from the same root constant.
 */
package com.ralrirex.mobile.config;

import com.ralrirex.mobile.constant.URLConstant;

/**
 * 服务器地址，根地址取自 URLConstant.BASE_URL (配置 TFZ_DEFAULT_URL)
 */
public class ApiConfig {

    /** 默认地址 */
    public static String defaultBaseUrl = URLConstant.BASE_URL;
    /** 当前地址，配置 backup_app_url 时切换 */
    public static String baseUrl = defaultBaseUrl;

    /**
     * These three are separate copies of the root address, so reassigning baseUrl does not change
     * them.
     */
    public static String BASE_URL = URLConstant.BASE_URL;
    public static String API_URL = URLConstant.BASE_URL;
    public static String SERVER_URL = URLConstant.BASE_URL;
}
