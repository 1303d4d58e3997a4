/*
 * Queries the payment result for the order id last stored under "order_id" in preferences and
 * returns the HttpResponse from HttpRequest.execute. With no stored id it queries with "". It
 * needs TfzSDK's application to be set first.
 */
package com.ralrirex.mobile.http.query;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.http.response.HttpResponse;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

/**
 * 查询最近一笔订单(SP order_id)的支付结果
 */
public class QueryOrderRequest {

    public HttpResponse execute() {
        String orderId = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("order_id", "");
        return new HttpRequest().execute(ApiConfig.baseUrl, ReqMsgUtil.getInstance().queryOrder(orderId));
    }
}
