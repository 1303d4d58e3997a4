package com.ralrirex.mobile.crach;

import com.ralrirex.game.sdk.TfzSDK;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // 1:保存异常日志
            ErrorLogTool.saveThrowableMessage(ex);

            // 退出SDK
            TfzSDK.getInstance().getContext().finish();
            TfzSDK.getInstance().finishAllActivity();
        } catch (Throwable e) {

        }
    }
}
