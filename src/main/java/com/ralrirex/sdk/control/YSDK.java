/*
 * Bridges the Tfz aggregation SDK to Tencent's YSDK for login, balance-aware payment and exit,
 * through one lazily created singleton. init forwards the host activity's lifecycle to YSDKApi and
 * registers YSDKCallback. It also takes the balance-query URL from aggregation login data, and the
 * charge callback URL, coin ratio and coin count from order data. Login either reuses a stored
 * YSDK login record or opens ChooseLoginTypeActivity; letUserLogin then stores the account tokens
 * that later requests send. pay must follow both a login and order data: it queries the server
 * balance, and onSuccess chooses between charging from that balance and YSDKApi.recharge.
 */
package com.ralrirex.sdk.control;

import activity.ChooseLoginTypeActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.ralrirex.game.sdk.TfzActivityCallbackAdapter;
import com.ralrirex.game.sdk.TfzAggregationListener;
import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKParams;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.sdk.BaseSDK;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class YSDK extends BaseSDK implements IHttpCallBack {


	private String openId;//游戏用户在微信或手Q中的唯一标识
	private String openKey;//手Q或微信登录返回的票据
	/**
	 * pf and pfKey come from the login record in letUserLogin and go out with every balance query
	 * and charge request.
	 */
	private String pf;
	private String pfKey;

	/**
	 * ratio and gameCoin arrive as strings from order data in init. ratio divides the server
	 * balance into the amount shown to the user, and payInternal lowers gameCoin by the balance
	 * used.
	 */
	private String ratio;
	private String gameCoin;
	/**
	 * Set in pay: the order's server id when multiServers is true, otherwise "1". payInternal and
	 * chargeWhenPaySuccess reuse it.
	 */
	private String zoneID;
	private boolean multiServers;
	/**
	 * Read from WG_FIXEDPAY; payInternal lets the user change the recharge amount only when this
	 * is false.
	 */
	private Boolean fixedPay;
	/**
	 * Name of the drawable resource that payInternal sends as the coin icon.
	 */
	private String coinIconName;
	public static final int LOGIN_TYPE_QQ = 1, LOGIN_TYPE_WX = 2;
	/**
	 * Milliseconds that login() compares against for its 30000 ms gap. logout, letUserLogin and
	 * failed login notifications reset it to 0, which lets the next gap check pass.
	 */
	public static long loginTimesTamp = 0;

	public static final int REQ_TYPE_QUERY = 1, REQ_TYPE_CHARGE = 2;
	/**
	 * Full URLs taken from aggregation data. Their host is the POST target, and their path doubles
	 * as the key that onSuccess matches replies against.
	 */
	private String queryUrl, payUrl;

	/**
	 * Order kept from pay until the recharge or charge request needs its server id, price and
	 * order id.
	 */
	private TfzPayParams payData;

	private String accessToken;
	private String payToken;
	private String refreshToken = "";
	private String loginResult;


	/**
	 * Set by letUserLogin and cleared only on exit. While it is set, checkIsAutoLogin logs out
	 * instead of reusing the stored record, so login shows the type chooser.
	 */
	private boolean isSecondLogin = false;

	private static YSDK mInstance;

	/**
	 * Creates the instance on the first call without synchronization; later calls return the same
	 * object, so YSDKCallback and the aggregation layer share these fields.
	 */
	public static YSDK getInstance() {
		if (mInstance == null)
			mInstance = new YSDK();

		return mInstance;
	}

	private YSDK() {

	}

	@Override
	protected void getParams(TfzSDKParams params) {
		LogUtil.i("s get params");
		fixedPay = params.getBoolean("WG_FIXEDPAY");
		coinIconName = params.getString("WG_COIN_ICON_NAME");
		multiServers = params.getBoolean("WG_MULTI_SERVERS");

		LogUtil.i("fixedPay : " + fixedPay);
		LogUtil.i("coinIconName : " + coinIconName);
		LogUtil.i("multiServers : " + multiServers);
	}

	@Override
	protected void init() {
		YSDKApi.onCreate(TfzSDK.getInstance().getContext());
		Intent intent = TfzSDK.getInstance().getContext().getIntent();
		YSDKApi.handleIntent(intent);
		// Each registration gets its own stateless YSDKCallback, and each of them forwards to this
		// singleton.
		YSDKApi.setUserListener(new YSDKCallback());
		YSDKApi.setBuglyListener(new YSDKCallback());
		state = SDKState.StateInited;
		// Each host lifecycle event is passed on to the matching YSDKApi call, together with the
		// host activity.
		TfzSDK.getInstance().setActivityCallback(new TfzActivityCallbackAdapter() {
			@Override
			public void onStop() {
				YSDKApi.onStop(TfzSDK.getInstance().getContext());
			}

			@Override
			public void onResume() {
				LogUtil.i("YSDKApi onResume");
				YSDKApi.onResume(TfzSDK.getInstance().getContext());
			}

			@Override
			public void onRestart() {
				YSDKApi.onRestart(TfzSDK.getInstance().getContext());
			}

			@Override
			public void onPause() {
				YSDKApi.onPause(TfzSDK.getInstance().getContext());
			}

			@Override
			public void onNewIntent(Intent newIntent) {
				LogUtil.i("onNewIntent");
				YSDKApi.handleIntent(newIntent);
			}

			@Override
			public void onDestroy() {
				YSDKApi.onDestroy(TfzSDK.getInstance().getContext());
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Log.i("350", "YSDKApi.onActivityResult(requestCode, resultCode, data)");
				YSDKApi.onActivityResult(requestCode, resultCode, data);
			}
		});
		TfzSDK.getInstance().onResult(1, "init success");

		// These must arrive before pay: login data supplies queryUrl, and order data supplies
		// payUrl, ratio and gameCoin. JSON errors are swallowed and leave the earlier values in
		// place.
		TfzSDK.getInstance().setAggregationListener(new TfzAggregationListener() {

			@Override
			public void login(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					queryUrl = jsonObject.optString("query");
					LogUtil.i("queryUrl = " + queryUrl);
				} catch (Exception e) {

				}
			}

			@Override
			public void getOrder(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					payUrl = jsonObject.optString("callback");
					ratio = jsonObject.optString("ratio");
					gameCoin = jsonObject.optString("game_coin");
					LogUtil.i("payUrl = " + payUrl);
				} catch (Exception e) {

				}
			}
		});


	}

	/**
	 * Acts only when isPlatform() is false and at least 30000 ms separate now from loginTimesTamp.
	 * Because of the && short-circuit, the stored login record is tried only after the gap passes.
	 * If that record is not reused, it logs out and posts message 1 after 200 ms, so handler opens
	 * ChooseLoginTypeActivity.
	 */
	@Override
	protected void login() {
		LogUtil.i("s login sdk");
		if(!TfzSDK.getInstance().isPlatform()){
			long currentTimesTamp = System.currentTimeMillis();
			LogUtil.i("s login sdk " + (currentTimesTamp - loginTimesTamp));
			if ((currentTimesTamp - loginTimesTamp >= 30000) && !checkIsAutoLogin()) {
				YSDKApi.logout();
				handler.sendEmptyMessageDelayed(1, 200);
			}
		}

	}

	@Override
	protected void pay(TfzPayParams payData) {
		this.payData = payData;
		zoneID = multiServers ? payData.getServerId() : "1";
		LogUtil.i("YSDK.this.pfkey : " + (pfKey == null ? "null" : "***"));
		showProgressDialog(TfzSDK.getInstance().getContext(), "正在查询余额，请稍后...");
		// The query path is stored before posting so onSuccess can recognise the reply. The body
		// carries the server id, the last saved username ("" if none), the price, the extension
		// and the account tokens.
		queryPath = getPath(queryUrl);
		String reqJson = ReqMsgUtil.getInstance().common(queryPath, ResMsg.req(payData.getServerId(), SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).get("last_username", ""), payData.getPrice(), payData.getExtension(), ResMsg.reqQueryRecharge(openId, openKey, pf, pfKey, zoneID)));
		HttpUtils.getInstance().post(getHost(queryUrl), reqJson, this, null);
	}

	private String getHost(String url) {
		LogUtil.i("uri = " + url);
		String href = "";
		try {
			URL u = new URL(url);
			String protocol = u.getProtocol();// 获取协议
			String host = u.getAuthority();// 获取主机(含端口)
			href = protocol + "://" + host + "/";
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return href;
	}


	/**
	 * Returns only the path part, the key onSuccess matches against; a malformed URL gives "".
	 */
	private String getPath(String url) {
		String href = "";
		try {
			URL u = new URL(url);
			href = u.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return href;
	}

	/**
	 * Returns true only when a stored record with flag 0 is reused through letUserLogin. After an
	 * earlier login in this process, or with any other flag, it logs out and returns false so
	 * login shows the chooser.
	 */
	private boolean checkIsAutoLogin() {
		LogUtil.i("isSecondLogin = " + isSecondLogin);
		if (isSecondLogin) {
			YSDKApi.logout();
		} else {
			ret = new UserLoginRet();
			YSDKApi.getLoginRecord(ret);
			return LoginRet();
		}
		return false;
	}

	/**
	 * Reads the shared ret field that checkIsAutoLogin filled just before the call.
	 */
	private boolean LoginRet() {
		LogUtil.i("auto ret.flag : " + ret.flag);
		switch (ret.flag) {
			case 0:
				LogUtil.i("auto : " + ret.flag);
				letUserLogin();
				return true;
			default:
				LogUtil.i("auto : " + ret.flag);
				YSDKApi.logout();
				return false;
		}
	}


	/**
	 * Runs on the main thread and re-reads the login record itself rather than using ret. A
	 * nonzero rt.ret reports code 5 and returns, leaving the previous tokens in place. Otherwise
	 * openKey becomes the pay token for platform 1 (QQ), or the access token for platform 2
	 * (WeChat), which also sets refreshToken. For any other platform value, openKey keeps its
	 * earlier value.
	 */
	public void letUserLogin() {
		isSecondLogin = true;
		TfzSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				UserLoginRet rt = new UserLoginRet();
				YSDKApi.getLoginRecord(rt);
				Log.d("350", "flag: " + rt.flag);
				Log.d("350", "platform: " + rt.platform);

				if (rt.ret != 0) {
					Log.d("350", "UserLogin error!!!");
					TfzSDK.getInstance().onResult(5, "login failed.");
					return;
				}

				openId = rt.open_id;
				LogUtil.i("openId : " + openId);
				// 1: 手Q, 2: 微信
				if (rt.platform == 1) {
					openKey = rt.getPayToken();
				} else if (rt.platform == 2) {
					openKey = rt.getAccessToken();
					refreshToken = rt.getRefreshToken();
				}
				pf = rt.pf;
				LogUtil.i("pf : " + pf);
				pfKey = rt.pf_key;
				LogUtil.i("pfKey : " + (pfKey == null ? "null" : "***"));
				payToken = rt.getPayToken();
				accessToken = rt.getAccessToken();
				// Starts empty, so a JSON failure reports "" rather than a previous account's
				// data.
				loginResult = "";
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("accessToken", rt.getAccessToken());
					jsonObject.put("payToken", rt.getPayToken());
					jsonObject.put("openID", rt.open_id);
					jsonObject.put("flag", rt.flag);
					jsonObject.put("msg", rt.msg);
					jsonObject.put("pf", rt.pf);
					jsonObject.put("pf_key", rt.pf_key);
					loginResult = jsonObject.toString();
				} catch (Exception e) {

				}
				LogUtil.i("ret.flag = " + rt.flag + " ret.platform = " + rt.platform);
				TfzSDK.getInstance().onLoginResult(loginResult);
				// Resetting to 0 lets the next login() call pass its 30000 ms gap check.
				loginTimesTamp = 0;
				Log.e("350", "loginTimesTamp: " + loginTimesTamp);
			}
		});
	}


	/**
	 * Starts a YSDK login only when no platform is recorded. If the chosen platform is already
	 * logged in, nothing happens; if the other one is, code 5 asks the user to tap again. A typeid
	 * other than 1 or 2 does nothing.
	 */
	public void login(int typeid) {
		ePlatform platform = getPlatform();
		LogUtil.i("loginType : 1:QQ，2:wx ： " + typeid);
		switch (typeid) {

			case LOGIN_TYPE_QQ:
				switch (platform) {
					case QQ: //已经是手Q登录状态,不做处理
						LogUtil.i("Guest");
						break;
					case None:
						LogUtil.i("user qq");
						YSDKApi.login(ePlatform.QQ);
						break;
					default:
						LogUtil.i("default");
						TfzSDK.getInstance().onResult(5, "请重新点击QQ登录");
						break;
				}
				break;
			case LOGIN_TYPE_WX:
				switch (platform) {
					case WX: //已经是微信登录状态,不做处理
						break;
					case None:
						LogUtil.i("user wx");
						YSDKApi.login(ePlatform.WX);
						break;
					default:
						TfzSDK.getInstance().onResult(5, "请重新点击微信登录");
						break;
				}
				break;
		}
	}

	/**
	 * Maps the stored platform to ePlatform only when the record's flag is 0; any other flag
	 * counts as None.
	 */
	public static ePlatform getPlatform() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		LogUtil.i("ret.flag:" + ret.flag);
		if (ret.flag == 0) {
			return ePlatform.getEnum(ret.platform);
		} else {
			return ePlatform.None;
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first created the singleton. It ignores the message content and always starts
	 * ChooseLoginTypeActivity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtil.i(" HandlerUtil.BaseHandler");
			Intent intent = new Intent(TfzSDK.getInstance().getContext(), ChooseLoginTypeActivity.class);
			TfzSDK.getInstance().getContext().startActivity(intent);
		}
	};

	private String queryPath, callbackPath;

	/**
	 * Used after YSDK reports payState 0, and when the user pays fully from balance. It posts to
	 * payUrl's host with its path kept in callbackPath, sending the order id where the balance
	 * query sent the extension. Without an order from pay, it only logs.
	 */
	public void chargeWhenPaySuccess() {
		if (payData == null) {
			Log.e("350", "the payData is null");
			return;
		}
		callbackPath = getPath(payUrl);
		String reqJson = ReqMsgUtil.getInstance().common(callbackPath, ResMsg.req(payData.getServerId(), SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).get("last_username", ""), payData.getPrice(), payData.getOrderID(), ResMsg.reqQueryRecharge(openId, openKey, pf, pfKey, zoneID)));
		HttpUtils.getInstance().post(getHost(payUrl), reqJson, this, null);
	}


	@Override
	protected void logout() {
		LogUtil.i("s logout sdk");
		loginTimesTamp = 0;
		YSDKApi.logout();
		TfzSDK.getInstance().onLogout();
	}

	/**
	 * Only the neutral button ends the game: it logs out, clears isSecondLogin, finishes the
	 * activity and ends the process with System.exit(0). The positive button and cancelling just
	 * close the dialog.
	 */
	@Override
	protected void exit() {
		LogUtil.i("s exit sdk");
		AlertDialog.Builder builder = new AlertDialog.Builder(TfzSDK.getInstance().getContext());
		builder.setTitle("退出确认");
		builder.setMessage("主人，现在还早，要不要再玩一会？");
		builder.setCancelable(true);
		builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				YSDKApi.logout();
				isSecondLogin = false;
				TfzSDK.getInstance().getContext().finish();
				System.exit(0);
			}
		});
		builder.show();
	}

	private UserLoginRet ret;

	@Override
	protected void getTokenSuccess() {
	}

	/**
	 * The first argument is compared with queryPath and callbackPath to tell which request
	 * answered; a reply matching neither is ignored. Example: balance 500 with ratio "10" shows
	 * 50. For price "30" the user can pay fully through chargeWhenPaySuccess; for price "60" the
	 * user can spend the 500 and recharge the rest through payInternal(500).
	 */
	@Override
	public <T> void onSuccess(String s, T t) {
		LogUtil.i("s = " + s + "  t = " + t);
		hideProgressDialog(TfzSDK.getInstance().getContext());
		if (s.equals(queryPath)) {
			try {
				JSONObject json = new JSONObject((String) t);
				String status = json.optString("status");
				// Any other status ends the flow once the progress dialog is hidden, and a balance
				// of 0 or less goes straight to payInternal(0).
				if (status.equals("0")) {
					final int balance = Integer.parseInt(json.optString("balance"));
					if (balance > 0) {
						// Integer division truncates, so balance 55 with ratio "10" shows 5. A
						// ratio of "0" throws, and the catch below reports it as a pay failure.
						int showBalance = balance / Integer.valueOf(ratio);
						if (showBalance >= Float.valueOf(payData.getPrice())) {
							showAlertDialog("购买确认", "您当前拥有" + showBalance + "元余额，是否使用余额支付？", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									chargeWhenPaySuccess();
								}
							});
						} else {
							showAlertDialog("购买确认", "您当前拥有" + showBalance + "元余额，是否使用这部分余额？", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									payInternal(balance);
								}
							});
						}
					} else {
						payInternal(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TfzSDK.getInstance().onResult(11, "pay failed:" + e);
			}

		} else if (s.equals(callbackPath)) {
			try {
				JSONObject json = new JSONObject((String) t);
				// optInt returns 0 when status is missing, so that case is also reported as
				// success.
				int status = json.optInt("status");
				LogUtil.i("status = " + status);
				if (status == 0) {
					TfzSDK.getInstance().onResult(10, "pay sucess");
				} else {
					TfzSDK.getInstance().onResult(11, "pay failed:" + json.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only hides the progress dialog; neither request reports a result on failure.
	 */
	@Override
	public <T> void onFailed(String s, T t) {
		hideProgressDialog(TfzSDK.getInstance().getContext());
	}

	/**
	 * The positive button runs the given action. The neutral cancel button ignores the balance and
	 * recharges the full amount through payInternal(0).
	 */
	private void showAlertDialog(String title, String msg, DialogInterface.OnClickListener positvieOnClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(TfzSDK.getInstance().getContext());
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setPositiveButton("确  定", positvieOnClickListener);
		builder.setNeutralButton("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				payInternal(0);
			}
		});
		builder.show();
	}

	/**
	 * Runs on the main thread. It encodes the coinIconName drawable as PNG bytes and subtracts
	 * balance from gameCoin ("600" minus 500 gives "100"). It then starts YSDKApi.recharge in
	 * zoneID with the order id, and the result arrives in YSDKCallback.OnPayNotify. If gameCoin is
	 * not an integer, the subtraction is skipped and the old value is sent.
	 */
	public void payInternal(final int balance) {
		Log.d("350", "payInternal Start");
		TfzSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				boolean isCanChange;
				if (!fixedPay) {
					isCanChange = true;
				} else {
					isCanChange = false;
				}
				int resID = ResUtil.getDrawableId(TfzSDK.getInstance().getContext(), coinIconName);
				Bitmap bmp = BitmapFactory.decodeResource(TfzSDK.getInstance().getContext().getResources(),
						resID);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] resData = baos.toByteArray();
				try {
					gameCoin = String.valueOf(Integer.valueOf(gameCoin) - balance);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.i("now ysdkpay is begin");
				LogUtil.i("zoneID : " + zoneID);
				LogUtil.i("savedValue : " + gameCoin);
				LogUtil.i("isCanChange : " + isCanChange);
				LogUtil.i("resData : " + resData);
				LogUtil.i("payData.getOrderID() : " + payData.getOrderID());
				YSDKApi.recharge(zoneID, gameCoin, isCanChange, resData, payData.getOrderID(), new YSDKCallback());
			}
		});
	}
}
