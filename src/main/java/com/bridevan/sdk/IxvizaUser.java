/*
 * User plugin that starts the shared SDK wrapper with FDSDK's parameters when it is built, and
 * forwards login to it.
 */
package com.bridevan.sdk;

import android.app.Activity;

import com.bridevan.sdk.utils.Arrays;

public class IxvizaUser extends FDUserAdapter {
	private String[] supportedMethods = { "login" };
	private Activity context;

	public IxvizaUser(Activity context) {
		this.context = context;
		IxvizaSDK.getInstance().initSDK(this.context,
				FDSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		IxvizaSDK.getInstance().login(context);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Only "login" is listed as supported.
		return Arrays.contain(supportedMethods, methodName);
	}
}
