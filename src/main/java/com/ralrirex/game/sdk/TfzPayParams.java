/*
 * Serializable holder for one payment request, built by the game and handed to
 * ThreeFiveZeroPay.pay, which passes it to the configured pay plugin. Every field is a String set
 * through plain setters, so the price travels as text, e.g. "6" for six yuan, and any unset field
 * stays null.
 */
package com.ralrirex.game.sdk;

import java.io.Serializable;

/**
 * 支付参数
 */
public class TfzPayParams implements Serializable {

    private String price;// 金额(元)
    private String serverId;
    private String extension;// 透传参数
    private String roleName;
    private String productName;
    private String orderID;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
