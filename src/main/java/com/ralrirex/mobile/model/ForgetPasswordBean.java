package com.ralrirex.mobile.model;

public class ForgetPasswordBean extends BaseBean {

    private String phone;
    private String sms_status;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSms_status() {
        return sms_status;
    }

    public void setSms_status(String sms_status) {
        this.sms_status = sms_status;
    }
}
