package com.ixviza.sdk;

/**
 * 支付回调
 *
 */
public abstract class PayCallback {

	/**
	 * 支付结束后调用此回调函数
	 *
	 * @param errorCode
	 *            ：支付结果码
	 */
	public void onResult(final int errorCode) {
	}
}
