package com.ixviza.sdk;

import android.os.Bundle;

/**
 * 支付应用返回结果的接收者
 */
public interface IPayObject {

	/**
	 * 支付应用返回时调用
	 *
	 * @param data
	 *            ：支付应用返回的数据
	 */
	void onResult(Bundle data);
}
