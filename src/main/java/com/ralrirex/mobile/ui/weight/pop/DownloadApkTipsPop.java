/*
 * Asks the user whether to download an update: it shows a message, an update button and, unless
 * the update is forced, a cancel button. The constructor routes both buttons to one click handler.
 * That handler calls the caller's DownloadApktipsListener (update or cancel) and only then
 * dismisses the popup, so the callback runs while it is still showing. Outside touches are not
 * dismissable and key events are consumed, so within this class the handler is the only place that
 * dismisses it.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.ResUtil;

public class DownloadApkTipsPop extends BasePopupWindow {

    private TextView contentTv, updateNowTv, cancelTv;

    /**
     * content may be null or empty, in which case a default string resource is shown. The listener
     * may be null, which skips the callbacks but still dismisses.
     */
    public DownloadApkTipsPop(Activity mContext, String content, boolean isForceUpdate,final DownloadApktipsListener downloadApktipsListener) {
        super(mContext);
        contentTv = getPopupWindowView().findViewById(ResUtil.getId(mContext, "update_content_tv"));
        updateNowTv = getPopupWindowView().findViewById(ResUtil.getId(mContext, "update_now_tv"));
        cancelTv = getPopupWindowView().findViewById(ResUtil.getId(mContext, "cancel_tv"));
        // GONE removes the cancel button from the layout entirely, leaving only the update button
        // for a forced update.
        if (isForceUpdate) {
            cancelTv.setVisibility(View.GONE);
        } else {
            cancelTv.setVisibility(View.VISIBLE);
        }
        // Both null and "" fall back to the default update-tips string.
        contentTv.setText(TextUtils.isEmpty(content) ? mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update_tips")) : content);
        //背景是否可点击
        mPopupWindow.setOutsideTouchable(false);
        //是否允许window超出屏幕
        mPopupWindow.setClippingEnabled(false);
        // 设置是否获取焦点
        mPopupWindow.setFocusable(false);


        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // Returning true swallows every key event the view receives.
                return true;
            }
        });

        // One handler is shared by the two views passed after it, so it tells them apart by
        // identity.
        setViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == updateNowTv) {
                    if (downloadApktipsListener != null) {
                        downloadApktipsListener.update();
                    }
                } else if (v == cancelTv) {
                    if (downloadApktipsListener != null) {
                        downloadApktipsListener.cancel();
                    }
                }
                // Runs after either button's callback. The checks avoid dismissing a window that
                // is missing or already hidden.
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
            }
        }, updateNowTv,cancelTv);

    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {

        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(TfzSDK.getInstance().getApplication()).inflate(
                ResUtil.getLayoutId(TfzSDK.getInstance().getApplication(), "tfz_pop_download_apk_tips"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }


    /**
     * update fires from the update button and cancel from the cancel button, each before the popup
     * closes.
     */
    public interface DownloadApktipsListener {

        void update();
        void cancel();
    }

}
