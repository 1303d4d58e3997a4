/*
 * Declares static event-report entry points for account, commerce and progress events such as
 * login, registration, cart, checkout, purchase and level changes. Every method body is empty, so
 * each call returns at once, keeps no state and ignores all its arguments, including null strings
 * or any price value.
 */
package com.ralrirex.mobile.thirdSDK.toutiao;

public class EventUtils {

    public static void setAccessAcount(String userID, boolean success) {}

    public static void setCheckout(String id, String category, String brand, int price, boolean success, String reason, String productType, boolean tiger) {}

    public static void setViewContent(String id, String category, String content_type) {}

    public static void setAddCart(String id, String category, String brand, int price, boolean success) {}

    public static void setLogin(String id, boolean success) {}

    public static void setRegister(String id, boolean success) {}

    public static void setQuest(String id, String category, String brand, int price, boolean success, String reason) {}

    public static void setAccessPaymentChannel(String id, boolean success) {}

    public static void setUpdateLevel(int level) {}

    public static void setPurchase(String category, String brand, String id, int price, String contentType, String currency, boolean success, int amount) {}

}
