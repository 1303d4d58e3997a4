/*
 * Common response fields: an integer status that can be set, and a message that starts as an empty
 * string.
 */
package com.ralrirex.mobile.model;

public class BaseBean {

    /**
     * Defaults to 0, and the payment and real-name flows treat 0 as success.
     */
    private int status;
    private String msg = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
}
