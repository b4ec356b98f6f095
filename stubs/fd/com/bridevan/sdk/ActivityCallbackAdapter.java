package com.bridevan.sdk;

import android.content.Intent;

/**
 * Stand-in for the FD framework's activity callback: the game activity's lifecycle as FDSDK forwards
 * it; each method does nothing unless the plug-in overrides it.
 */
public class ActivityCallbackAdapter {

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
