package com.game.shycjdb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IFDSDKListener;
import com.bridevan.sdk.InitResult;
import com.bridevan.sdk.PayResult;
import com.bridevan.sdk.SDKParams;
import com.ixviza.sdk.IxvizaActivity;
import com.ixviza.server.IxvizaServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The game that hosts the plug-in through the FD framework, with Android's part done under
 * Robolectric: it starts the Ixviza server stand-in, gives FDSDK the game activity and the plug-in's
 * params (Url pointing at the stand-in), prints each result that FDSDK hands it, and starts the
 * activity that the plug-in asks Android for.
 */
public class GameHost implements IFDSDKListener {

	public static final String APP_KEY = "example-app-key";

	public final IxvizaServer server;
	public final Activity game;
	/** Every result FDSDK handed the game, in order, as "method value". */
	public final List<String> results = new ArrayList<String>();

	/** settings: key, value pairs that replace the default params */
	public GameHost(String... settings) throws IOException {
		server = new IxvizaServer(APP_KEY);
		Map<String, String> params = new HashMap<String, String>();
		params.put("GameID", "1001");
		params.put("AppKey", APP_KEY);
		params.put("Url", server.getUrl());
		params.put("CPID", "2001");
		params.put("ChannelID", "3001");
		params.put("ShowInviteCode", "true");
		params.put("ShowOtherLogin", "false");
		params.put("Flag", "true");
		for (int i = 0; i < settings.length; i += 2) {
			params.put(settings[i], settings[i + 1]);
		}
		game = Robolectric.buildActivity(Activity.class).setup().get();
		FDSDK.getInstance().init(game, new SDKParams(params));
		FDSDK.getInstance().setSDKListener(this);
	}

	/** Starts the activity that the plug-in last asked Android for, and prints its screen. */
	public IxvizaActivity nextScreen() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		IxvizaActivity activity = Robolectric.buildActivity(IxvizaActivity.class, intent).setup().get();
		System.out.println("screen: " + screen(activity));
		return activity;
	}

	/** The name of the layout that the activity shows. */
	public static String screen(Activity activity) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return activity.getResources().getResourceEntryName(view.getId());
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Runs the main looper, where the server's answers and the timers' ticks arrive, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the n-th result (from 1) and gives it. */
	public String waitForResult(final int n) {
		waitFor(() -> results.size() >= n);
		return results.get(n - 1);
	}

	private void result(String method, Object value) {
		results.add(method + " " + value);
		System.out.println("FDSDK " + method + " " + value);
	}

	@Override
	public void onResult(int code, String msg) {
		result("onResult", code + " " + msg);
	}

	@Override
	public void onInitResult(InitResult result) {
		result("onInitResult", result.supportSwitchAccount);
	}

	@Override
	public void onLoginResult(String result) {
		result("onLoginResult", result);
	}

	@Override
	public void onSwitchAccount(String result) {
		result("onSwitchAccount", result);
	}

	@Override
	public void onLogout() {
		result("onLogout", "");
	}

	@Override
	public void onPayResult(PayResult result) {
		result("onPayResult", result);
	}
}
