/*
 * Counts down sixty seconds on a button, showing the whole seconds left on each tick, then
 * re-enables it and restores a label. The button constructors only disable the button, and the
 * count begins when the caller invokes start().
 */
package com.ralrirex.mobile.ui.weight;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

public class CountDownTimerButton extends CountDownTimer {

    public Button button;

    private boolean btnEnable; // 记录 button.isEnabled()
    private String msg;

    public boolean isBtnEnable() {
        return btnEnable;
    }

    public void setBtnEnable(boolean btnEnable) {
        this.btnEnable = btnEnable;
    }

    public CountDownTimerButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CountDownTimerButton(Button button) {
        super(60*1000, 1000);
        this.button = button;
        button.setEnabled(false);
    }

    public CountDownTimerButton(Button button, String msg) {
        super(60*1000, 1000);
        this.button = button;
        this.msg = msg;
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms remaining shows as 59.
        button.setText((millisUntilFinished / 1000) + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        btnEnable = true;
        // An empty or null msg falls back to the fixed default label.
        if (!TextUtils.isEmpty(msg)) {
            button.setText(msg);
        } else {
            button.setText("获取验证码");
        }
    }
}
