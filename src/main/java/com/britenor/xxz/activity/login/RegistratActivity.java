/*
 * Runs a phone-number registration screen. It checks the phone, code and password fields, asks the
 * server for a verification code while a 60-second countdown locks the code button, and then
 * submits the registration. Each network result reaches a RequestCallBack, which wraps it in a
 * Message and posts it to a Handler, so the UI work in handleMessage runs on the Looper of the
 * thread that built the activity. On success the returned user and the typed credentials are
 * cached, the heartbeat news caches are cleared, and the heartbeat and AfterLoginService start
 * before InformationActivity replaces this screen. uninit nulls both handlers, so results that
 * arrive after destroy post nothing.
 */
package com.britenor.xxz.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreCleanEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.activity.login.entity.UserInfoEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginLoadingDialog;
import com.britenor.xxz.common.toast.LoginFloatToast;
import com.britenor.xxz.common.util.AppServerLog;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.InstallationUtil;
import com.britenor.xxz.service.AfterLoginService;
import com.britenor.xxz.service.manager.HeartbeatManager;

public class RegistratActivity extends BritenorActivity {

	private ImageView titlebar_back;
	private CoreTextView TitleBarText;

	private CoreCleanEditText username;
	private CoreCleanEditText usercode;
	private Button usercodebutton;
	private CoreCleanEditText userpass;
	private ImageView userpassbutton;
	/**
	 * True while the password is shown as plain text; toggled by userpassbutton and reset to false
	 * whenever the password field becomes empty.
	 */
	private boolean userPassDisplayflags = false;
	private Button btn_register;

	/**
	 * Replaced by a new timer on every code request; the code handler finishes and cancels it on
	 * error to release the button early.
	 */
	private TimeCount time;
	/**
	 * Created anew for each registration attempt; hidden on every failure path and in uninit,
	 * while the success path finishes the activity instead.
	 */
	private LoginLoadingDialog loading;

