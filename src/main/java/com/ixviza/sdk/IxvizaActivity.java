/*
 * Runs the SDK's account screens inside one full-screen activity: manual and automatic login,
 * username and phone registration, password recovery, phone binding, a personal center, and a
 * payment desk that ends in an HTML page in a WebView. onCreate picks the first layout from the
 * "viewId" extra, or the manual login layout if there are no extras. _showView(int, boolean) then
 * hands a layout ID to the matching _showXxx method, which inflates the layout and wires its
 * buttons to IxvizaSdk calls. Screens are kept on a stack of layout IDs so the title back button
 * can pop to the previous screen and rebuild it. Fields such as _account, _invitecode and _phone
 * carry input from one step to the next, and _currentTimer holds the one countdown that navigation
 * cancels.
 */
package com.ixviza.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.SDKTools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class IxvizaActivity extends Activity {
	
	private LayoutInflater _inflater;
	/**
	 * Layout resource IDs of the screens left by _pushView, newest on top; its size when a screen
	 * is built decides whether that screen's back button is shown.
	 */
	private Stack<Integer> _prevViewIds;
	/**
	 * Root of the screen now shown. Its ID is set to its layout resource ID so it can be pushed
	 * and later rebuilt, and _findWidget searches only inside it.
	 */
	private View _currentView;
	/**
	 * The one countdown started by a screen; starting a new countdown overwrites it, and
	 * cancelTimer stops and clears it on navigation and in onDestroy.
	 */
	private Timer _currentTimer;
	/**
	 * Non-null exactly while the loading overlay is on screen; dispatchTouchEvent tests it.
	 */
	private View _loadingView;
	/**
	 * Values typed on one screen and read on a later one; in phone registration, for example,
	 * _account holds the phone number that the set-password step registers.
	 */
	private String _account;
	private String _password;
	private String _verifyCode;
	private IPayObject _payObject;
	@SuppressWarnings("unused")
	private int _loginType;
	private String _invitecode;
	/**
	 * Set by doGetPhone during recovery, by a successful bind, or from the "mobile" extra; whether
	 * it is null decides what the personal center offers.
	 */
	private String _phone;
	private int _checkedIndex=0;
	
	/**
	 * Builds "package:type/name" from a key such as "layout/hw_login_hand" and resolves it in this
	 * app's package; getIdentifier returns 0 when no such resource exists, which onCreate checks
	 * for.
	 */
	public int getRes(String key){
	    Resources resources = getResources();
	    return resources.getIdentifier(getPackageName()+":"+key, null, null);
	}
	
	/**
	 * Adds a centred progress overlay over the content and disables the current screen root, or
	 * removes the overlay and enables the root again. A second show while the overlay exists does
	 * nothing, and so does a hide with no overlay.
	 */
	public void showLoadingView(boolean value){
		if (value) {
			if (_loadingView == null) {
				_loadingView = _inflater.inflate(getRes("layout/hw_loading_progressbar"), null);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				addContentView(_loadingView, params);
				if (_currentView != null) {
					_currentView.setEnabled(false);
				}
			}
		} else {
			if (_loadingView != null) {
				ViewGroup parent = (ViewGroup)_loadingView.getParent();
				parent.removeView(_loadingView);
				_loadingView = null;
				if (_currentView != null) {
					_currentView.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Uses _loadingView as the flag, so while showLoadingView(true) is in effect no view receives
	 * touches; otherwise the event goes through the superclass as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (_loadingView != null) {
			// 如果正在加载则禁止触摸事件
			return true;
		}
		
		super.dispatchTouchEvent(ev);
		
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A window feature must be requested before any content is set, so this comes before the
		// first _showView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		_inflater = getLayoutInflater();
		_prevViewIds = new Stack<Integer>();
		
		// Credentials saved under "loginInfo" pre-fill the manual login fields; either may be null
		// when nothing was saved.
		SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		_account = sp.getString("account", null);
		_password = sp.getString("password", null);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		int viewId;
		// The "viewId" extra names a layout without the "layout/" prefix, for example "hw_p_desk";
		// a name with no matching layout gives 0, and then no screen is shown.
		if(bundle!=null){
			viewId = getRes("layout/" + bundle.getString("viewId"));
		}else{
			viewId = getRes("layout/hw_login_hand");
		}

		if (viewId > 0) {
			// Nothing is shown yet, so _pushView has nothing to push and the first screen's back
			// button is hidden.
			_showView(viewId, false);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops any running countdown so its timer does not keep firing after the activity is
		// gone.
		cancelTimer();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the returned extras to _payObject once and then clears it, so a later result is
		// not delivered to it again.
		if (data != null && _payObject != null) {
			_payObject.onResult(data.getExtras());
			_payObject = null;
		}
	}
	
	/**
	 * Maps a layout ID back to the method that builds that screen. onCreate calls it, and so does
	 * _popView with isBack true so that the screen is redrawn without being pushed again. IDs not
	 * listed here, such as the WebView pay page, are ignored.
	 */
	private void _showView(int viewId, boolean isBack) {
		if (viewId == getRes("layout/hw_login_hand")) {
			_showLoginHand(isBack);
		} else if (viewId == getRes("layout/hw_register_user")) {
			_showRegisterUser(isBack);
		} else if (viewId == getRes("layout/hw_register_phone")) {
			_showRegisterPhone(isBack);
		} else if (viewId == getRes("layout/hw_find_password_obtain_verifycode")) {
			_showFindPassword(isBack);
		} else if (viewId == getRes("layout/hw_register_phone_set_password")) {
			_showRegisterSetPassword(isBack);
		} else if (viewId == getRes("layout/hw_find_password_set_new_password")) {
			_showFindPasswordSetPassword(isBack);
		} else if (viewId == getRes("layout/hw_login_automatic")) {
			_showLoginAutomatic(isBack);
		} else if (viewId == getRes("layout/hw_p_desk")) {
			_showPayDesk(isBack);
		} else if (viewId == getRes("layout/hw_personal_center")) {
			_showUserCenter(isBack);
		} else if (viewId == getRes("layout/hw_bind_phone")) {
			_showBindPhone(isBack);
		}
	}
	
	/**
	 * Shows a screen by layout name without touching the back stack.
	 */
	private void _showView(String key) {
		int id = getRes("layout/" + key);
		_showView(id);
	}
	
	/**
	 * Inflates the layout, tags its root with the layout ID and makes it the content, then wires
	 * the shared title bar. The back button works only if the stack was non-empty at this moment
	 * and is hidden otherwise; both title buttons cancel the countdown first.
	 */
	private void _showView(int id) {
		_currentView = _inflater.inflate(id, null);
		_currentView.setId(id);
		setContentView(_currentView);
		if (_currentView instanceof ViewGroup) {
			_setChildrenCursorColor((ViewGroup)_currentView);
		}
		
		View btnBack = _findWidget("title_goback");
		if (btnBack != null) {
			if(_prevViewIds.size() > 0){
				btnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelTimer();
						_popView();
					}
				});
			} else {
				btnBack.setVisibility(View.INVISIBLE);
			}
		}
		
		View btnClose = _findWidget("title_close");
		if (btnClose != null) {
			final Activity activity = this;
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelTimer();
					activity.finish();
				}
			});
		}
	}
	
	private void _pushView(String key) {
		int id = getRes("layout/" + key);
		_pushView(id);
	}
	
	/**
	 * Pushing comes before showing because _showView reads the stack size; that order is what
	 * makes the back button appear on the new screen.
	 */
	private void _pushView(int id) {
		if (_currentView != null) {
			_prevViewIds.push(_currentView.getId());
		}
		_showView(id);
	}
	
	/**
	 * Rebuilds the previous screen from a fresh inflate, so text typed there is lost unless its
	 * builder fills it from fields, as the login screen does with _account and _password.
	 */
	private void _popView() {
		if (_prevViewIds.size() > 0) {
			int prevViewId = _prevViewIds.pop();
			_showView(prevViewId, true);
		}
	}
	
	/**
	 * Searches only the current screen and returns null when its layout has no view with that ID
	 * name; callers cast and use the result directly.
	 */
	private View _findWidget(String key) {
		int id = getRes("id/" + key);
		return _currentView.findViewById(id);
	}
	
	/**
	 * Manual login pre-fills the last saved or typed credentials, links to registration and
	 * recovery, and finishes the activity once doLogin reports SUCCESS; on any other code the
	 * screen stays.
	 */
	private void _showLoginHand(boolean isBack) {
		if (isBack) {
			_showView("hw_login_hand");
		} else {
			_pushView("hw_login_hand");
		}
		
		final TextView txtAccount = (TextView)_findWidget("et_account");
		final TextView txtPassword = (TextView)_findWidget("et_login_password");
		TextView lblRegister = (TextView)_findWidget("tv_quick_register");
		TextView lblForget = (TextView)_findWidget("tv_forget");
		Button btnLogin = (Button)_findWidget("btn_login");
		ImageView btnQQ = (ImageView)_findWidget("btn_qq");
		ImageView btnWX = (ImageView)_findWidget("btn_wx");
		// When the init parameter showOtherLogin is off, the third-party login icons and their
		// caption are hidden.
		if(!IxvizaSdk.getInstance().getInitParam().showOtherLogin){
			View lblDesc = _findWidget("lbl_login_desc");
			lblDesc.setVisibility(View.GONE);
			btnQQ.setVisibility(View.GONE);
			btnWX.setVisibility(View.GONE);
		}
		
		txtAccount.setText(_account);
		txtPassword.setText(_password);
		lblRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_showRegisterUser(false);
			}
		});
		lblForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_showFindPassword(false);
			}
		});
		
		final Activity activity = this;
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed values replace _account and _password, so coming back to this screen
				// shows what was last entered.
				_account = txtAccount.getText().toString();
				_password = txtPassword.getText().toString();
				if (_account.length() == 0 || _password.length() == 0) {
					Toast.makeText(activity, "用户名(手机号)和密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					IxvizaSdk.getInstance().doLogin(activity, IxvizaSdk.LOGIN_TYPE_NORMAL, _account, _password, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							if (errorCode == ErrorCode.SUCCESS) {
								finish();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Username registration sends the account, the password and the optional invite code; an empty
	 * username or password only shows a toast, and SUCCESS finishes the activity.
	 */
	private void _showRegisterUser(boolean isBack) {
		if (isBack) {
			_showView("hw_register_user");
		} else {
			_pushView("hw_register_user");
		}
		
		final TextView txtAccount = (TextView)_findWidget("et_input_username");
		final TextView txtPassword = (TextView)_findWidget("et_input_login_password");
		final TextView txtInvitecode = (TextView)_findWidget("et_input_invitecode");
		Button btnRegister = (Button)_findWidget("btn_register_user");
		TextView lblRegisterPhone = (TextView)_findWidget("tv_register_phone");
		
		// The invite code row is hidden unless the init parameter showInviteCode is set; the field
		// is still read, which gives an empty string.
		if(!IxvizaSdk.getInstance().getInitParam().showInviteCode){
			_findWidget("ll_et_invitecode").setVisibility(View.GONE);
		}
		
		final Activity activity = this;
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_account = txtAccount.getText().toString();
				_password = txtPassword.getText().toString();
				_invitecode = txtInvitecode.getText().toString();
				if (_account.length() == 0 || _password.length() == 0) {
					Toast.makeText(activity, "用户名或手机号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					IxvizaSdk.getInstance().doRegisterUser(activity, _account, _password, _invitecode, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							if (errorCode == ErrorCode.SUCCESS) {
								Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
								activity.finish();
							}
						}
					});
				}
			}
		});
		lblRegisterPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_showRegisterPhone(false);
			}
		});
	}
	
	/**
	 * Phone registration, first step: it requests a code for the number with action
	 * "mobileRegister", then checks the code with "mobileCheckActiveNum" before pushing the
	 * password step. The number stays in _account and the invite code in _invitecode for
	 * _showRegisterSetPassword.
	 */
	private void _showRegisterPhone(boolean isBack) {
		if (isBack) {
			_showView("hw_register_phone");
		} else {
			_pushView("hw_register_phone");
		}
		
		final TextView txtAccount = (TextView)_findWidget("et_input_phone_number");
		final TextView txtVerifyCode = (TextView)_findWidget("et_input_verifycode");
		final TextView txtInvitecode = (TextView)_findWidget("et_input_invitecode");
		final Button btnVerifyCode = (Button)_findWidget("btn_obtain_verifycode");
		Button btnNext = (Button)_findWidget("btn_next_step");
		TextView lblRegisterUser = (TextView)_findWidget("tv_register_user");
		
		if(!IxvizaSdk.getInstance().getInitParam().showInviteCode){
			_findWidget("ll_et_invitecode").setVisibility(View.GONE);
		}
		
		final Activity activity = this;
		btnVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_account = txtAccount.getText().toString();
				if (_account.length() == 0) {
					Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The button stops taking clicks while the request is pending, so the code cannot
				// be requested twice; both the failure branch and the end of the countdown make it
				// clickable again.
				btnVerifyCode.setClickable(false);
				IxvizaSdk.getInstance().doGetVerifyCode(activity, "mobileRegister", _account, null, new InternalCallback() {
					@Override
					public void onResult(int errorCode, Bundle data) {
						if (errorCode == ErrorCode.SUCCESS) {
							Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
							// Countdown with interval 1 and period 60, first tick after one
							// second: the label reads 59, 58 and so on down to 0, when the
							// original text returns and the button is clickable again, about 60
							// seconds after sending.
							_currentTimer = _addTimer(1, 1, 60, new TimerCallback() {
								@Override
								public void onTick(int period) {
									btnVerifyCode.setText(Integer.toString(period) + "秒后重新发送");
									if (period <= 0) {
										btnVerifyCode.setText(getRes("string/register_phone_obtain_verifycode"));
										btnVerifyCode.setClickable(true);
									}
								}
							});
						} else {
							btnVerifyCode.setClickable(true);
						}
					}
				});
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the countdown and resets the button before moving on, so no timer keeps
				// updating this button after the next screen is pushed.
				cancelTimer();
				btnVerifyCode.setText(getRes("string/register_phone_obtain_verifycode"));
				btnVerifyCode.setClickable(true);
				_verifyCode = txtVerifyCode.getText().toString();
				_invitecode = txtInvitecode.getText().toString();
				if (_verifyCode.length() == 0) {
					Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					// Checks the code against _account, the number from the last send request, not
					// the current text of the phone field.
					IxvizaSdk.getInstance().doVerifyCode(activity, "mobileCheckActiveNum", _account, _verifyCode, null, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							if (errorCode == ErrorCode.SUCCESS) {
								_showRegisterSetPassword(false);
							}
						}
					});
				}
			}
		});
		lblRegisterUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelTimer();
				_showRegisterUser(false);
			}
		});
	}
	
	/**
	 * Phone binding uses the "sessionId" extra: it requests a code with "bindMobile" and confirms
	 * it with "bindActiveNum". On SUCCESS the number goes into _phone and the personal center is
	 * rebuilt with isBack true (nothing pushed), so it now shows the number.
	 */
	private void _showBindPhone(boolean isBack) {
		if (isBack) {
			_showView("hw_bind_phone");
		} else {
			_pushView("hw_bind_phone");
		}
		
		final TextView txtPhone = (TextView)_findWidget("et_input_phone_number");
		final TextView txtVerifyCode = (TextView)_findWidget("et_input_verifycode");
		final Button btnVerifyCode = (Button)_findWidget("btn_obtain_verifycode");
		Button btnNext = (Button)_findWidget("btn_next_step");
		
		Intent intent = getIntent();
		Bundle params = intent.getExtras();
		// The activity must have been started with extras here; the session ID goes to both server
		// calls.
		final String sessionId = params.getString("sessionId");
		
		final Activity activity = this;
		btnVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = txtPhone.getText().toString();
				if (phone.length() == 0) {
					Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				btnVerifyCode.setClickable(false);
				IxvizaSdk.getInstance().doGetVerifyCode(activity, "bindMobile", phone, sessionId,  new InternalCallback() {
					@Override
					public void onResult(int errorCode, Bundle data) {
						if (errorCode == ErrorCode.SUCCESS) {
							Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
							_currentTimer = _addTimer(1, 1, 60, new TimerCallback() {
								@Override
								public void onTick(int period) {
									btnVerifyCode.setText(Integer.toString(period) + "秒后重新发送");
									if (period <= 0) {
										btnVerifyCode.setText(getRes("string/register_phone_obtain_verifycode"));
										btnVerifyCode.setClickable(true);
									}
								}
							});
						} else {
							btnVerifyCode.setClickable(true);
						}
					}
				});
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelTimer();
				btnVerifyCode.setText(getRes("string/register_phone_obtain_verifycode"));
				btnVerifyCode.setClickable(true);
				final String phone = txtPhone.getText().toString();
				String verifyCode = txtVerifyCode.getText().toString();
				if (verifyCode.length() == 0) {
					Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					IxvizaSdk.getInstance().doVerifyCode(activity, "bindActiveNum", phone, verifyCode, sessionId, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							if (errorCode == ErrorCode.SUCCESS) {
								Toast.makeText(activity, "绑定手机成功", Toast.LENGTH_SHORT).show();
								IxvizaActivity.this._phone = phone;
								_showUserCenter(true);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Password recovery, first step: doGetPhone turns the typed username or phone into the bound
	 * phone, which is stored in _phone and sent a code with "pwdSendActiveNum". An empty or
	 * missing phone shows a toast and makes the button clickable again. Next checks the code with
	 * "pwdCheckActiveNum" against the typed account, then pushes the new-password step.
	 */
	private void _showFindPassword(boolean isBack) {
		if (isBack) {
			_showView("hw_find_password_obtain_verifycode");
		} else {
			_pushView("hw_find_password_obtain_verifycode");
		}
		
		final TextView txtAccount = (TextView)_findWidget("et_input_user_or_phone");
		final TextView txtVerifyCode = (TextView)_findWidget("et_input_verifycode");
		final Button btnVerifyCode = (Button)_findWidget("btn_obtain_verifycode");
		Button btnNext = (Button)_findWidget("btn_next");
		
		final Activity activity = this;
		btnVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String account = txtAccount.getText().toString();
				if (account.length() == 0) {
					Toast.makeText(activity, "请输入用户名或手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				btnVerifyCode.setClickable(false);
				IxvizaSdk.getInstance().doGetPhone(activity, account, new InternalCallback() {
					@Override
					public void onResult(int errorCode, Bundle data) {
						if (errorCode == ErrorCode.SUCCESS) {
							String phone = data.getString("phone");
							IxvizaActivity.this._phone = phone;
							if (phone == null || phone.length() == 0) {
								Toast.makeText(activity, "该账户不存在或没有绑定手机号", Toast.LENGTH_SHORT).show();
								btnVerifyCode.setClickable(true);
							} else {
								IxvizaSdk.getInstance().doGetVerifyCode(activity, "pwdSendActiveNum", phone, null, new InternalCallback() {
									@Override
									public void onResult(int errorCode, Bundle data) {
										if (errorCode == ErrorCode.SUCCESS) {
											Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
											_currentTimer = _addTimer(1, 1, 60, new TimerCallback() {
												@Override
												public void onTick(int period) {
													btnVerifyCode.setText(Integer.toString(period) + "秒后重新发送");
													if (period <= 0) {
														btnVerifyCode.setText(getRes("string/register_phone_obtain_verifycode"));
														btnVerifyCode.setClickable(true);
													}
												}
											});
										} else {
											btnVerifyCode.setClickable(true);
										}
									}
								});
							}
						} else {
							btnVerifyCode.setClickable(true);
						}
					}
				});
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnVerifyCode.setText(getRes("string/register_phone_obtain_verifycode"));
				btnVerifyCode.setClickable(true);
				cancelTimer();
				_verifyCode = txtVerifyCode.getText().toString();
				if (_verifyCode.length() == 0) {
					Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					_account = txtAccount.getText().toString();
					IxvizaSdk.getInstance().doVerifyCode(activity, "pwdCheckActiveNum", _account, _verifyCode, null, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							if (errorCode == ErrorCode.SUCCESS) {
								_showFindPasswordSetPassword(false);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Last step of phone registration. It depends on _showRegisterPhone having filled _account
	 * with the phone and _invitecode; it registers them with the new password, and SUCCESS
	 * finishes the activity.
	 */
	private void _showRegisterSetPassword(boolean isBack) {
		if (isBack) {
			_showView("hw_register_phone_set_password");
		} else {
			_pushView("hw_register_phone_set_password");
		}
		
		final TextView txtPassword = (TextView)_findWidget("et_input_login_password");
		Button btnSure = (Button)_findWidget("btn_phone_sure_register");
		
		final Activity activity = this;
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = txtPassword.getText().toString();
				if (password.length() == 0) {
					Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					IxvizaSdk.getInstance().doRegisterPhone(activity, _account, password, _invitecode, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							if (errorCode == ErrorCode.SUCCESS) {
								Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
								activity.finish();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Last recovery step: it shows _phone, then sends the displayed number and the new password to
	 * doFindPassword; SUCCESS finishes the activity.
	 */
	private void _showFindPasswordSetPassword(boolean isBack) {
		if (isBack) {
			_showView("hw_find_password_set_new_password");
		} else {
			_pushView("hw_find_password_set_new_password");
		}
		
		final TextView txtPhone = (TextView)_findWidget("tv_show_phone_number");
		final TextView txtPassword = (TextView)_findWidget("et_set_login_password");
		Button btnSure = (Button)_findWidget("btn_sure");
		
		txtPhone.setText(_phone);
		
		final Activity activity = this;
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = txtPhone.getText().toString();
				String password = txtPassword.getText().toString();
				if (password.length() == 0) {
					Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					IxvizaSdk.getInstance().doFindPassword(activity, phone, password, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							if (errorCode == ErrorCode.SUCCESS) {
								Toast.makeText(activity, "成功找回密码", Toast.LENGTH_SHORT).show();
								activity.finish();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Automatic login with the "account" and "password" extras: doLogin runs after a 3-second
	 * countdown, or at once if the button is tapped, and either path finishes the activity
	 * whatever the result. The switch button stops the countdown and pushes manual login, which is
	 * pre-filled with the same values.
	 */
	private void _showLoginAutomatic(boolean isBack) {
		if (isBack) {
			_showView("hw_login_automatic");
		} else {
			_pushView("hw_login_automatic");
		}
		
		final TextView txtAccount = (TextView)_findWidget("tv_passport_name");
		final Button btnLogin = (Button)_findWidget("btn_after_seconds");
		Button btnSwitch = (Button)_findWidget("btn_switch_passport");
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		_account = bundle.getString("account");
		_password = bundle.getString("password");
		
		txtAccount.setText(_account);
		
		final Activity activity = this;
		// Trace: ticks after 1, 2 and 3 seconds show 2, 1 and 0; at 0 doLogin is called and the
		// timer stops itself.
		_currentTimer = _addTimer(1, 1, 3, new TimerCallback() {
			@Override
			public void onTick(int period) {
				btnLogin.setText(Integer.toString(period) + "秒后将自动登录");
				if (period <= 0) {
					IxvizaSdk.getInstance().doLogin(activity, IxvizaSdk.LOGIN_TYPE_NORMAL, _account, _password, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							activity.finish();
						}
					});
				}
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_currentTimer.cancel();
				IxvizaSdk.getInstance().doLogin(activity, IxvizaSdk.LOGIN_TYPE_NORMAL, _account, _password, new InternalCallback() {
					@Override
					public void onResult(int errorCode, Bundle data) {
						activity.finish();
					}
				});
			}
		});
		btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_currentTimer.cancel();
				_showLoginHand(false);
			}
		});
	}
	
	/**
	 * Asks the package manager for the package named here; NameNotFoundException means it is not
	 * installed, so the method returns false.
	 */
	private boolean _isInstalledWeixin() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
        	packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }
	
	/**
	 * Payment desk: it shows the "subject" and "amount" extras and the "payDesc" meta-data and
	 * lists three pay methods. A tap sends the launch extras plus "payWay" to doPay, and on
	 * SUCCESS the returned "orderInfo" HTML opens in the WebView page.
	 */
	private void _showPayDesk(boolean isBack) {
		if (isBack) {
			_showView("hw_p_desk");
		} else {
			_pushView("hw_p_desk");
		}
		
		TextView txtAmount = (TextView)_findWidget("tv_amount");
		TextView txtItemName = (TextView)_findWidget("tv_goods_name");
		TextView txtRatio = (TextView)_findWidget("tv_ratio");
		TextView txtTotal = (TextView)_findWidget("tv_total");
		ListViewForScrollView vwPayDesk = (ListViewForScrollView)_findWidget("vw_p_desk");
		vwPayDesk.smoothScrollToPosition(0,0);//默认首条为微信

		Intent intent = getIntent();
		final Bundle params = intent.getExtras();
		String subject = params.getString("subject");
		String amount = params.getString("amount");
		txtAmount.setText("数量 : 1");
		txtItemName.setText(subject);
		String payDesc = SDKTools.getMetaData(FDSDK.getInstance().getContext(), "payDesc");
		txtRatio.setText(payDesc);
		txtTotal.setText(amount);
		
		// Rows appear in positions 0, 1 and 2, and the click handler maps those positions to
		// pay-way codes, so this order and that switch must match.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item;
		
		item = new HashMap<String, Object>();
		item.put("icon", getRes("drawable/hw_wp"));
		item.put("name", "微信");
		data.add(item);
		item = new HashMap<String, Object>();
		item.put("icon", getRes("drawable/hw_zp"));
		item.put("name", "支付宝");
		data.add(item);
		item = new HashMap<String, Object>();
		item.put("icon", getRes("drawable/hw_up"));
		item.put("name", "银联");
		data.add(item);
		
		// SimpleAdapter binds the "icon" key to each row's image view and the "name" key to its
		// text view.
		SimpleAdapter adapter = new SimpleAdapter(this, data, getRes("layout/hw_p_item"), new String[]{"icon", "name"}, new int[]{getRes("id/iv_cash"), getRes("id/tv_cash_check")});
		vwPayDesk.setAdapter(adapter);
		
		final Activity activity = this;
		vwPayDesk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 9: 微信, 8: 支付宝, 7: 银联
				int payWay = 9;
				// Position 1, for example, sets 8, so the "payWay" extra becomes "8"; a position
				// not listed keeps the default 9.
				switch (position) {
				case 0:
					payWay = 9;
					break;
				case 1:
					payWay = 8;
					break;
				case 2:
					payWay = 7;
					break;
				}

				// Code 9 is refused with a toast when _isInstalledWeixin returns false, and
				// nothing is sent.
				if (payWay == 9 && !_isInstalledWeixin()) {
					Toast.makeText(IxvizaActivity.this,"请先安装微信", Toast.LENGTH_SHORT).show();
				}else{
					// This writes into the launch extras Bundle itself, so a later tap overwrites
					// the same "payWay" key.
					params.putString("payWay", Integer.toString(payWay));
					IxvizaSdk.getInstance().doPay(activity, params, new InternalCallback() {
						@Override
						public void onResult(int errorCode, Bundle data) {
							if (errorCode == ErrorCode.SUCCESS) {
								String orderInfo = data.getString("orderInfo");
								_showWapPay(orderInfo);
							}
						}
					});
				}
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void _showWapPay(String data) {
		_showView("hw_wap_p");
		
		View btnClose = _findWidget("title_close");
		if (btnClose != null) {
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		WebView webView = (WebView)_findWidget("web_view");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith("weixin://")) {
					view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				}else{
					view.loadUrl(url);
				}
				return true;
			}
		});
		
		// loadData takes the HTML text itself, not a URL.
		webView.loadData(data, "text/html", "utf-8");
	}
	
	/**
	 * Personal center built from the "account", "sessionId" and "mobile" extras, with a phone
	 * already in _phone taking precedence over the extra. With a phone, the bind button is hidden
	 * and password change opens recovery; without one, the label reads unbound and password change
	 * only shows a toast. Logout finishes the activity on SUCCESS.
	 */
	private void _showUserCenter(boolean isBack) {
		if (isBack) {
			_showView("hw_personal_center");
		} else {
			_pushView("hw_personal_center");
		}
		
		TextView txtAccount = (TextView)_findWidget("hw_tv_account");
		TextView txtMobile = (TextView)_findWidget("hw_tv_mobile");
		Button btnLogout = (Button)_findWidget("btn_logout");
		Button btnModifyPsw = (Button)_findWidget("btn_modify_psw");
		Button btnChangeMobile = (Button)_findWidget("btn_change_mobile");

		Intent intent = getIntent();
		Bundle params = intent.getExtras();
		final String account = params.getString("account");
		final String sessionId = params.getString("sessionId");
		if (_phone == null) {
			_phone = params.getString("mobile");
		}
		txtAccount.setText(account);
		
		if (this._phone != null) {
			txtMobile.setText(this._phone);
			btnChangeMobile.setVisibility(View.GONE);
		} else {
			txtMobile.setText("未绑定");
		}
		
		final Activity activity = this;
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IxvizaSdk.getInstance().doLogout(activity, account, sessionId, new InternalCallback() {
					@Override
					public void onResult(int errorCode, Bundle data) {
						if (errorCode == ErrorCode.SUCCESS) {
							finish();
						}
					}
				});
				
			}
		});
		
		btnModifyPsw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IxvizaActivity.this._phone == null) {
					Toast.makeText(activity, "请先绑定手机", Toast.LENGTH_SHORT).show();
				} else {
					_showFindPassword(false);
				}
			}
		});
		
		btnChangeMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IxvizaActivity.this._phone != null) {
					Toast.makeText(activity, "已经绑定了手机", Toast.LENGTH_SHORT).show();
				} else {
					_showBindPhone(false);
				}
			}
		});
	}
	
	// 每隔interval秒将剩余时间减少interval并回调，减到0时停止
	private Timer _addTimer(int delay, final int interval, int period, final TimerCallback callback) {
		// The remaining time lives in a Bundle because the anonymous task cannot reassign a
		// captured local. The timer stops only when the value hits exactly 0, which happens when
		// period is a multiple of interval; for example, period 3 with interval 1 gives 2, 1, 0.
		final Timer timer = new Timer();
		final Bundle data = new Bundle();
		data.putInt("period", period);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				int period = data.getInt("period") - interval;
				data.putInt("period", period);
				callback.tick(period);
				if (period == 0) {
					timer.cancel();
				}
			}
		};
		// delay and interval are in seconds and are converted to milliseconds for schedule.
		timer.schedule(task, delay * 1000, interval * 1000);
		return timer;
	}
	
	/**
	 * Stops and forgets the current countdown; it does nothing when none is running.
	 */
	private void cancelTimer(){
		if(_currentTimer!=null){
			_currentTimer.cancel();
			_currentTimer = null;
		}
	}

	/**
	 * Uses reflection to set TextView's private cursor drawable field to hw_text_cursor; if the
	 * field is absent or inaccessible, the exception is swallowed and the default cursor stays.
	 */
	private void _setCursorColor(TextView view) {
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(view, getRes("drawable/hw_text_cursor"));
		} catch(Exception e) {
			// ignore
		}		
	}
	
	// 递归获取所有的EditText并设置光标颜色
	private void _setChildrenCursorColor(ViewGroup parent) {
		// Called by _showView on each new screen root. Only the root's children are examined, so
		// an EditText that is itself the root would not be styled.
		for (int i=0; i<parent.getChildCount(); ++i) {
			View v = parent.getChildAt(i);
			if (v instanceof EditText) {
				_setCursorColor((EditText)v);
			} else if (v instanceof ViewGroup) {
				_setChildrenCursorColor((ViewGroup)v);
			}
		}
	}
}
