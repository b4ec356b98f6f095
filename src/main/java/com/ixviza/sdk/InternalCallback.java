package com.ixviza.sdk;

import android.os.Bundle;

/**
 * SDK内部操作的回调
 *
 */
public abstract class InternalCallback {

	/**
	 * 操作结束后调用此回调函数
	 *
	 * @param errorCode
	 *            ：结果码
	 * @param data
	 *            ：返回的数据
	 */
	public void onResult(final int errorCode, final Bundle data) {
	}
}
