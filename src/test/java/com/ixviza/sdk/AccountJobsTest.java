/*
 * Drives the account screens from end to end against the local server. It covers hand login, auto
 * login and its count-down, registering by name or by phone, finding a password, binding a phone
 * and logging out from the user centre, and refused requests. Each test types into fields and
 * clicks views by id, then runs the main looper until a toast, a layout or a listener result
 * appears. Results are cleared before the step under test, so waitForResult(2) reads the second
 * result that this step produces.
 */
package com.ixviza.sdk;

import static com.game.shycjdb.GameHost.click;
import static com.game.shycjdb.GameHost.screen;
import static com.game.shycjdb.GameHost.type;
import static com.game.shycjdb.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.bridevan.sdk.IxvizaUser;
import com.game.shycjdb.HostTest;
import com.game.shycjdb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends HostTest {

	/**
	 * The SDK saves the logged-in account and its password here, under the keys account and
	 * password.
	 */
	private SharedPreferences loginInfo() {
		return host.game.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void handLoginSavesTheAccountAndReportsTheSession() {
		register("hand1", "pw1");
		// the same player on a device with nothing saved
		loginInfo().edit().clear().commit();
		IxvizaActivity screen = login();
		type(screen, R.id.et_account, "hand1");
		type(screen, R.id.et_login_password, "pw1");
		host.results.clear();
		click(screen, R.id.btn_login);
		assertTrue(host.waitForResult(2).startsWith("onLoginResult sessionId="));
		// The password typed by hand is saved as it was typed.
		assertEquals("pw1", loginInfo().getString("password", null));
		// A successful login finishes the login activity.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void autoLoginCountsDownLogsInNowOrSwitches() {
		register("auto1", "pw1");
		IxvizaActivity screen = login();
		// Because register saved an account, login() opens the auto-login screen, which shows that
		// account's name.
		assertEquals("hw_login_automatic", screen(screen));
		assertEquals("auto1", text(screen, R.id.tv_passport_name));
		host.results.clear();
		// The button counts down the seconds left; once it shows 2, the login follows without a
		// click.
		waitFor(() -> text(screen, R.id.btn_after_seconds).equals("2秒后将自动登录"));
		assertTrue(host.waitForResult(2).startsWith("onLoginResult sessionId="));

		// leaving the screen with the back key stops its count-down
		user.login();
		// The activity is built through a controller, so the test can pause, stop and destroy it
		// after the back key.
		ActivityController<IxvizaActivity> left = Robolectric.buildActivity(IxvizaActivity.class, shadowOf(host.game).getNextStartedActivity()).setup();
		host.results.clear();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// Waiting 4 seconds gives any timer still running time to log in; an empty result list
		// means the count-down stopped.
		long end = System.currentTimeMillis() + 4000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(0, host.results.size());

		IxvizaActivity now = login();
		host.results.clear();
		// Clicking the count-down button logs in at once.
		click(now, R.id.btn_after_seconds);
		assertTrue(host.waitForResult(2).startsWith("onLoginResult sessionId="));

		IxvizaActivity other = login();
		// Switching account puts hand login in place of auto login, in the same activity.
		click(other, R.id.btn_switch_passport);
		assertEquals("hw_login_hand", screen(other));
	}

	@Test
	public void registerByUserNameLogsInWithTheInviteCodeRowOnlyWhenSet() throws Exception {
		// Restarting with ShowInviteCode false removes the invite-code row from the register form.
		restart("ShowInviteCode", "false");
		IxvizaActivity hidden = login();
		click(hidden, R.id.tv_quick_register);
		assertEquals(View.GONE, hidden.findViewById(R.id.ll_et_invitecode).getVisibility());

		// Default params have ShowInviteCode true, so the row shows.
		restart();
		IxvizaActivity screen = login();
		click(screen, R.id.tv_quick_register);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_et_invitecode).getVisibility());
		type(screen, R.id.et_input_username, "reg1");
		type(screen, R.id.et_input_login_password, "pw1");
		type(screen, R.id.et_input_invitecode, "INVITE");
		host.results.clear();
		click(screen, R.id.btn_register_user);
		assertTrue(host.waitForResult(2).startsWith("onLoginResult sessionId="));
		// The new account name becomes the saved account.
		assertEquals("reg1", loginInfo().getString("account", null));
	}

	@Test
	public void registerByPhoneCountsDownChecksTheCodeAndSetsAPassword() {
		IxvizaActivity screen = login();
		click(screen, R.id.tv_quick_register);
		click(screen, R.id.tv_register_phone);
		type(screen, R.id.et_input_phone_number, "13800000001");
		verifyCode(screen, "13800000001");
		// After a code is sent, the button counts down and ignores clicks; the test waits until it
		// shows 59 seconds.
		waitFor(() -> text(screen, R.id.btn_obtain_verifycode).equals("59秒后重新发送"));
		assertFalse(screen.findViewById(R.id.btn_obtain_verifycode).isClickable());
		// The code the server sent is kept so that it can be typed after the wrong one.
		String code = host.server.getCode("13800000001");
		// a wrong code lets a new one be asked for
		type(screen, R.id.et_input_verifycode, "wrong");
		click(screen, R.id.btn_next_step);
		// A wrong code brings a toast and makes the send button clickable again.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.btn_obtain_verifycode).isClickable());
		type(screen, R.id.et_input_verifycode, code);
		click(screen, R.id.btn_next_step);
		// The right code switches the same activity to the set-password layout.
		waitFor(() -> screen(screen).equals("hw_register_phone_set_password"));
		type(screen, R.id.et_input_login_password, "pw1");
		host.results.clear();
		click(screen, R.id.btn_phone_sure_register);
		assertTrue(host.waitForResult(2).startsWith("onLoginResult sessionId="));
		// After a phone registration, the phone number is the saved account.
		assertEquals("13800000001", loginInfo().getString("account", null));
	}

	@Test
	public void findPasswordFromTheUserCentreSetsANewOneAndSwitchesAccount() {
		register("find1", "pw1");
		IxvizaActivity center = userCenter();
		// Finding a password needs a bound phone, so the test binds one first.
		bindPhone(center, "13800000002");
		click(center, R.id.btn_modify_psw);
		// the account name stands for its bound phone
		type(center, R.id.et_input_user_or_phone, "find1");
		verifyCode(center, "13800000002");
		click(center, R.id.btn_next);
		waitFor(() -> screen(center).equals("hw_find_password_set_new_password"));
		// The new-password layout shows the phone that was found from the account name.
		assertEquals("13800000002", text(center, R.id.tv_show_phone_number));
		type(center, R.id.et_set_login_password, "pw2");
		host.results.clear();
		click(center, R.id.btn_sure);
		// A new password is reported through onSwitchAccount, not onLoginResult, and it replaces
		// the saved password.
		assertTrue(host.waitForResult(2).startsWith("onSwitchAccount sessionId="));
		assertEquals("pw2", loginInfo().getString("password", null));
	}

	@Test
	public void findPasswordLetsTheCodeBeAskedForAgainWhenNoPhoneIsFound() throws Exception {
		IxvizaActivity screen = login();
		click(screen, R.id.tv_forget);
		type(screen, R.id.et_input_user_or_phone, "nobody");
		click(screen, R.id.btn_obtain_verifycode);
		// For an unknown account the toast explains, and the send button stays usable.
		waitFor(() -> "该账户不存在或没有绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.btn_obtain_verifycode).isClickable());

		// the lookup itself fails
		restart("AppKey", "not-the-app-key");
		IxvizaActivity refused = login();
		click(refused, R.id.tv_forget);
		type(refused, R.id.et_input_user_or_phone, "nobody");
		click(refused, R.id.btn_obtain_verifycode);
		waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(refused.findViewById(R.id.btn_obtain_verifycode).isClickable());
	}

	@Test
	public void userCentreShowsTheAccountAndAsksForAPhoneBeforeAPasswordChange() {
		// before any login it opens the hand-login screen
		user = new IxvizaUser(host.game);
		// Creating the user only inits the SDK; with no session, showUserCenter opens hand login.
		assertEquals("hw_login_hand", screen(userCenter()));
		register("center1", "pw1");
		IxvizaActivity center = userCenter();
		assertEquals("center1", text(center, R.id.hw_tv_account));
		// An account with no phone shows 未绑定; a password change is refused with a toast, and the
		// centre layout stays.
		assertEquals("未绑定", text(center, R.id.hw_tv_mobile));
		click(center, R.id.btn_modify_psw);
		assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
		assertEquals("hw_personal_center", screen(center));
	}

	@Test
	public void bindPhoneShowsItNowAndInTheNextUserCentre() {
		register("bind1", "pw1");
		IxvizaActivity center = userCenter();
		bindPhone(center, "13800000003");
		assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000003", text(center, R.id.hw_tv_mobile));
		// After binding, the centre shows the number at once and hides the bind button; the next
		// user centre shows the number too.
		assertEquals(View.GONE, center.findViewById(R.id.btn_change_mobile).getVisibility());
		assertEquals("13800000003", text(userCenter(), R.id.hw_tv_mobile));
	}

	@Test
	public void logoutFromTheUserCentreOrTheGameReportsIt() {
		register("out1", "pw1");
		IxvizaActivity center = userCenter();
		host.results.clear();
		click(center, R.id.btn_logout);
		// Logging out from the centre reports onLogout with an empty value and closes the centre.
		assertEquals("onLogout ", host.waitForResult(1));
		assertTrue(center.isFinishing());

		click(login(), R.id.btn_after_seconds);
		// The results were not cleared, so there are 3: the logout before plus 2 from this login;
		// the game's logout then makes the 4th.
		waitFor(() -> host.results.size() == 3);
		IxvizaSdk.getInstance().logout();
		assertEquals("onLogout ", host.waitForResult(4));
	}

	@Test
	public void emptyFieldsServerErrorsAndAWrongAppKeyLogNobodyIn() throws Exception {
		IxvizaActivity screen = login();
		// Empty fields get a toast before any request is made.
		click(screen, R.id.btn_login);
		assertEquals("用户名(手机号)和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_account, "nobody");
		type(screen, R.id.et_login_password, "pw1");
		click(screen, R.id.btn_login);
		// An account the server doesn't know is refused with 用户名或密码错误.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		restart("AppKey", "not-the-app-key");
		IxvizaActivity refused = login();
		click(refused, R.id.tv_quick_register);
		type(refused, R.id.et_input_username, "reg2");
		type(refused, R.id.et_input_login_password, "pw1");
		click(refused, R.id.btn_register_user);
		waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());
		// Only init's two results are there, so the refused register logged nobody in and left the
		// screen open.
		assertEquals(2, host.results.size());
	}
}
