package com.bridevan.sdk;

/**
 * Stand-in for the FD framework's listener, which the game sets on FDSDK to receive the plug-in's
 * results.
 */
public interface IFDSDKListener {

	void onResult(int code, String msg);

	void onInitResult(InitResult result);

	void onLoginResult(String result);

	void onSwitchAccount(String result);

	void onLogout();

	void onPayResult(PayResult result);
}
