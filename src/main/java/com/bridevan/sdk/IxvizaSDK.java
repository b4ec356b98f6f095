/*
 * Bridges the ixviza platform SDK to the FDSDK framework through one shared instance. initSDK
 * copies channel settings into fields, registers activity lifecycle hooks that show, hide and
 * destroy the floating button, builds the platform init parameters with a logout hook, then marks
 * itself inited and reports to FDSDK. login is deferred until init has finished, and both login
 * and pay stop early when the network is down. Platform callbacks turn results into FDSDK result
 * codes and login or pay events.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ixviza.sdk.ErrorCode;
import com.ixviza.sdk.IxvizaSdk;
import com.ixviza.sdk.InitParam;
import com.ixviza.sdk.LoginCallback;
import com.ixviza.sdk.LoginParam;
import com.ixviza.sdk.LogoutCallback;
import com.ixviza.sdk.PayCallback;
import com.ixviza.sdk.PayParam;

public class IxvizaSDK {

	/**
	 * Declaration order matters: login and isInited compare ordinals, so every state from
	 * StateInited onward counts as inited.
	 */
	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
		}

	private static IxvizaSDK instance;

	private IxvizaSDK() {
	}

	/**
	 * 获取单例对象
	 */
	public static IxvizaSDK getInstance() {
		if (instance == null)
			instance = new IxvizaSDK();
		return instance;
	}
	
	private SDKState state = SDKState.StateDefault;
	/**
	 * Set when login is asked for before init finishes; initSDK clears it and then runs the
	 * deferred login.
	 */
	private boolean loginAfterInit = false;

	private String gameID;
	private String appKey;
	private String cpID;
	private String channelID;
	private String url;
	private boolean showInviteCode;
	private String qqAppID;
	private String qqAppKey;
	private String wxAppID;
	private String wxAppKey;
	private boolean showOtherLogin;
	private String offerID;
	/**
	 * Read from the "Flag" parameter; when true, the first successful login creates the floating
	 * button.
	 */
	private boolean flag;

	private void parseSDKParams(SDKParams params) {
		gameID = params.getString("GameID");
		appKey = params.getString("AppKey");
		url = params.getString("Url");
		cpID = params.getString("CPID");
		channelID = params.getString("ChannelID");
		showInviteCode = params.getBoolean("ShowInviteCode");
		showOtherLogin = params.getBoolean("ShowOtherLogin");
		offerID = params.getString("OfferID");
		qqAppID = params.getString("QQAppID");
		qqAppKey = params.getString("QQAppKey");
		wxAppID = params.getString("WXAppID");
		wxAppKey = params.getString("WXAppKey");
		flag = params.getBoolean("Flag");
	}

	/**
	 * Parameters must be parsed before the no-argument initSDK runs, because that method copies
	 * these fields into InitParam.
	 */
	public void initSDK(final Activity context, final SDKParams params) {
		parseSDKParams(params);
		initSDK(context);
	}

	public void initSDK(final Activity context) {
		// A second call while init is running is ignored, but a call after init has finished runs
		// init again.
		if (state == SDKState.StateIniting) {
			return;
		}
		state = SDKState.StateIniting;

		// 设置生命周期回调
		FDSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onResume() {
				// 显示浮点窗口
				IxvizaSdk.getInstance().showFloatButton(true);
			}

			@Override
			public void onPause() {
				IxvizaSdk.getInstance().showFloatButton(false);
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onDestroy() {
				// 销毁
				IxvizaSdk.getInstance().destroy();
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
			}

		});

		InitParam param = new InitParam();
		param.gameId = gameID;
		param.appKey = appKey;
		param.cpId = cpID;
		param.channelId = channelID;

		param.url = url;
		param.showInviteCode = showInviteCode;

		param.qqAppID = qqAppID;
		param.qqAppKey = qqAppKey;

		param.wxAppID = wxAppID;
		param.wxAppKey = wxAppKey;

		param.showOtherLogin = showOtherLogin;
		param.logoutCallback = new LogoutCallback() {

			/**
			 * 需要注销时的回调函数
			 * 
			 * @param accountName
			 *            帐号名
			 */
			@Override
			public void onResult(String accountName) {
				FDSDK.getInstance().onLogout();
			}
		};

		IxvizaSdk.getInstance().init(context, param);

		// Set before the results are sent and the flag is checked, so the deferred login below
		// passes its state check.
		state = SDKState.StateInited;
		
		FDSDK.getInstance().onResult(1,
				"anfeng sdk init success");
		InitResult result = new InitResult(false);
		FDSDK.getInstance().onInitResult(result);
		if (loginAfterInit) {
			loginAfterInit = false;
			login(context);
		}
	}

	public void login(final Activity context) {

		// Before init the request is remembered instead of sent: in StateDefault or StateIniting,
		// loginAfterInit becomes true and initSDK calls login once it reaches StateInited.
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			loginAfterInit = true;
			return;
		}

		// 网络是否可用,可用才可以使用平台功能.
		if (!SDKTools.isNetworkAvailable(context)) {
			FDSDK.getInstance().onResult(0,
					"The network now is unavailable");
			return;
		}

		state = SDKState.StateLogin;
		LoginParam param = new LoginParam();

		// 自动登录参数
		param.autoLogin = true;
		param.callback = new LoginCallback() {
			/**
			 * 登录接口回调。
			 */
			@Override
			public void onResult(int errorCode, String sessionID) {
				if (errorCode == ErrorCode.SUCCESS) {
					
					String msg = "sessionId=" + sessionID;
					FDSDK.getInstance().onResult(4, msg);
					// A success that arrives after an earlier login succeeded is treated as an
					// account switch, so the button is not created again and onLoginResult is not
					// sent.
					if(state == SDKState.StateLogined){
						FDSDK.getInstance().onSwitchAccount(msg);	
					}else {
						if(flag){
							// 生成浮点窗口
							IxvizaSdk.getInstance().createFloatButton();
						}
						state = SDKState.StateLogined;
						FDSDK.getInstance().onLoginResult(msg);
					}
					
				} else {
					FDSDK.getInstance().onResult(5,
							"ixviza sdk login failed, code:" + errorCode);
				}
			}
		};

		// 调用login接口
		IxvizaSdk.getInstance().login(param);
	}

	public void pay(final Activity context, final PayParams payParams) {
		// Payment needs a finished init; the login state is not checked here.
		if (!isInited()) {
			FDSDK.getInstance().onResult(2,
					"The sdk is not inited.");
			return;
		}

		// 网络是否可用,可用才可以使用平台功能.
		if (!SDKTools.isNetworkAvailable(context)) {
			FDSDK.getInstance().onResult(0,
					"The network now is unavailable");
			return;
		}

		PayParam payParam = new PayParam();
		payParam.subject = payParams.getProductName();
		// The total is divided by 100, so a price of 600 with a buy count of 2 gives 1200 / 100.0
		// = 12.0 as the amount.
		payParam.amount = payParams.getPrice()
				* payParams.getBuyNum() / 100.0f;
		payParam.cpOrderNo = payParams.getOrderID();

		// 玩家游戏角色id
		payParam.roleId = payParams.getRoleId();
		// 玩家游戏角色名称
		payParam.roleName = payParams.getRoleName();
		// 玩家服务器id
		payParam.serverId = payParams.getServerId();
		// 自定义参数
		payParam.customInfo = payParams.getExtension();

		// 支付回调
		payParam.callback = new PayCallback() {

			@Override
			public void onResult(int error) {
				if (error == ErrorCode.SUCCESS) {
					FDSDK.getInstance().onResult(10,
							"支付成功");
					// Only the product ID, product name and extension are copied into the result
					// passed to onPayResult.
					PayResult pr = new PayResult();
					pr.setProductID(payParams.getProductId());
					pr.setProductName(payParams.getProductName());
					pr.setExtension(payParams.getExtension());
					FDSDK.getInstance().onPayResult(pr);
				} else {
					FDSDK.getInstance().onResult(11,
							"支付失败");
				}
			}
		};

		// 支付接口
		IxvizaSdk.getInstance().pay(payParam);
	}
	
	public boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();		
	}

}
