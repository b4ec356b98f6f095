package com.ixviza.sdk;

import org.json.JSONObject;

/**
 * 服务器请求的回调
 *
 */
public abstract class RequestCallback {

	/**
	 * 请求结束后调用此回调函数
	 *
	 * @param errorCode
	 *            ：服务器返回的结果码，请求失败时为 -1
	 * @param data
	 *            ：服务器返回的 data
	 */
	public void onResult(final int errorCode, final JSONObject data) {
	}
}
