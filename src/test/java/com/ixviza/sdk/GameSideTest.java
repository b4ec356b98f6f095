/*
 * Calls the plug-in as the game does after a registered login. It checks the pay desk and its web
 * page, the float window as the game pauses, resumes and is touched, placing the button on demand,
 * and destroy. The float window is found by the float button's id among the views that
 * Robolectric's window manager holds.
 */
package com.ixviza.sdk;

import static com.game.shycjdb.GameHost.screen;
import static com.game.shycjdb.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IxvizaSDK;
import com.bridevan.sdk.PayParams;
import com.game.shycjdb.HostTest;
import com.game.shycjdb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the game calls after a login: pay, the float button through its lifecycle, destroy. */
public class GameSideTest extends HostTest {

	/**
	 * Two items at 600 fen each make 1200 fen, so the desk shows a total of 12.0 yuan.
	 */
	private static PayParams gems() {
		PayParams params = new PayParams();
		params.setProductName("60元宝");
		params.setPrice(600);
		params.setBuyNum(2);
		return params;
	}

	/** The float service's window, null when it has none. */
	private static View floatWindow() {
		Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			// Only the float service's window holds a view with float_id.
			if (view.findViewById(R.id.float_id) != null) {
				return view;
			}
		}
		return null;
	}

	private static void touch(View button, int action, float x, float y) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void payShowsTheDeskAndPlacesTheOrderAsAnUnpaidPage() {
		register("payer1", "pw1");
		IxvizaSDK.getInstance().pay(host.game, gems());
		IxvizaActivity desk = host.nextScreen();
		assertEquals("60元宝", text(desk, R.id.tv_goods_name));
		assertEquals("12.0", text(desk, R.id.tv_total));
		assertEquals("1元 = 10元宝", text(desk, R.id.tv_ratio));
		ListView ways = desk.findViewById(R.id.vw_p_desk);
		// Row 0 is WeChat pay, which only shows a toast when WeChat isn't installed.
		ways.performItemClick(null, 0, 0);
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

		// Row 1 is Alipay, which switches the desk to the web layout.
		ways.performItemClick(null, 1, 1);
		waitFor(() -> screen(desk).equals("hw_wap_p"));
		// The page is loaded as data, not from a url, and lists the product, the total, Alipay and
		// the unpaid state.
		String page = shadowOf((WebView) desk.findViewById(R.id.web_view)).getLastLoadData().data;
		assertTrue(page, page.contains("60元宝") && page.contains("12.0") && page.contains("支付宝") && page.contains("未支付"));
	}

	@Test
	public void floatButtonFollowsTheGameDragsAndOpensTheUserCentre() {
		register("float1", "pw1");
		View window = floatWindow();
		// FDSDK passes pause and resume to the plug-in's activity callback, which hides and shows
		// the window.
		FDSDK.getInstance().onPause();
		assertEquals(View.INVISIBLE, window.getVisibility());
		FDSDK.getInstance().onResume();
		assertEquals(View.VISIBLE, window.getVisibility());

		View button = window.findViewById(R.id.float_id);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		// the window type that Android 8.0 and later let an app lay over others
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
		int x = params.x;
		int y = params.y;
		// A drag from (10,10) to (60,90) moves the window by the difference, 50 right and 80 down,
		// and opens nothing.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_MOVE, 60, 90);
		touch(button, MotionEvent.ACTION_UP, 60, 90);
		params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(x + 50, params.x);
		assertEquals(y + 80, params.y);
		assertNull(shadowOf(host.game).getNextStartedActivity());

		// A move of only 2 pixels between down and up counts as a tap, which opens the user
		// centre.
		touch(button, MotionEvent.ACTION_DOWN, 20, 20);
		touch(button, MotionEvent.ACTION_UP, 22, 22);
		waitFor(() -> shadowOf(host.game).peekNextStartedActivity() != null);
		assertEquals("hw_personal_center", screen(host.nextScreen()));
	}

	@Test
	public void createFloatButtonPlacesItOnceTheServiceConnects() throws Exception {
		// With Flag false, login makes no float window; createFloatButton adds one once the
		// service connects.
		restart("Flag", "false");
		register("float2", "pw1");
		assertNull(floatWindow());
		IxvizaSdk.getInstance().createFloatButton(100, 200);
		waitFor(() -> floatWindow() != null);
		View window = floatWindow();
		View button = window.findViewById(R.id.float_id);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		// The given point becomes the button's centre: x is 100 minus half the measured width, and
		// y is found the same way.
		assertEquals(100 - button.getMeasuredWidth() / 2, params.x);
		assertEquals(200 - button.getMeasuredHeight() / 2, params.y);
	}

	@Test
	public void destroyUnbindsTheFloatServiceAndDropsTheSession() {
		register("gone1", "pw1");
		// Destroy removes the float window on the main looper; afterwards pay asks for a login and
		// opens no desk.
		FDSDK.getInstance().onDestroy();
		waitFor(() -> floatWindow() == null);
		IxvizaSDK.getInstance().pay(host.game, gems());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.game).getNextStartedActivity());
	}
}
