package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the FD aggregator framework, the host that loads this plug-in (not served by any
 * registry). It keeps the game activity and the SDKParams that the game gives it, forwards the game
 * activity's lifecycle to the plug-in's activity callback, and hands every result to the game's
 * listener.
 */
public class FDSDK {

	private static FDSDK instance;

	private Activity context;
	private SDKParams sdkParams;
	private ActivityCallbackAdapter activityCallback;
	private IFDSDKListener listener;

	public static FDSDK getInstance() {
		if (instance == null)
			instance = new FDSDK();
		return instance;
	}

	/** The game hands over its activity and the plug-in's params. */
	public void init(Activity context, SDKParams params) {
		this.context = context;
		this.sdkParams = params;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public void setSDKListener(IFDSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	// The game activity's lifecycle, forwarded to the plug-in.

	public void onResume() {
		if (activityCallback != null)
			activityCallback.onResume();
	}

	public void onPause() {
		if (activityCallback != null)
			activityCallback.onPause();
	}

	public void onStop() {
		if (activityCallback != null)
			activityCallback.onStop();
	}

	public void onDestroy() {
		if (activityCallback != null)
			activityCallback.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null)
			activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	// The plug-in's results, handed to the game.

	public void onResult(int code, String msg) {
		if (listener != null)
			listener.onResult(code, msg);
	}

	public void onInitResult(InitResult result) {
		if (listener != null)
			listener.onInitResult(result);
	}

	public void onLoginResult(String result) {
		if (listener != null)
			listener.onLoginResult(result);
	}

	public void onSwitchAccount(String result) {
		if (listener != null)
			listener.onSwitchAccount(result);
	}

	public void onLogout() {
		if (listener != null)
			listener.onLogout();
	}

	public void onPayResult(PayResult result) {
		if (listener != null)
			listener.onPayResult(result);
	}
}
