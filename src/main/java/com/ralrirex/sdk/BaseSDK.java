package com.ralrirex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKParams;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.NetUtils;

/**
 * Shared flow for a concrete SDK: init, login, logout, pay and exit go through the public *SDK
 * methods and run the subclass hooks. Progress is tracked in state.
 */
public abstract class BaseSDK {
	private boolean loginAfterInit;
	protected SDKState state = SDKState.StateDefault;
	private ProgressDialog loadingDialog = null;

	/**
	 * The order of these values matters. isInited and isLogined compare ordinals, so reordering
	 * them changes both checks.
	 */
	public enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

	/**
	 * @Title: parseSDKParams
	 * @Description: 具体SDK取到SDK需要的参数
	 * @param params
	 * @return void 返回类型
	 */
	private void parseSDKParams(TfzSDKParams params) {
		LogUtil.i("f get params");
		getParams(params);
	}

	public void initSDK(TfzSDKParams params) {
		parseSDKParams(params);
		LogUtil.i("f init sdk");
		init();
		// A login asked for before init finished is replayed here. The flag is cleared first, and
		// loginSDK only reaches login() once state is at StateInited or later.
		if (loginAfterInit) {
			loginAfterInit = false;
			loginSDK();
		}
	}

	/**
	 * @Title: loginSDK
	 * @Description: 登录SDK
	 * @return void 返回类型
	 */
	public void loginSDK() {
		LogUtil.i("f login sdk");
		// This starts init with the global SDK params and lets initSDK call back into loginSDK.
		if (!isInited()) {
			loginAfterInit = true;
			initSDK(TfzSDK.getInstance().getSDKParams());
			return;
		}
		// 没网不进行登录操作
		if (!NetUtils.isNetWorkAvailable(TfzSDK.getInstance().getContext())) {
			return;
		}
		// State is set to StateLogin before login(). isLogined stays false until the subclass sets
		// StateLogined.
		state = SDKState.StateLogin;
		login();
	}

	public void logoutSDK() {
		LogUtil.i("f logout sdk");
		logout();
	}

	public void paySDK(TfzPayParams params) {
		LogUtil.i("f pay sdk");
		pay(params);
	}

	public void exitSDK() {
		LogUtil.i("f exit sdk");
		exit();
	}

	/**
	 * @Title: isInited
	 * @Description: SDK是否初始化完成了
	 * @return boolean 返回类型
	 */
	private boolean isInited() {
		// StateInited, StateLogin and StateLogined all count as inited.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * @Title: isLogined
	 * @Description: SDK是否登录成功了
	 * @return boolean 返回类型
	 */
	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	/**
	 * @Title: getParams
	 * @Description: 取出具体SDK需要的参数
	 * @param params
	 * @return void 返回类型
	 */
	protected abstract void getParams(TfzSDKParams params);

	/**
	 * @Title: init
	 * @Description: 初始化SDK
	 * @return void 返回类型
	 */
	protected abstract void init();

	/**
	 * @Title: login
	 * @Description: 登录
	 * @return void 返回类型
	 */
	protected abstract void login();

	/**
	 * @Title: logout
	 * @Description: 注销登录
	 * @return void 返回类型
	 */
	protected abstract void logout();

	/**
	 * @Title: pay
	 * @Description: 支付
	 * @param params
	 * @return void 返回类型
	 */
	protected abstract void pay(TfzPayParams params);

	/**
	 * @Title: exit
	 * @Description: 退出游戏
	 * @return void 返回类型
	 */
	protected abstract void exit();

	/**
	 * 获取token成功后调用
	 */
	protected abstract void getTokenSuccess();

	public void showProgressDialog(Activity context, String msg) {
		// Only one dialog exists at a time. A call while one is showing is ignored, including its
		// new message.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setIndeterminate(true);
			// The dialog cannot be cancelled by back or outside touch, so hideProgressDialog is
			// the only way to close it.
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(msg);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			loadingDialog.show();
		}
	}

	public void hideProgressDialog(Activity context) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field lets the next showProgressDialog build a new dialog.
			loadingDialog = null;
		}
	}
}
