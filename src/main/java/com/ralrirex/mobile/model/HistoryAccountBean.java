/*
 * A response model holding a list of account entries, each with a username and an IMEI.
 */
package com.ralrirex.mobile.model;

import java.util.List;

public class HistoryAccountBean extends BaseBean {

    /**
     * Has no setter, so it holds whatever deserialisation assigns, or null.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String username;
        private String imei;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }
}
