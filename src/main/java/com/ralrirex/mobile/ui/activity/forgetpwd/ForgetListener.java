/*
 * Callbacks to advance recovery steps and close the hosting dialog.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

public interface ForgetListener {
    public void jumpStep2(String phone, String code);
    public void dimissDialogFragment();
    public void onStep(int step);
}
