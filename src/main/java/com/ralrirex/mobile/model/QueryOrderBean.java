/*
 * Order payment result model: an event, a result flag, the user, the amounts and a first-payment
 * flag, on top of the base status. TfzJSInterface counts a payment as successful only when status
 * is 0 and result is "1".
 */
package com.ralrirex.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * 订单支付结果(order_notify)
 */
public class QueryOrderBean extends BaseBean {

    private String event;
    private String result;
    private String username;
    private String amount = "0";
    private String callback_amount = "0";
    /**
     * Maps the JSON key order_id onto the camelCase field orderId.
     */
    @SerializedName("order_id")
    private String orderId;
    private boolean first_pay;

    public String getEvent() {
        return event;
    }

    public String getResult() {
        return result;
    }

    public String getUsername() {
        return username;
    }

    public String getAmount() {
        return amount;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean getFirstPay() {
        return first_pay;
    }
}
