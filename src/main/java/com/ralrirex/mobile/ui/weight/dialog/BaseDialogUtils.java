/*
 * Static factories that turn argument lists into ready-made dialogs. Three of them pass their
 * arguments to the BaseDialog builders and return the result of create(); UpdateDialog builds a
 * platform AlertDialog instead. None of them shows the dialog, so callers must call show() on what
 * is returned.
 */
package com.ralrirex.mobile.ui.weight.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialogUtils {
    //登录成功Dialog
    public static Dialog LoginSuccDialog(Context context, String content, View.OnClickListener switchOnClick, BaseDialog.LoginOnDissListener onDismissListener) {
        BaseDialog.LoginBuilder builder = new BaseDialog.LoginBuilder(context);
        // A null switchOnClick leaves the switch button with no handler, and a null dismiss
        // listener installs no dismiss hook.
        builder.setUserName(content).setSwitchOnClick(switchOnClick);
        builder.setOnDismissListener(onDismissListener);
        return builder.create();
    }

    //加载Dialog
    public static Dialog LoadingDialog(Context context, String content) {
        BaseDialog.LoadingBuilder builder = new BaseDialog.LoadingBuilder(context);
        builder.setMsg(content);
        return builder.create();
    }


    //实名等公共Dialog
    public static Dialog CommonDialog(Context context, String titlecontent, String content, String leftcontent, String rightcontent
            , DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener, int rightColor) {
        BaseDialog.CommonBuilder builder = new BaseDialog.CommonBuilder(context);
        builder.setTitle(titlecontent);
        builder.setContent(content);
        builder.setLeftcontent(leftcontent).setRightcontent(rightcontent);
        builder.setLeftListener(leftListener).setRightListener(rightListener);
        // A rightColor of 0 keeps the layout's color for the right button.
        builder.setRightColor(rightColor);
        return builder.create();
    }

    //游戏更新Dialog
    public static Dialog UpdateDialog(Context mContext, String title, String content, String cancelCenter,
                                      String okCenter, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(content);
        // The wrappers pass on the platform's which value and skip null listeners; AlertDialog
        // still dismisses itself after either button is tapped.
        builder.setNegativeButton(cancelCenter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (leftListener != null) {
                    leftListener.onClick(dialog, which);
                }
            }
        });
        builder.setPositiveButton(okCenter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rightListener != null) {
                    rightListener.onClick(dialog, which);
                }
            }
        });
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Back presses and outside touches no longer close the dialog, so only its buttons close
        // it from the user's side.
        dialog.setCancelable(false);
        return dialog;
    }
}
