package com.game.shycjdb;

import static com.game.shycjdb.GameHost.click;
import static com.game.shycjdb.GameHost.type;

import com.bridevan.sdk.IxvizaUser;
import com.ixviza.sdk.IxvizaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the example game loads the plug-in as the FD framework does and logs a new player in
 * against the Ixviza server stand-in. Run it with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void start() throws Exception {
		GameHost host = new GameHost();
		// the framework creates the plug-in, which inits the SDK, and asks it to log in
		IxvizaUser user = new IxvizaUser(host.game);
		user.login();
		IxvizaActivity screen = host.nextScreen();

		// no account is saved yet: the player registers one, which logs in
		click(screen, R.id.tv_quick_register);
		System.out.println("screen: " + GameHost.screen(screen));
		type(screen, R.id.et_input_username, "player1");
		type(screen, R.id.et_input_login_password, "secret1");
		click(screen, R.id.btn_register_user);
		GameHost.waitFor(() -> screen.isFinishing());
		host.waitForResult(4);

		// the next login finds the saved account: the auto-login screen, logged in at once
		user.login();
		IxvizaActivity auto = host.nextScreen();
		click(auto, R.id.btn_after_seconds);
		host.waitForResult(6);
		host.server.stop();
	}
}
