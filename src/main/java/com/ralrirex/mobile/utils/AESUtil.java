/*
 * Exposes native string encrypt and decrypt functions that take a key; they are backed by a JNI
 * library that loads when the class is first initialized.
 */
package com.ralrirex.mobile.utils;

/**
 * 给SDK提供加密解密服务
 *
 */

public class AESUtil {

    static {
        System.loadLibrary("libtfz_aes");
    }

    //加密
    public native static String encrypt(String oriData, String key);

    //解密
    public native static String decrypt(String data, String key);
}
