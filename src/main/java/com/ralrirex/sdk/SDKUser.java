/*
 * User adapter that forwards init, login, logout and exit to the shared YSDK instance. On init it
 * passes the SDK parameters it gets from TfzSDK.
 */
package com.ralrirex.sdk;

import android.app.Activity;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzUserAdapter;
import com.ralrirex.game.sdk.utils.TfzArrays;
import com.ralrirex.sdk.control.YSDK;

public class SDKUser extends TfzUserAdapter {

	public SDKUser(Activity activity) {
	}

	private String[] supportedMethods = { "login", "logout", "exit" };

	@Override
	public void init() {
		YSDK.getInstance().initSDK(TfzSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		YSDK.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		YSDK.getInstance().logoutSDK();
	}

	@Override
	public void exit() {
		YSDK.getInstance().exitSDK();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// TfzArrays.contain checks the name against the three listed names only. init is not among
		// them, although it is implemented.
		return TfzArrays.contain(supportedMethods, methodName);
	}

}
