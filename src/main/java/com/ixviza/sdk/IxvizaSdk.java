/*
 * Single entry point that a host game drives: init stores the Activity, InitParam and the
 * "loginInfo" preferences, and must come first because nearly every other method reads them.
 * login, pay and showUserCenter open IxvizaActivity with a "viewId" extra naming the screen. The
 * do* methods send server calls through post, which adds shared fields, signs the request, shows a
 * loading dialog and hands back the response's data object. Successful logins and registrations
 * keep the session in memory, save credentials through _saveLoginInfo and tell the host through
 * LoginParam's callback. The floating button comes from binding FloatViewService, with its
 * position applied once the connection arrives.
 */
package com.ixviza.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口（单例模式）
 */
public final class IxvizaSdk
{
	/**
	 * Login kinds; login reads them back from preferences, where they are stored as decimal
	 * strings under "loginType".
	 */
	static public int LOGIN_TYPE_NORMAL = 1;
	static public int LOGIN_TYPE_QQ = 2;
	static public int LOGIN_TYPE_WX = 3;
	
	/**
	 * Starts at 0, so createFloatButton does nothing until login or doLogin sets it to
	 * LOGIN_TYPE_NORMAL.
	 */
	private int _loginType;
	private Activity _context;
	private SharedPreferences _sp;
	/**
	 * Kept only in memory; null means not logged in, and pay, showUserCenter and logout check it
	 * before doing anything.
	 */
	private String _sessionId;
	private InitParam _initParam;
	/**
	 * At most one loading dialog exists; a second show request while one is up does nothing, and
	 * the first hide closes it.
	 */
	private Dialog _loadingView;
	private ShareCallback _shareCallback;
	private static IxvizaSdk _instance;
    /**
     * Starts as a default LoginParam so showUserCenter can restart login before the host has
     * called login.
     */
    private LoginParam _loginParam = new LoginParam();
    private FloatViewService _svcFloatButton;
    /**
     * Binding is asynchronous, so the requested position is kept here for onServiceConnected to
     * apply.
     */
    private Point _floatPosition;
    /**
     * Non-null while the float service is bound; it stops a second bind and is cleared by destroy.
     */
    ServiceConnection _svcConn;

    /**
     * 获取单例实例
     */
    static public IxvizaSdk getInstance()
    {
        // Created on the first call; every later call returns the same object.
        if (_instance == null)
            _instance = new IxvizaSdk();
        return _instance;
    }

    public InitParam getInitParam() {
        return _initParam;
    }

    /**
     * 初始化SDK
     *
     * @param context
     *            上下文
     */
    public void init(Activity context, InitParam initParam)
    {
        // The assert runs only when assertions are enabled; the fields set below are required by
        // login, pay, post and the float button code.
        assert(this._context == null && context != null && initParam != null);
        this._context = context;
        this._initParam = initParam;
        _sp = this._context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }

    /**
     * 显示悬浮球
     *
     */
    public void createFloatButton() {
    	// Uses whatever _floatPosition an earlier createFloatButton(x, y) left, or the service's
    	// own left-edge default if none.
    	if (_loginType == LOGIN_TYPE_NORMAL) {
            Intent intent = new Intent(_context, FloatViewService.class);
            _bindFloatViewService(intent);
        }
    }

    public void createFloatButton(int x, int y) {
        if (_loginType == LOGIN_TYPE_NORMAL) {
            Intent intent = new Intent(_context, FloatViewService.class);
            // 服务连接后再设置位置
            _floatPosition = new Point(x, y);
            _bindFloatViewService(intent);
            if (_svcFloatButton != null) {
                _svcFloatButton.setPosition(x, y);
            }
        }
    }

    /**
     * Does nothing until the service has connected.
     */
    public void showFloatButton(boolean visible) {
        if (_svcFloatButton != null) {
            if (visible) {
                _svcFloatButton.show();
            }
            else {
                _svcFloatButton.hide();
            }
        }
    }


    /**
     * 显示登录界面
     * @param loginParam
     */
    public void login(LoginParam loginParam) {
        _loginParam = loginParam;
    	// With nothing saved the default "1" means LOGIN_TYPE_NORMAL.
    	_loginType = Integer.parseInt(_sp.getString("loginType", "1"));

    	String account = _sp.getString("account", null);
    	String password = _sp.getString("password", null);

        Intent intent = new Intent();
    	// Automatic login needs the host to ask for it, a normal saved login, and both a saved
    	// account and password; any miss opens the manual screen.
    	if (_loginParam.autoLogin && _loginType ==  LOGIN_TYPE_NORMAL && account != null && password != null)
    	{
    		// 直接登录
    		intent.putExtra("viewId", "hw_login_automatic");
    		intent.putExtra("account", account);
    		intent.putExtra("password", password);
    	}
    	else {
    		// 显示登录界面
    		intent.putExtra("viewId", "hw_login_hand");
    	}

    	intent.setClass(_context, IxvizaActivity.class);
	    _context.startActivity(intent);
    }

