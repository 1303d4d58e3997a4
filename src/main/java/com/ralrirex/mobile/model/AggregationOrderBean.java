/*
 * Response model that adds an order id, an empty string by default, to the base status and
 * message.
 */
package com.ralrirex.mobile.model;

public class AggregationOrderBean extends BaseBean {

    private String order_id = "";

    public String getOrder_id() {
        return order_id;
    }
}
