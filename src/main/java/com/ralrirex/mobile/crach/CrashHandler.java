/*
 * Process-wide crash hook. It saves the SDK-related stack trace, closes the SDK's activities, then
 * passes the crash on to the handler that was the default before installation.
 */
package com.ralrirex.mobile.crach;

import com.ralrirex.game.sdk.TfzSDK;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 安装前的默认处理器(如系统的，结束进程)；再次安装时仍交给最初的那个
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // If a CrashHandler is already installed, its saved handler is taken instead. Installing
        // twice then never chains a CrashHandler to itself, which would loop.
        defaultHandler = handler instanceof CrashHandler ? ((CrashHandler) handler).defaultHandler : handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging or finishing activities is swallowed, so the crash always
        // reaches the saved handler below.
        try {
            // 1:保存异常日志
            ErrorLogTool.saveThrowableMessage(ex);

            // 退出SDK
            TfzSDK.getInstance().getContext().finish();
            TfzSDK.getInstance().finishAllActivity();
        } catch (Throwable e) {

        }
        // 2:交给默认处理器
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
