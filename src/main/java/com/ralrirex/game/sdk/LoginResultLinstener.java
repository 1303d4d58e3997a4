package com.ralrirex.game.sdk;

import com.ralrirex.game.sdk.verify.TfzToken;

/**
 * Receives the result of a successful login, with the real-name and phone-binding flags.
 */
public interface LoginResultLinstener {

    /**
     * 登录回调
     *
     * @param isPhoneBiding 是否绑定手机
     * @param tfzToken      tokon
     */
    void onLoginSuccess(boolean mustRealName, boolean isPhoneBiding, TfzToken tfzToken);
}
