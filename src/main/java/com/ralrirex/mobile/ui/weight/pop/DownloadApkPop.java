/*
 * Shows a download progress popup whose layout holds a text view and a progress bar, which the
 * constructor looks up. The caller first gives the total size to setMax, which scales it down by
 * 1024 twice, and then pushes percentages through setProgress. Both calls rebuild the "done /
 * total" text in setScheduleText, which posts the change to the hosting Activity's UI thread.
 * Outside touches are not dismissable, and the view's key listener consumes every key event it
 * receives.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.ResUtil;

import java.text.DecimalFormat;

public class DownloadApkPop extends BasePopupWindow {

    private TextView updateScheduleTv;
    private ProgressBar updateSchedulePg;

    /**
     * Total size after dividing by 1024 twice. It stays 0 until setMax runs, so before that both
     * numbers in the text read 0.00.
     */
    private float maxValue;

    /**
     * Two-decimal format used for both numbers in the progress text.
     */
    private DecimalFormat df = new DecimalFormat("0.00");


    public DownloadApkPop(Activity mContext) {
        super(mContext);
        updateScheduleTv = getPopupWindowView().findViewById(
                ResUtil.getId(mContext, "update_schedule_tv"));
        updateSchedulePg = getPopupWindowView().findViewById(
                ResUtil.getId(mContext, "update_schedule_pg"));
        // The first text fills both format arguments with the integer 0. Later updates pass the
        // formatted strings instead.
        updateScheduleTv.setText(String.format(getContext().getString(ResUtil.getStringId(getContext(), "tfz_str_download_progress")), 0, 0));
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

                // Returning true marks every key event as handled.
                return true;
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    /**
     * progress is treated as a percentage: the bar gets it as is, and the text takes that share of
     * maxValue.
     */
    public void setProgress(int progress) {
        if (updateSchedulePg != null) {
            updateSchedulePg.setProgress(progress);
        }
        setScheduleText(progress);
    }

    public void setMax(long max) {
        // Float division keeps the fraction, e.g. 10485760 becomes 10.0, shown as "10.00".
        maxValue = max / 1024.0F / 1024.0F;
        setScheduleText(0);
    }

    private void setScheduleText(int progress) {
        String maxText = df.format(maxValue);
        // Percentage of the total, e.g. progress 25 with maxValue 10.0 gives 25 * 10.0 / 100 =
        // 2.5, shown as "2.50".
        String progressText = df.format(progress * maxValue / 100);
        final String downloadStr = String.format(getContext().getString(ResUtil.getStringId(getContext(), "tfz_str_download_progress")), progressText, maxText);
        ((Activity) (getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateScheduleTv.setText(downloadStr);
            }
        });
    }

    @Override
    public View onCreatePopupView() {
        // Inflated through the application context held by TfzSDK with no parent view.
        return LayoutInflater.from(TfzSDK.getInstance().getApplication()).inflate(
                ResUtil.getLayoutId(TfzSDK.getInstance().getApplication(), "tfz_pop_download_apk"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }
}
