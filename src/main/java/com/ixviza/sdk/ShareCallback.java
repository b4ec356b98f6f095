/*
 * Base for share-finished listeners; override onResult, whose default does nothing.
 */
package com.ixviza.sdk;

public abstract class ShareCallback {

	/**
	 * 分享结束后调用此回调函数。
	 */
	public void onResult() {
	};
}