    /**
     * 退出登录
     */
    public void logout()
    {
    	String account = _sp.getString("account", null);
    	String sessionId = _sessionId;
    	// Needs both a saved account and a live session, otherwise nothing is sent; the host hears
    	// the result only through logoutCallback.
    	if (account != null && sessionId != null) {
            doLogout(_context, account, sessionId, null);
        }
    }

    /**
     * 支付订单
     */
    public void pay(PayParam orderParam)
    {
    	String sessionId = _sessionId;
    	// Without a session only a toast is shown and no payment screen opens.
    	if (sessionId == null) {
    		Toast.makeText(_context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
    	}

    	String account = _sp.getString("account", null);

    	// 跳转到支付界面
		Intent intent = new Intent();

		intent.putExtra("viewId", "hw_p_desk");
		intent.putExtra("account", account);
		intent.putExtra("sessionId", sessionId);
		intent.putExtra("cpOrderNo", orderParam.cpOrderNo);
		intent.putExtra("serverId", orderParam.serverId);
		intent.putExtra("roleId", orderParam.roleId);
		intent.putExtra("roleName", orderParam.roleName);
		intent.putExtra("subject", orderParam.subject);
		// The amount is sent as the float's text, e.g. 6 becomes "6.0"; null customInfo and remark
		// become empty strings.
		intent.putExtra("amount", Float.toString(orderParam.amount));
		intent.putExtra("customInfo", orderParam.customInfo == null ? "" : orderParam.customInfo);
		intent.putExtra("remark", orderParam.remark == null ? "" : orderParam.remark);
		intent.setClass(_context, IxvizaActivity.class);
		_context.startActivity(intent);
    }

    /**
     * 显示用户中心
     */
    public void showUserCenter()
    {
    	final String sessionId = _sessionId;
        // With no session the login flow restarts using the last LoginParam passed to login.
        if (sessionId == null) {
            Toast.makeText(_context, "当前未登录,重新登录", Toast.LENGTH_SHORT).show();
            login(_loginParam);
            return;
        }

        final String account = _sp.getString("account", null);
        // The dialog is shown here because doGetAccountInfo posts with showLoading false, and the
        // callback below hides it whatever the result.
        _showLoading(_context, true);
        doGetAccountInfo(_context, sessionId, new InternalCallback() {
            @Override
            public void onResult(int errorCode, Bundle data) {
                _showLoading(_context, false);
                if (errorCode == ErrorCode.SUCCESS) {
                    // 跳转到用户中心界面
                    Intent intent = new Intent();
                    intent.putExtra("viewId", "hw_personal_center");
                    intent.putExtra("account", account);
                    intent.putExtra("sessionId", sessionId);
                    // 填充手机号
                    for (String key : data.keySet()) {
                        String v = data.getString(key);
                        intent.putExtra(key, v);
                    }
                    intent.setClass(_context, IxvizaActivity.class);
                    _context.startActivity(intent);
                }
            }
        });

    }

    public void destroy() {
        // Clears the session and unbinds; when nothing else binds or started the service, the
        // system then destroys it and its onDestroy removes the overlay.
        _sessionId = null;

        if (_svcConn != null) {
            _context.unbindService(_svcConn);
            _svcConn = null;
        }
    }

    private void _saveLoginInfo(int loginType, String account, String password, String sessionId, String otherAccount) {
        SharedPreferences.Editor editor = _sp.edit();
        // Stored as a string so login can read it back with Integer.parseInt.
        editor.putString("loginType", String.valueOf(loginType));
        if (loginType == LOGIN_TYPE_NORMAL) {
            editor.putString("account", account);
            editor.putString("password", password);
        }
        else {
            editor.putString("account", otherAccount);
            editor.putString("OtherAccount", account);
            editor.putString("OtherPassword", password);
        }

        _sessionId = sessionId;
        // commit writes synchronously, so the values are on disk before the callbacks that follow.
        editor.commit();
    }

    public void doLogin(final Activity context, final int type, final String account, final String password, final InternalCallback callback) {
		Bundle params = new Bundle();
        Log.d("doLogin", String.valueOf(type) + "," + account);
		params.putString("type", String.valueOf(type));
		params.putString("account", account);
		params.putString("password", password);

        // Set before the request, so a failed login still changes the type that createFloatButton
        // checks.
        _loginType = type;

		post(context, "login", params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
                String sessionId = null;
                String userName = account;
                if (errorCode == ErrorCode.SUCCESS) {
                    // If sessionId parses but userName is missing, the session is kept and
                    // userName stays the account that was typed.
                    try {
                        sessionId = json.getString("sessionId");
                        userName = json.getString("userName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Bundle data = new Bundle();
                if (sessionId != null) {
                    _sessionId = sessionId;

                    // A normal login saves the server's userName as the account; other kinds pass
                    // it as otherAccount.
                    if (type == LOGIN_TYPE_NORMAL) {
                        _saveLoginInfo(type, userName, password, sessionId, null);
                    }
                    else {
                        _saveLoginInfo(type, account, password, sessionId, userName);
                    }

                    data.putString("sessionId", sessionId);

                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                    // 通知外部登录成功
                    if (_loginParam.callback != null) {
                        _loginParam.callback.onResult(errorCode, sessionId);
                    }
                }

                // 通知内部操作结果
                if (callback != null) {
                    callback.onResult(errorCode, data);
                }
            }
        });
    }

    public void doGetPhone(final Activity context, final String account, final InternalCallback callback) {
        Bundle params = new Bundle();
        params.putString("account", account);
        post(context, "pwdCheckAccount", params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
                // On success "phone" may be null when the response has no mobile; on failure the
                // bundle itself is null.
                if (errorCode == ErrorCode.SUCCESS) {
                    String mobile = null;
                    if (json != null) {
                        try {
                            mobile = json.getString("mobile");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Bundle data = new Bundle();
                    data.putString("phone", mobile);
                    callback.onResult(errorCode, data);
                }
                else {
                    callback.onResult(errorCode, null);
                }
            }
        });
    }

    public void doGetVerifyCode(final Activity context, final String method, final String mobile, final String sessionId, final InternalCallback callback) {
        Bundle params = new Bundle();
        params.putString("mobile", mobile);
        if (sessionId != null) {
            params.putString("sessionId", sessionId);
        }

        // The endpoint name comes from the caller, so one method serves every verify-code request;
        // only the error code is passed back.
        post(context, method, params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
            	callback.onResult(errorCode, null);
            }
        });
    }

