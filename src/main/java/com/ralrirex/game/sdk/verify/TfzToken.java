/*
 * Login credential passed to onAuthResult. A default instance has suc false and null strings;
 * TfzSDK sends such an instance on every failure path, so readers should check isSuc before using
 * the other fields.
 */
package com.ralrirex.game.sdk.verify;

/**
 * 登录凭证
 */
public class TfzToken {

    private boolean suc;
    private String token;
    private String userID;
    private String timestamp;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
