package com.ixviza.sdk;

/**
 * 登录回调
 *
 */
public abstract class LoginCallback {

	/**
	 * 当登录结束后调用此回调函数
	 *
	 * @param errorCode
	 *            ：登录结果码
	 * @param sessionId
	 *            ：登录返回的sessionId
	 */
	
    public void onResult(final int errorCode, final String sessionId) {
    	
    };
}
