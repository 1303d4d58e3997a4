/*
 * Receives YSDK's login, wake-up, payment and crash-report callbacks and turns them into calls on
 * the YSDK singleton or into result codes sent through TfzSDK. Instances hold no state, so YSDK
 * creates a new one for each registration and each recharge. Login success hands over to
 * YSDK.letUserLogin and payment success to YSDK.chargeWhenPaySuccess. Listed login failures loop
 * back to YSDK.login so the login type chooser can appear again.
 */
package com.ralrirex.sdk.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.ralrirex.game.sdk.TfzSDK;

/**
 *腾讯SDK调用回调
 *
 */
public class YSDKCallback implements UserListener, BuglyListener, PayListener {
	
	public YSDKCallback() {
		Log.i("350", "YSDKCallback");
	}
		

	/**
	 * 登录态返回监听回调函数
	 * OnLoginNotify 登录状态变更监听
	 * ret 返回的错误码
	 */
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		// A null result restarts YSDK.login, which may show the login type chooser again.
		if (ret == null) {
			Log.e("350", "ret: is null");
			YSDK.getInstance().login();
		} else {
			Log.e("350", "login notify:" + ret.flag);
			switch (ret.flag) {
			// Covers both a fresh login and a reused record; letUserLogin re-reads the record
			// instead of using ret.
			case 0:    //登录成功
				Log.e("350", "ret.pf_key : " + (ret.pf_key == null ? "null" : "***"));
				YSDK.getInstance().letUserLogin();
				break;
			// 手Q/微信登录失败的各类返回码
			case 1001:
			case 1002:
			case 1003:
			case 1004:     //未安装手Q
			case 1005:
			case 2000:   //未安装微信
			case 2001:
			case 2002:
			case 2003:
			case 2004:
			case 3100:
			case 3101:
				Log.e("350", "登录失败ret;;;;;flag:" + ret.flag + " ret:" + ret.msg);
				if (2000 == ret.flag) {
					Toast.makeText(TfzSDK.getInstance().getContext(), "尚未安装微信", Toast.LENGTH_LONG).show();
				} else if (1004 == ret.flag) {
					Toast.makeText(TfzSDK.getInstance().getContext(), "尚未安装QQ", Toast.LENGTH_LONG).show();
				}
				// Resetting to 0 lets the 30000 ms gap check in YSDK.login pass, so the chooser
				// can be offered again. Flags not listed above are ignored.
				YSDK.loginTimesTamp = 0;
				YSDK.getInstance().login();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 支付回调接口
	 * 
	 * ret 支付结果
	 */
	@Override
	public void OnPayNotify(PayRet ret) {
		if (ret == null) {
			Log.e("350", "ret: is null");
		} else {
			Log.i("350", "ret.payState = " + ret.payState);
			// ret.ret 0 means payState gives the outcome; otherwise flag explains the failure, and
			// flag 3100 reports a logout rather than a pay failure. Only payState 0 goes on to the
			// server charge request, while payState 2 and unknown states report failure with the
			// message.
			if (ret.ret == 0) { //用户支付请求已经成功
				switch (ret.payState) {
				case 0://支付成功
					Log.e("TWSDK", "pay success. now to req charge to u8server");
					YSDK.getInstance().chargeWhenPaySuccess();
					break;
				case 1://支付取消
					TfzSDK.getInstance().onResult(33, "pay cancel");
					break;
				case 2:
				default://支付失败或状态未知
					TfzSDK.getInstance().onResult(11, "pay failed:" + ret.msg);
					break;
				}
			} else { //用户支付请求失败
				switch (ret.flag) {

				case 3100: //退出登录
					TfzSDK.getInstance().onResult(8, "logout success");
					break;

				case 4001://支付取消
					TfzSDK.getInstance().onResult(33, "pay cancel");
					break;
				case 4002://支付失败
					TfzSDK.getInstance().onResult(11, "支付失败，参数错误" + ret.toString());
					break;
				default:
					TfzSDK.getInstance().onResult(11, "支付异常" + ret.toString());
					break;
				}
			}
		}

	}

	/**
	 * Returning null adds no extra data to crash reports; the message callback below does the
	 * same.
	 */
	@Override
	public byte[] OnCrashExtDataNotify() {
		//游戏可以覆写SDK此回调，返回崩溃附加数据（byte[]类型），SDK将会把附加数据上报到Bugly，协助开发者定位问题。
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		//游戏可以覆写SDK此回调，返回崩溃附加信息（String类型，UTF-8编码），SDK将会把附加信息上报到Bugly，协助开发者定位问题。
		return null;
	}

	@Override	
	public void OnRelationNotify(UserRelationRet relationRet) {
		//关系链回调，未使用
	}

	/**
	 * Wake-up flags 0 and 3302 need nothing, and 3303 lets the user pick an account. 3301 and
	 * every unlisted flag report a logout to the host.
	 */
	@Override
	public void OnWakeupNotify(WakeupRet wakeupRet) {
		Log.i("350", "OnWakeupNotify ret = " + wakeupRet.flag);
		switch (wakeupRet.flag) {
		case 3302:
		case 0:
			break;

		case 3301:
			TfzSDK.getInstance().onResult(8, "logout success");
			break;
		case 3303: //拉起账号与本地账号不一致
			showDiffLogin();
			break;
		default:
			TfzSDK.getInstance().onResult(8, "logout success");
			break;
		}
	}



	/**
	 * switchUser(false) keeps the local account and switchUser(true) takes the account from the
	 * wake-up. When that call returns false, the host is told of a logout.
	 */
	public void showDiffLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TfzSDK.getInstance().getContext());
		builder.setTitle("异账号提示");
		builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
		builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(TfzSDK.getInstance().getContext(), "选择使用本地账号", Toast.LENGTH_LONG).show();
				if (!YSDKApi.switchUser(false)) {
					TfzSDK.getInstance().onResult(8, "logout success");
				}
			}
		}
		);
		builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(TfzSDK.getInstance().getContext(), "选择使用拉起账号", Toast.LENGTH_LONG).show();
				if (!YSDKApi.switchUser(true)) {
					TfzSDK.getInstance().onResult(8, "logout success");
				}
			}
		});
		builder.show();
	}

	
}