    public void doVerifyCode(final Activity context, final String method, final String mobile, final String verifyCode, final String sessionId, final InternalCallback callback) {
        Bundle params = new Bundle();
        params.putString("mobile", mobile);
        params.putString("code", verifyCode);
        if (sessionId != null) {
            params.putString("sessionId", sessionId);
        }

        // Same shape as doGetVerifyCode with the code added; the response body is ignored.
        post(context, method, params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
            	callback.onResult(errorCode, null);
            }
        });
    }

    public void doRegisterUser(final Activity context, final String account, final String password, final String inviteCode, final InternalCallback callback) {
    	Bundle params = new Bundle();
    	params.putString("account", account);
    	params.putString("password", password);
    	if (inviteCode != null) {
            params.putString("inviteCode", inviteCode);
        }

    	post(context, "normalRegister", params, new RequestCallback() {
	    	@Override
	    	public void onResult(int errorCode, JSONObject json) {
                String sessionId = null;
                if (errorCode == ErrorCode.SUCCESS) {
                    try {
                        sessionId = json.getString("sessionId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Bundle data = new Bundle();
                // A session means registration also logged the user in: credentials are saved, and
                // the internal callback runs before the host's login callback.
                if (sessionId != null) {
                    _saveLoginInfo(LOGIN_TYPE_NORMAL, account, password, sessionId, null);
                    data.putString("sessionId", sessionId);
                    callback.onResult(errorCode, data);
                    // 通知外部登录成功
                    if (_loginParam.callback != null) {
                        _loginParam.callback.onResult(errorCode, sessionId);
                    }
                }
                else {
                    callback.onResult(errorCode, data);
                }
	    	}
    	});
    }

    public void doGetAccountInfo(final Activity context, final String sessionId, final InternalCallback callback) {
        Bundle params = new Bundle();
        params.putString("sessionId", sessionId);

        // Posted without the loading dialog because showUserCenter manages its own.
        post(context, "verifySession", params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
                String mobile = null;
                if (errorCode == ErrorCode.SUCCESS) {
                    try {
                        mobile = json.getString("mobile");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Success yields a bundle, empty when mobile is missing or blank; failure yields
                // null.
                if (errorCode == ErrorCode.SUCCESS) {
                    Bundle data = new Bundle();
                    if (mobile != null && mobile.length() > 0) {
                        data.putString("mobile", mobile);
                    }

                    callback.onResult(errorCode, data);
                }
                else {
                    callback.onResult(errorCode, null);
                }
            }
        }, false);
    }

    public void doRegisterPhone(final Activity context, final String account, final String password, final String inviteCode, final InternalCallback callback) {
        Bundle params = new Bundle();
        // The phone number passed as account is sent as "mobile" and is also what _saveLoginInfo
        // stores as the account.
        params.putString("mobile", account);
        params.putString("password", password);
        if (inviteCode != null) {
            params.putString("inviteCode", inviteCode);
        }

        post(context, "mobileSetPassWord", params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
                String sessionId = null;
                if (errorCode == ErrorCode.SUCCESS) {
                    try {
                        sessionId = json.getString("sessionId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Bundle data = new Bundle();
                // Unlike doRegisterUser, the host's login callback runs before the internal
                // callback here.
                if (sessionId != null) {
                    _saveLoginInfo(LOGIN_TYPE_NORMAL, account, password, sessionId, null);
                    data.putString("sessionId", sessionId);
                    // 通知外部登录成功
                    if (_loginParam.callback != null) {
                        _loginParam.callback.onResult(errorCode, sessionId);
                    }
                }

                callback.onResult(errorCode, data);
            }
        });
    }

    public void doFindPassword(final Activity context, final String account, final String password, final InternalCallback callback) {
        Bundle params = new Bundle();
        params.putString("mobile", account);
        params.putString("password", password);
        // A successful reset returns a session, so the user ends up logged in with the new
        // password.
        post(context, "pwdResetPassword", params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
                String sessionId = null;
                if (errorCode == ErrorCode.SUCCESS) {
                    try {
                        sessionId = json.getString("sessionId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Bundle data = new Bundle();
                if (sessionId != null) {
                    _saveLoginInfo(LOGIN_TYPE_NORMAL, account, password, sessionId, null);
                    data.putString("sessionId", sessionId);
                    // 通知外部登录成功
                    if (_loginParam.callback != null) {
                        _loginParam.callback.onResult(errorCode, sessionId);
                    }
                }

                callback.onResult(errorCode, data);
            }
        });
    }

    public void doLogout(final Activity context, final String account, final String sessionId, final InternalCallback callback) {
    	Bundle params = new Bundle();
    	params.putString("sessionId", sessionId);

        post(context, "logout", params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
                if (errorCode == ErrorCode.SUCCESS) {
                    try {
                        // json is the response's data object as passed by post, so this reads an
                        // errorCode nested in it; if that key is absent the outer SUCCESS stands.
                        errorCode = json.getInt("errorCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The internal callback sees the result before the session is cleared and the host
                // is told.
                if (callback != null) {
                    callback.onResult(errorCode, null);
                }

                if (errorCode == ErrorCode.SUCCESS) {
                    _sessionId = null;
                    // 通知外部注销成功
                    if (_initParam.logoutCallback != null) {
                        _initParam.logoutCallback.onResult(account);
                    }
                }
            }
        });
    }

    public void doPay(final Activity context, Bundle params, final InternalCallback callback) {
        // Adds gameId to the caller's own Bundle; post sets the same key again.
        params.putString("gameId", _initParam.gameId);

        post(context, "addOrderInfo", params, new RequestCallback() {
            @Override
            public void onResult(int errorCode, JSONObject json) {
                Bundle data = new Bundle();
                if (errorCode == ErrorCode.SUCCESS){
                    // orderInfo is put before orderNo is read, so a response missing only orderNo
                    // still yields orderInfo.
                    try {
                        data.putString("orderInfo", json.getString("orderInfo"));
                        data.putString("orderNo", json.getString("orderNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callback.onResult(errorCode, data);
            }
        });
    }

    public void post(final Activity context, final String method, final Bundle params, final RequestCallback callback) {
        // Shows the loading dialog by default.
        post(context, method, params, callback, true);
    }
    
    public void post(final Activity context, final String method, final Bundle params, final RequestCallback callback, final boolean showLoading) {
    	if (showLoading) {
            _showLoading(context, true);
        }

    	AsyncHttpClient client = new AsyncHttpClient();

        RequestParams data = new RequestParams();

        // The caller's Bundle is changed in place: viewId is removed so it is never sent, and the
        // shared fields are added or overwritten.
        params.remove("viewId");
        params.putString("nonceStr", _getRandomString(16));
        params.putString("method", method);
        params.putString("gameId", _initParam.gameId);
        params.putString("cpId", _initParam.cpId);
        params.putString("channelId", _initParam.channelId);
        params.putString("imei", _getIMEI());
        params.putString("mac", _getMacAddress());

        Set<String> keySet = params.keySet();
        ArrayList<String> keys = new ArrayList<String>();
        for (String key : keySet) {
            Object v = params.get(key);
            data.put(key, v);
            keys.add(key);
        }

        // 计算签名
        Collections.sort(keys);

        String value = "";
        // Only String values enter the signature, joined as key=value with no separator;
        // account=a1 and cpId=7 give "account=a1cpId=7", then appKey is appended. sign itself goes
        // in after hashing, so it is not part of its own input.
        for (String key : keys) {
            String v = params.getString(key);
            if (v != null) {
                value += key + "=" + v;
            }
        }
        value += _initParam.appKey;
        String sign = MD5.getMD5(value);
        data.put("sign", sign);
        Log.d("IxvizaSDK", sign);

    	client.post(context, _initParam.url, data, new JsonHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
    		    super.onSuccess(statusCode, headers, json);
                if (showLoading) {
                    _showLoading(context, false);
                }

                // Stays -1 if the body has no errorCode.
                int errorCode = -1;
                JSONObject data = null;
                try {
                    errorCode = json.getInt("errorCode");
                    // Only the data object goes to the callback; if it is missing, data stays null
                    // with whatever errorCode was read.
                    data = json.getJSONObject("data");
                    if (errorCode != ErrorCode.SUCCESS) {
                        String msg = data.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();                    
                    }
                } catch (JSONException e) {
				    e.printStackTrace();
                }

                callback.onResult(errorCode, data);
    	    }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (showLoading) {
                    _showLoading(context, false);
                }
            	//自定义异常信息可以从responseString中获取，也可以自行根据statusCode和throwable来确定
            	Toast.makeText(context, responseString,Toast.LENGTH_SHORT).show();
            	// Both failure paths report -1 with no data, so callers treat it like any other
            	// non-success code.
            	callback.onResult(-1, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (showLoading) {
                    _showLoading(context, false);
                }
            	//可能整个json是一个错误信息的时候
            	Toast.makeText(context, "无法连接服务器",Toast.LENGTH_SHORT).show();
            	callback.onResult(-1, null);
            }
    	});
    }

    private void _showLoading(Activity context, boolean value) {
    	// Creating the dialog only when none exists keeps nested show requests from stacking
    	// dialogs.
    	if (value) {
            if (_loadingView == null) {
                Resources resources = context.getResources();
                String layoutId = context.getPackageName() + ":layout/hw_loading_common";
                int viewId = resources.getIdentifier(layoutId, null, null);
                _loadingView = new Dialog(context);
                _loadingView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                _loadingView.setContentView(viewId);
                _loadingView.setCancelable(false);
                _loadingView.setCanceledOnTouchOutside(false);
                _loadingView.show();
            }
        }
        else {
            if (_loadingView != null) {
                _loadingView.dismiss();
                // Cleared so the next show builds a new dialog, possibly for a different Activity.
                _loadingView = null;
            }
        }
    }

	private void _bindFloatViewService(Intent intent) {
		// Binds only once until destroy clears _svcConn; later calls do nothing.
		if (_svcConn == null) {
			_svcConn = new ServiceConnection() {
				public void onServiceDisconnected(ComponentName name) {
				}

				public void onServiceConnected(ComponentName name,
						IBinder service) {
					// The binder is cast to MsgBinder to reach the running FloatViewService.
					_svcFloatButton = ((MsgBinder) service).getService();
					if (_floatPosition != null) {
						_svcFloatButton.setPosition(_floatPosition.x, _floatPosition.y);
					}
				}
			};
			_context.bindService(intent, _svcConn, Context.BIND_AUTO_CREATE);
		}
	}

    private String _getIMEI() {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);

        String s = "";
        // Falls back to an empty string when there is no telephony service or no device ID, so
        // post always sends an "imei" value.
        if (tm == null) {
            return s;
        }
        s = tm.getDeviceId();
        if (s == null) {
            s = "";
        }
        return s;
    }

    private String _getRandomString(int length){
        // Draws each character from this 62-letter alphabet; post asks for 16 to make nonceStr.
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    private String _getMacAddress() {
        WifiManager wifiMgr = (WifiManager)_context.getSystemService(Context.WIFI_SERVICE);

        String s = "";
        // Returns an empty string when there is no Wi-Fi service or no address, as _getIMEI does.
        if (wifiMgr == null) {
            return s;
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        s = wifiInfo.getMacAddress();
        if (s == null) {
            s = "";
        }
        return s;
    }
}
