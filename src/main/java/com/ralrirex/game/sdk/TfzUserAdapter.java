/*
 * Abstract base for user plugins with no-op operations. isSupportMethod returns false unless
 * overridden, so ThreeFiveZeroUser.isSupport reports false by default.
 */
package com.ralrirex.game.sdk;

/**
 * 用户插件适配器
 */
public abstract class TfzUserAdapter implements TfzPlugin {

    public void init() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(TfzUserExtraData extraData) {
    }

    @Override
    public boolean isSupportMethod(String funName) {
        return false;
    }
}
