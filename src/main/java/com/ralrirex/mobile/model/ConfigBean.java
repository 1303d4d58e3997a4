/*
 * Holds the configuration response as Gson parses it: the outer bean, extending BaseBean, wraps
 * one nested Config whose fields are filled by JSON key. Gson matches the field names themselves,
 * so mixed getter and setter names such as getUpdateSwitch or getBind_cellphone do not decide
 * which key a field reads. Renaming a field changes its JSON key.
 */
package com.ralrirex.mobile.model;

import com.google.gson.annotations.SerializedName;

public class ConfigBean extends BaseBean {

    /**
     * Stays null when the response has no "config" object.
     */
    private Config config;


    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "config=" + config +
                '}';
    }

    /**
     * Declared static so Gson can create it without an enclosing ConfigBean instance.
     */
    public static class Config {

        /**
         * The flags here are kept as the strings the server sends; this class does not convert
         * them to booleans.
         */
        private String update_switch;
        private String login_swift;
        private String backup_app_url;
        private String wechat_mp;
        private String wechat_mp_img;
        private String download_url;
        private String buoy;
        /**
         * "native" is a Java keyword, so the field has another name and this annotation maps it
         * back to the JSON key.
         */
        @SerializedName("native")
        private String isnative = "";
        private String register_method;
        /**
         * Gson creates Config through its no-argument constructor, which runs these initializers.
         * Fields set to "" therefore stay empty rather than null when their key is absent, while
         * fields without an initializer stay null.
         */
        private String bind_cellphone = "";
        private String adult_verify = "";
        /**
         * This is the only non-string field, and a missing key leaves it false.
         */
        private boolean channel_callback;
        private String examining;
        private String update_imei;
        private String gm_url = "";
        private String update_url;
        private String gm_qq = "";
        private String update_content;
        private String gm_phone = "";
        private String notice;
        private String game_url = "";


        public String getUpdateSwitch() {
            return update_switch;
        }

        public void setUpdateSwitch(String update_switch) {
            this.update_switch = update_switch;
        }

        public String getWechatMp() {
            return wechat_mp;
        }

        public void setWechat_mp(String wechat_mp) {
            this.wechat_mp = wechat_mp;
        }

        public String getWechatMpImg() {
            return wechat_mp_img;
        }

        public void setWechat_mp_img(String wechat_mp_img) {
            this.wechat_mp_img = wechat_mp_img;
        }

        /**
         * Returns a primitive, so callers never see null for this flag.
         */
        public boolean getChannelCallback() {
            return channel_callback;
        }

        public void setChannelCallback(boolean channel_callback) {
            this.channel_callback = channel_callback;
        }

        public String getRegisterMethod() {
            return register_method;
        }

        public void setRegisterMethod(String register_method) {
            this.register_method = register_method;
        }

        public String getUpdateImei() {
            return update_imei;
        }

        public void setUpdateImei(String update_imei) {
            this.update_imei = update_imei;
        }

        public String getUpdateContent() {
            return update_content;
        }

        public void setUpdateContent(String update_content) {
            this.update_content = update_content;
        }

        public String getUpdateUrl() {
            return update_url;
        }

        public void setUpdateUrl(String update_url) {
            this.update_url = update_url;
        }

        public String getBackup_app_url() {
            return backup_app_url;
        }

        public void setBackup_app_url(String backup_app_url) {
            this.backup_app_url = backup_app_url;
        }

        public String getDownloadUrl() {
            return download_url;
        }

        public void setDownloadUrl(String download_url) {
            this.download_url = download_url;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Returns the value read from the "native" key.
         */
        public String getNative() {
            return isnative;
        }

        public void setNative(String isnative) {
            this.isnative = isnative;
        }

        public String getBind_cellphone() {
            return bind_cellphone;
        }

        public void setBind_cellphone(String bind_cellphone) {
            this.bind_cellphone = bind_cellphone;
        }

        public String getAdult_verify() {
            return adult_verify;
        }

        public void setAdult_verify(String adult_verify) {
            this.adult_verify = adult_verify;
        }

        public String getLogin_swift() {
            return login_swift;
        }

        public void setLogin_swift(String login_swift) {
            this.login_swift = login_swift;
        }

        public String getBuoy() {
            return buoy;
        }

        public void setBuoy(String buoy) {
            this.buoy = buoy;
        }

        public String getExamining() {
            return examining;
        }

        public void setExamining(String examining) {
            this.examining = examining;
        }

        public String getGm_url() {
            return gm_url;
        }

        public void setGm_url(String gm_url) {
            this.gm_url = gm_url;
        }

        public String getGm_qq() {
            return gm_qq;
        }

        public void setGm_qq(String gm_qq) {
            this.gm_qq = gm_qq;
        }

        public String getGm_phone() {
            return gm_phone;
        }

        public void setGm_phone(String gm_phone) {
            this.gm_phone = gm_phone;
        }

        public String getGame_url() {
            return game_url;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        /**
         * Prints only the login, buoy, examining, gm and game fields. The update, download,
         * WeChat, registration and verification fields do not appear in logged output of this
         * object.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "login_swift=" + login_swift +
                    ", buoy=" + buoy +
                    ", examining=" + examining +
                    ", gm_url='" + gm_url + '\'' +
                    ", gm_qq='" + gm_qq + '\'' +
                    ", gm_phone='" + gm_phone + '\'' +
                    ", game_url='" + game_url + '\'' +
                    '}';
        }
    }
}
