package com.ralrirex.game.sdk;

public interface TfzPay extends TfzPlugin {

	/**
	 * Marks this plugin as the pay type, value 2.
	 */
	int PLUGIN_TYPE = TfzConstants.PLUGIN_TYPE_PAY;

	/**
	 * 发起支付请求
	 *
	 * @param payParams 充值参数
	 */
	void pay(TfzPayParams payParams);
}
