/*
 * Checks how the plug-in's entry points behave around init. Creating IxvizaUser inits the SDK from
 * the host's params. A login asked for before init waits until init ends. Pay is refused before
 * init and reports a missing network after it.
 */
package com.bridevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.game.shycjdb.GameHost;
import com.game.shycjdb.HostTest;
import com.game.shycjdb.R;
import com.ixviza.sdk.InitParam;
import com.ixviza.sdk.IxvizaActivity;
import com.ixviza.sdk.IxvizaSdk;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class IxvizaSDKTest extends HostTest {

	@Test
	public void creatingTheUserInitsTheSdkAndLoginOpensHandLogin() {
		IxvizaActivity screen = login();
		assertEquals("hw_login_hand", GameHost.screen(screen));
		// the screens give their fields the SDK's cursor
		assertEquals(R.drawable.hw_text_cursor, (int) ReflectionHelpers.getField(screen.findViewById(R.id.et_account), "mCursorDrawableRes"));
		// Init reports twice, in this order: onResult with code 1, then onInitResult saying that
		// switching accounts is not supported.
		assertEquals(Arrays.asList("onResult 1 anfeng sdk init success", "onInitResult false"), host.results);
		InitParam param = IxvizaSdk.getInstance().getInitParam();
		// These InitParam fields come from the host's SDKParams: Url is the server's url, GameID
		// is 1001 and ShowInviteCode is true.
		assertEquals(host.server.getUrl(), param.url);
		assertEquals("1001", param.gameId);
		assertTrue(param.showInviteCode);
	}

	@Test
	public void loginBeforeInitRunsOnceInitEnds() {
		IxvizaSDK.getInstance().login(host.game);
		// Nothing starts while the SDK is not inited; creating the user below runs init, which
		// then opens the login that was held.
		assertNull(shadowOf(host.game).getNextStartedActivity());
		new IxvizaUser(host.game);
		assertEquals("hw_login_hand", GameHost.screen(host.nextScreen()));
	}

	@Test
	public void payNeedsInitAndLoginAndPayNeedTheNetwork() {
		IxvizaSDK.getInstance().pay(host.game, new PayParams());
		assertEquals("onResult 2 The sdk is not inited.", host.results.get(0));

		IxvizaUser user = new IxvizaUser(host.game);
		// A null active network makes the device look offline to the SDK.
		shadowOf((ConnectivityManager) host.game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.results.clear();
		user.login();
		IxvizaSDK.getInstance().pay(host.game, new PayParams());
		String offline = "onResult 0 The network now is unavailable";
		// Login and pay each report code 0 with the same message, and neither of them opens a
		// screen.
		assertEquals(Arrays.asList(offline, offline), host.results);
		assertNull(shadowOf(host.game).getNextStartedActivity());
	}
}
