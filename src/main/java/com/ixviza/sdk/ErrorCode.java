package com.ixviza.sdk;

/**
 * 服务器返回的错误码
 */
public final class ErrorCode {

	/** 成功；请求失败时为 -1 */
	public static final int SUCCESS = 0;
}
