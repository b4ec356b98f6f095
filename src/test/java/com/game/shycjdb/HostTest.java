package com.game.shycjdb;

import static com.game.shycjdb.GameHost.click;
import static com.game.shycjdb.GameHost.type;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.bridevan.sdk.IxvizaSDK;
import com.bridevan.sdk.IxvizaUser;
import com.ixviza.sdk.IxvizaActivity;
import com.ixviza.sdk.IxvizaSdk;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test is a new game process that hosts the plug-in, with the Ixviza server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	protected GameHost host;
	protected IxvizaUser user;

	@Before
	public void newProcess() throws Exception {
		// Robolectric keeps statics between tests: the plug-in's singletons start empty as in a new process
		for (Class<?> type : new Class<?>[] { IxvizaSDK.class, IxvizaSdk.class }) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		host = new GameHost();
	}

	@After
	public void stopServer() {
		host.server.stop();
	}

	/** A game with these settings in place of the default one. */
	protected void restart(String... settings) throws Exception {
		host.server.stop();
		host = new GameHost(settings);
		user = null;
	}

	/** The framework creates the plug-in, which inits the SDK, and calls login(): the screen it opens. */
	protected IxvizaActivity login() {
		if (user == null) {
			user = new IxvizaUser(host.game);
		}
		user.login();
		return host.nextScreen();
	}

	/** A new player registers by user name from the hand-login screen, which logs in. */
	protected void register(String account, String password) {
		IxvizaActivity screen = login();
		click(screen, R.id.tv_quick_register);
		type(screen, R.id.et_input_username, account);
		type(screen, R.id.et_input_login_password, password);
		click(screen, R.id.btn_register_user);
		GameHost.waitFor(screen::isFinishing);
	}

	/** The player opens the user centre. */
	protected IxvizaActivity userCenter() {
		IxvizaSdk.getInstance().showUserCenter();
		GameHost.waitFor(() -> shadowOf(host.game).peekNextStartedActivity() != null);
		return host.nextScreen();
	}

	protected static String text(IxvizaActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Binds the phone from the user centre, which shows it again. */
	protected void bindPhone(IxvizaActivity center, String phone) {
		click(center, R.id.btn_change_mobile);
		type(center, R.id.et_input_phone_number, phone);
		verifyCode(center, phone);
		click(center, R.id.btn_next_step);
		GameHost.waitFor(() -> GameHost.screen(center).equals("hw_personal_center"));
	}

	/** Asks for a verify code on the screen and types the one that the phone got. */
	protected void verifyCode(IxvizaActivity screen, String phone) {
		click(screen, R.id.btn_obtain_verifycode);
		GameHost.waitFor(() -> host.server.getCode(phone) != null);
		type(screen, R.id.et_input_verifycode, host.server.getCode(phone));
	}
}
