/*
 * Static helpers that pack request fields into JSON strings. One builds a recharge query from the
 * player's open id, keys, pf values and zone. The other builds a payment request and adds the
 * current channel taken from TfzSDK.
 */
package com.ralrirex.sdk.control;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.ralrirex.game.sdk.TfzSDK;

import org.json.JSONObject;

public class ResMsg {

	/**
	 * 生成查询充值的请求参数（JSON字符串）
	 *
	 * @param openid
	 * @param openkey
	 * @param pf
	 * @param pfkey
	 * @param zoneid
	 * @return 出错时返回空字符串
	 */
	public static String reqQueryRecharge(String openid, String openkey, String pf, String pfkey, String zoneid) {
		String info = "";
		try {
			JSONObject req = new JSONObject();
			// Unlike the lowercase keys beside it, the open id is stored under the mixed-case key
			// openID.
			req.put("openID", openid);
			req.put("openkey", openkey);
			req.put("pf", pf);
			req.put("pfkey", pfkey);
			req.put("zoneid", zoneid);
			info = req.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	public static String req(String sid, String username, String amount, String extra, String data) {
		String info = "";
		try {
			JSONObject req = new JSONObject();
			req.put("_sid", sid);
			req.put("username", username);
			req.put("amount", amount);
			req.put("extra", extra);
			// cp is not a parameter: it is read from the TfzSDK singleton on every call.
			req.put("cp", TfzSDK.getInstance().getCurrChannel());
			req.put("data", data);
			info = req.toString();
		} catch (Exception e) {
		}

		return info;
	}

	private static ePlatform getPlatform() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return (ret.flag == 0) ? ePlatform.getEnum(ret.platform) : ePlatform.None;
	}
}
