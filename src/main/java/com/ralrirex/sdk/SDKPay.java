/*
 * Payment adapter that accepts every method name and passes each payment request straight to the
 * shared YSDK instance.
 */
package com.ralrirex.sdk;

import android.app.Activity;

import com.ralrirex.game.sdk.TfzPay;
import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.sdk.control.YSDK;

public class SDKPay implements TfzPay {

	public SDKPay(Activity activity) {

	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Answers true for any name, including null.
		return true;
	}

	@Override
	public void pay(TfzPayParams params) {
		LogUtil.i("tool pay");
		YSDK.getInstance().paySDK(params);
	}

}
