/*
 * Shows messages in one shared custom Toast built from the tfz_layout_toast layout. The first call
 * inflates the view and shows it. Later calls reuse that Toast and change the text only when the
 * message differs from lastMessage. All state is static, so every caller shares the one Toast.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

    protected static Toast toast = null;
    private static View toastView;
    private static String lastMessage;
    private static long lastShowTime = 0;
    private static long currentTime = 0;

    public static void showToast(Context ctx, String msg) {
        if (ctx == null) {
            return;
        }
        if (toast == null) {
            // Built on the application context, so the static Toast does not keep a reference to
            // the caller's Activity.
            toast = new Toast(ctx.getApplicationContext());
            toastView = LayoutInflater
                    .from(ctx.getApplicationContext()).inflate(ResUtil.getLayoutId(ctx.getApplicationContext(), "tfz_layout_toast"), null);
            TextView text = (TextView) toastView.findViewById(ResUtil.getId(ctx.getApplicationContext(), "tfz_toast_tip"));
            text.setText(msg);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (msg.equals(lastMessage)) {
                // A repeat of the same message is shown again only once the clock has moved past
                // lastShowTime; for example, lastShowTime 5000 with currentTime 5001 shows it, and
                // 5000 does not.
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = msg;
                int resId = ResUtil.getId(ctx, "tfz_toast_tip");
                TextView text = (TextView) toastView.findViewById(resId);
                text.setText(msg);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }

    public static void showToast(Context context, final int msgid) {
        String msg = context.getString(msgid);
        showToast(context, msg);
    }


}
