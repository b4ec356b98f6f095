package com.ixviza.sdk;

/**
 * 注销回调
 *
 */
public abstract class LogoutCallback {
	/**
	 * 当注销时返回此回调函数。<br>
	 *
	 * @param account
	 *            被登出的账号
	 */
	public void onResult(final String account) {
	}

}
