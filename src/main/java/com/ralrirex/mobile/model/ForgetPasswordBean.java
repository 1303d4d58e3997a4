/*
 * Response model carrying a phone number and an SMS status string alongside the base status and
 * message.
 */
package com.ralrirex.mobile.model;

public class ForgetPasswordBean extends BaseBean {

    private String phone;
    private String sms_status;

    public String getPhone() {
        return phone;
    }

    public String getSms_status() {
        return sms_status;
    }
}
