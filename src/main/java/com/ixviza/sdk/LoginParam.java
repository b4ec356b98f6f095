/*
 * Bundles login options: auto-login flag, login type and result callback.
 */
package com.ixviza.sdk;

/**
 * 登录参数。
 *
 */
public final class LoginParam {

	/** 是否自动登录，默认[false] */
	public boolean autoLogin = false;

	/** 登录方式 */
	public int loginType;

	public LoginCallback callback;
}
