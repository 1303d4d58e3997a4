/*
 * Lets a caller receive an account and phone, a step number, or a cancellation.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

public interface ForgetStepCallback {
  void onResult(String account, String phone);

  void setStep(int step);

  void onCancel();
}