	/**
	 * Each check method builds a fresh toast into its field, so ToastHide only ever hides the most
	 * recent message for each input.
	 */
	private LoginFloatToast usernameFloatToast;
	private LoginFloatToast usercodeFloatToast;
	private LoginFloatToast userpassFloatToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrat);
	}

	@Override
	protected void onStart() {
		// Runs every time the activity becomes visible, after onCreate has inflated the layout, so
		// the view lookups below always find the inflated views.
		super.onStart();
		// 初始化控件
		initView();
		// 初始化数据
		initData();
		// 监听
		initEvent();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Float toasts are anchored to this screen's views, so they are hidden whenever the
		// activity leaves the foreground.
		ToastHide();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uninit();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		TitleBarText = (CoreTextView) findViewById(R.id.titlebar_text);
		TitleBarText.setText(R.string.registrat_title);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		username = (CoreCleanEditText) findViewById(R.id.username);
		usercode = (CoreCleanEditText) findViewById(R.id.usercode);
		usercodebutton = (Button) findViewById(R.id.usercodebutton);
		userpass = (CoreCleanEditText) findViewById(R.id.userpass);
		userpassbutton = (ImageView) findViewById(R.id.userpassbutton);
		btn_register = (Button) findViewById(R.id.btn_register);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
	}

	/**
	 * 事件监听
	 */
	@Override
	public void initEvent() {
		// REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a new one,
		// then this screen finishes with the closing animation.
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistratActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				overridePendingTransition(
						R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});

		// The clear icon is visible only while the field has focus and holds text; losing focus
		// always hides it.
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					username.setClearIconVisible(username.getText().length() > 0 ? true : false);
				} else {
					username.setClearIconVisible(false);
				}
			}
		});

		usercode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					usercode.setClearIconVisible(usercode.getText().length() > 0 ? true : false);
				} else {
					usercode.setClearIconVisible(false);
				}
			}
		});

		// The countdown starts before the request is sent, so the button locks at once; only an
		// error from the server unlocks it early.
		usercodebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastHide();
				if (CheckUserName(username)) {
					// A 60000 ms total with 1000 ms ticks gives roughly one tick per second; a
					// tick with 59999 ms left shows as 59s through integer division.
					time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
					time.start();
					ConnectUtil.sharedInstance().checkPhoneNumber(
							username.getText().toString(),
							UserCodeRequeset);
				}
			}
		});

		userpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userpass.setClearIconVisible(userpass.getText().length() > 0 ? true : false);
				} else {
					userpass.setClearIconVisible(false);
				}
			}
		});

		// Only onTextChanged acts: any text shows the eye button, and an empty field hides it and
		// forces masked input, so the next password starts hidden.
		userpass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					userpassbutton.setVisibility(View.VISIBLE);
				} else {
					userpassbutton.setVisibility(View.GONE);
					userpassbutton.setImageResource(R.drawable.denglu_xtb4);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					userPassDisplayflags = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Switches between plain TYPE_CLASS_TEXT and the password variation, keeping the icon and
		// userPassDisplayflags in step with the input type.
		userpassbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!userPassDisplayflags) {
					userpassbutton.setImageResource(R.drawable.denglu_xtb4_1);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT);
					userPassDisplayflags = true;
				} else {
					userpassbutton.setImageResource(R.drawable.denglu_xtb4);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					userPassDisplayflags = false;
				}
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastHide();
				// The && chain stops at the first failing check, so only one toast appears; with
				// an empty phone, the code and password are not checked at all.
				if (CheckUserName(username)
								&& CheckUserCode(usercode)
								&& CheckUserPass(userpass)) {
					// The dialog stays up until the handler either navigates away or reports a
					// failure.
					loading = new LoginLoadingDialog(RegistratActivity.this);
					loading.showDialog();
					// 连接服务器
					String ANDROIDID = InstallationUtil
									.id(RegistratActivity.this);
					// If the version lookup throws, the placeholder is kept, so the registration
					// is still sent.
					String VersionName = "未知";
					try {
						VersionName = AppServerLog.sharedInstance(
										RegistratActivity.this).getVersionName();
					} catch (Exception e) {
						VersionName = "未知";
					}
					// Arguments go in this order: phone, password, code, the BritenorNumber from
					// ApplicationXmlInfo, the installation id and the version name; the result
					// comes back through UserRegistratRequeset.
					ConnectUtil.sharedInstance().userRegist(UserEntity.class,
									username.getText().toString(),
									userpass.getText().toString(),
									usercode.getText().toString(),
									ApplicationXmlInfo.sharedInstance(
													RegistratActivity.this)
													.getBritenorNumber(),
									ANDROIDID, VersionName,
									UserRegistratRequeset);
				}
			}
		});
	}

	/**
	 * 释放资源文件
	 */
	@Override
	public void uninit() {
		// Both callbacks check their handler for null, so nulling the handlers here silently drops
		// responses that arrive after the activity is destroyed.
		if (loading != null) {
			loading.hideDiaload();
		}
		if (UserCodeRequestHandler != null) {
			UserCodeRequestHandler.removeCallbacksAndMessages(null);
			UserCodeRequestHandler = null;
		}
		if (UserRegistratRequestHandler != null) {
			UserRegistratRequestHandler.removeCallbacksAndMessages(null);
			UserRegistratRequestHandler = null;
		}
	}

	/**
	 * 隐藏Toast
	 */
	private void ToastHide() {
		if (usernameFloatToast != null) {
			usernameFloatToast.hide();
		}

		if (usercodeFloatToast != null) {
			usercodeFloatToast.hide();
		}

		if (userpassFloatToast != null) {
			userpassFloatToast.hide();
		}
	}

	/**
	 * 检查用户名
	 */
	private boolean CheckUserName(View anchor) {
		// Every caller passes the username view as the anchor, so the toast always sits on the
		// phone field.
		boolean flags = false;
		usernameFloatToast = new LoginFloatToast(RegistratActivity.this);
		if (username.length() == 0) {
			usernameFloatToast.makeText(anchor, "请输入你的手机号",
							Toast.LENGTH_LONG);
			usernameFloatToast.show();
		} else if (username.length() < 11) {
			usernameFloatToast.makeText(anchor, "你输入的手机号位数不正确",
							Toast.LENGTH_LONG);
			usernameFloatToast.show();
		} else {
			flags = true;
		}
		return flags;
	}

	/**
	 * 检查验证码
	 */
	private boolean CheckUserCode(View anchor) {
		boolean flags = true;
		usercodeFloatToast = new LoginFloatToast(RegistratActivity.this);
		// Only an empty code is rejected; any non-empty text passes.
		if (usercode.length() == 0) {
			usercodeFloatToast.makeText(anchor, "请输入你收到的验证码",
							Toast.LENGTH_LONG);
			usercodeFloatToast.show();
			flags = false;
		}
		return flags;
	}

	/**
	 * 检查用户密码
	 */
	private boolean CheckUserPass(View anchor) {
		boolean flags = true;
		userpassFloatToast = new LoginFloatToast(RegistratActivity.this);
		// The accepted length is 6 to 12 inclusive: 6 and 12 pass, while 5 and 13 fail.
		if (userpass.length() < 6 || userpass.length() > 12) {
			userpassFloatToast
							.makeText(anchor, "请输入你的6~12位密码", Toast.LENGTH_LONG);
			userpassFloatToast.show();
			flags = false;
		}
		return flags;
	}

	/**
	 * onTick greys out and disables the code button and shows the remaining seconds; onFinish
	 * restores its colours, text and clickability.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			usercodebutton.setText("重新验证");
			usercodebutton.setClickable(true);
			usercodebutton.setBackgroundResource(R.drawable.registrat_code_button_background_nomal);
			usercodebutton.setTextColor(Color.rgb(61, 226, 187));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			usercodebutton.setBackgroundResource(R.drawable.registrat_code_button_background_focus);
			usercodebutton.setTextColor(Color.rgb(152, 152, 152));
			usercodebutton.setClickable(false);
			usercodebutton.setText(millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * Both callbacks put either this value or the server's ErrorCode into Message.what, and both
	 * handlers branch on it.
	 */
	private final int RequestSuccess = 0;
	/**
	 * The callback only repackages the result; all UI work is left to UserRegistratRequestHandler.
	 */
	private RequestCallBack UserRegistratRequeset = new RequestCallBack() {

		@Override
		public void requestError(int ErrorCode, String ErrorInfo) {
			Message message = new Message();
			message.what = ErrorCode;
			message.obj = ErrorInfo;
			if (UserRegistratRequestHandler != null) {
				UserRegistratRequestHandler.sendMessage(message);
			}
		}

		@Override
		public void requestsuccess(Object object) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = object;
			if (UserRegistratRequestHandler != null) {
				UserRegistratRequestHandler.sendMessage(message);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler UserRegistratRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RequestSuccess) {
				UserEntity data = (UserEntity) msg.obj;
				if (data != null) {
					// setUserCache returns whether the write succeeded, and the rest of the login
					// state is set up only when it did.
					if (CacheDataSetUser.sharedInstance(
									RegistratActivity.this).setUserCache(data)) {
						// The saved login info records an empty open id and reg type 0 with the
						// username and password read from the fields when the response is handled.
						UserInfoEntity datainfo = new UserInfoEntity();
						datainfo.setOpenId("");
						datainfo.setRegType(0);
						datainfo.setUsername(username.getText().toString());
						datainfo.setUserpass(userpass.getText().toString());

						CacheDataSetUser.sharedInstance(RegistratActivity.this).setUserInfoCache(datainfo);

						// The six news caches are cleared, so the new account does not see notices
						// cached before registration.
						CacheDataSetHeartbeat.sharedInstance(
										BritenorApplication.getContext())
										.cleanHomepageNews();
						CacheDataSetHeartbeat.sharedInstance(
										BritenorApplication.getContext())
										.cleanWelfareNews();
						CacheDataSetHeartbeat.sharedInstance(
										BritenorApplication.getContext())
										.cleanFansNews();
						CacheDataSetHeartbeat.sharedInstance(
										BritenorApplication.getContext())
										.cleanPraiseNews();
						CacheDataSetHeartbeat.sharedInstance(
										BritenorApplication.getContext())
										.cleanAnnouncementNews();
						CacheDataSetHeartbeat.sharedInstance(
										BritenorApplication.getContext())
										.cleanBehaviorNews();

						// The heartbeat and AfterLoginService start before navigation, while the
						// activity context is still valid.
						HeartbeatManager.sharedInstance().HeartBeatStart();
						Intent intentService = new Intent(getApplicationContext(), AfterLoginService.class);
						RegistratActivity.this.startService(intentService);

						Intent intent = new Intent();
						intent.setClass(
										RegistratActivity.this,
										InformationActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
						overridePendingTransition(
										R.anim.anim_activity_open_left,
										R.anim.anim_activity_open_right);
					} else {
						if (loading != null) {
							loading.hideDiaload();
						}
						CommonUtil.sharedInstance(RegistratActivity.this).Alert("2B Tom 这什么情况？", null);
					}
				} else {
					if (loading != null) {
						loading.hideDiaload();
					}
					CommonUtil.sharedInstance(RegistratActivity.this).Alert("2B Tom 这什么情况？", null);
				}
			} else {
				if (loading != null) {
					loading.hideDiaload();
				}
				// The lookup returns null for any error code missing from the table, and the
				// generic network message is used in that case.
				String error = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (error == null) {
					error = "网络出现了点小问题哦，请重试！";
				}
				CommonUtil.sharedInstance(RegistratActivity.this).Alert(error, null);
			}
		}
	};

	/**
	 * Mirrors UserRegistratRequeset but posts to UserCodeRequestHandler, which handles only
	 * failures.
	 */
	private RequestCallBack UserCodeRequeset = new RequestCallBack() {

		@Override
		public void requestError(int ErrorCode, String ErrorInfo) {
			Message message = new Message();
			message.what = ErrorCode;
			message.obj = ErrorInfo;
			if (UserCodeRequestHandler != null) {
				UserCodeRequestHandler.sendMessage(message);
			}
		}

		@Override
		public void requestsuccess(Object object) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = object;
			if (UserCodeRequestHandler != null) {
				UserCodeRequestHandler.sendMessage(message);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler UserCodeRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != RequestSuccess) {
				if (time != null) {
					// onFinish is called directly to restore the button, then cancel stops any
					// further ticks from locking it again.
					time.onFinish();
					time.cancel();
				}
				String error = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (error == null) {
					error = "网络出现了点小问题哦，请重试！";
				}
				CommonUtil.sharedInstance(RegistratActivity.this).Alert(error, null);
			}
		}
	};
}
