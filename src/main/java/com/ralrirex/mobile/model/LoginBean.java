/*
 * Response model for a login reply: a timestamp, a session id and a nested user record with
 * account, phone binding, identity and payment totals. In UserBean, uid, username, token,
 * timestamp and session id start as null, the other text fields start as empty strings, and the
 * two payment figures start as "0". Only the user's timestamp and session id have setters, so
 * those two are the only values that can be changed after the object is built.
 */
package com.ralrirex.mobile.model;

public class LoginBean extends BaseBean {

    private String timestamp;
    private String session_id;
    private UserBean user;

    public String getTimestamp() {
        return timestamp;
    }

    public String getSession_id() {
        return session_id;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Nested user record. The getters for pay_amount, pay_times and session_id use camelCase
     * names, while the others keep the underscored field names.
     */
    public static class UserBean {

        private String uid;
        private String username;
        private String token;
        private String phone = "";
        private String bind_phone = "";
        private String id_card = "";
        private String openid = "";
        private String name = "";
        /**
         * Amount and count are held as strings and start as "0", so callers must parse them before
         * doing arithmetic.
         */
        private String pay_amount = "0";
        private String pay_times = "0";
        private String timestamp;
        private String session_id;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public String getId_card() {
            return id_card;
        }

        public String getOpenid() {
            return openid;
        }

        public String getName() {
            return name;
        }

        public String getPayAmount() {
            return pay_amount;
        }

        public String getPayTimes() {
            return pay_times;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSessionId() {
            return session_id;
        }

        /**
         * The setter keeps the underscored name, but its getter is getSessionId.
         */
        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }
    }
}
