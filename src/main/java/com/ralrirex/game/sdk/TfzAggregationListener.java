package com.ralrirex.game.sdk;

/**
 * Receives raw login callback data and user order numbers as strings.
 */
public interface TfzAggregationListener {
    /**
     * 监听登录
     * @param callbackInfo 登录参数
     */
    void login(String callbackInfo);

    /**
     *
     * @param userOrderNo 用户订单
     */
    void getOrder(String userOrderNo);
}
