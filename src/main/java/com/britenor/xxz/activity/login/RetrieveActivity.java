/*
 * Runs the password-reset screen: the user enters a phone number, asks for a verification code and
 * submits a new password along with that code. Click handlers validate the fields with the Check
 * methods, which show a floating toast beside the first bad field and return false. Valid input
 * goes to ConnectUtil with a RequestCallBack that copies the result into a Message and posts it to
 * a Handler. The Handler then updates the UI. Views and listeners are wired in onStart, and uninit
 * clears both handlers on destroy so late callbacks are dropped.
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

import com.britenor.framework.core.view.CoreCleanEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.dialog.LoginLoadingDialog;
import com.britenor.xxz.common.dialog.LoginPromptDialog;
import com.britenor.xxz.common.toast.LoginFloatToast;
import com.britenor.xxz.common.util.CommonUtil;

public class RetrieveActivity extends BritenorActivity {
	/**
	 * True while the password is shown as plain text; the toggle button and the text watcher keep
	 * it in step with the input type of userpass.
	 */
	private boolean userPassDisplayflags = false;
	private CoreTextView TitleBarText;
	private ImageView titlebar_back;
	private CoreCleanEditText username;
	private CoreCleanEditText usercode;
	private Button usercodebutton;
	/**
	 * Countdown for the code button; a new one is created on each code request that passes
	 * validation.
	 */
	private TimeCount time;
	private CoreCleanEditText userpass;
	private ImageView userpassbutton;
	private Button retrievesubmitbutton;
	private LoginFloatToast usernameFloatToast;
	private LoginFloatToast usercodeFloatToast;
	private LoginFloatToast userpassFloatToast;
	/**
	 * Loading dialog shown during the reset request and hidden by the reset handler or by uninit.
	 */
	private LoginLoadingDialog loading;
	/**
	 * Value of Message.what that the handlers read as success; failures carry the server error
	 * code instead.
	 */
	private final int RequestSuccess = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// These run on every onStart, not just once, so the views and listeners are set up again
		// each time the activity returns to the foreground.
		initView();
		initData();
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
		// Float toasts are hidden when the screen leaves the foreground so none stays on top of
		// another screen.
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
	@Override
	public void initView() {
		TitleBarText = (CoreTextView) findViewById(R.id.titlebar_text);
		TitleBarText.setText(R.string.retrieve_title);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		username = (CoreCleanEditText) findViewById(R.id.username);
		usercode = (CoreCleanEditText) findViewById(R.id.usercode);
		usercodebutton = (Button) findViewById(R.id.usercodebutton);
		userpass = (CoreCleanEditText) findViewById(R.id.userpass);
		userpassbutton = (ImageView) findViewById(R.id.userpassbutton);
		retrievesubmitbutton = (Button) findViewById(R.id.retrievesubmitbutton);
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RetrieveActivity.this,LoginActivity.class);
				// REORDER_TO_FRONT brings a LoginActivity already in the task to the front instead
				// of stacking a new one, and finish removes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The clear icon shows only while the field has focus and holds text; the
					// other two fields follow the same rule.
					username.setClearIconVisible(username.getText().length() > 0);
				} else {
					username.setClearIconVisible(false);
				}
			}
		});
		usercode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					usercode.setClearIconVisible(usercode.getText().length() > 0);
				} else {
					usercode.setClearIconVisible(false);
				}
			}
		});
		usercodebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastHide();
				if (CheckUserName(username)) {
					// 60000 ms counted in 1000 ms ticks, so the button shows a seconds countdown
					// and stays disabled for about a minute.
					time = new TimeCount(60000,1000);
					time.start();
					// The countdown starts before the request returns; on failure the code handler
					// resets the button.
					ConnectUtil.sharedInstance().getCheckCode(null, username.getText().toString(), UserCodeRequeset);
				}
			}
		});
		userpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userpass.setClearIconVisible(userpass.getText().length() > 0);
				} else {
					userpass.setClearIconVisible(false);
				}
			}
		});
		userpass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Emptying the field hides the toggle and forces the password back to masked, so
				// the next text typed starts hidden.
				if (s.length() > 0) {
					userpassbutton.setVisibility(View.VISIBLE);
				} else {
					userpassbutton.setVisibility(View.GONE);
					userpassbutton.setImageResource(R.drawable.denglu_xtb4);
					userpass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					userPassDisplayflags = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		userpassbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between plain text and masked input, swapping the icon and the flag
				// together so they never disagree.
				if (!userPassDisplayflags) {
					userpassbutton.setImageResource(R.drawable.denglu_xtb4_1);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT);
					userPassDisplayflags = true;
				} else {
					userpassbutton.setImageResource(R.drawable.denglu_xtb4);
					userpass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					userPassDisplayflags = false;
				}
			}
		});
		retrievesubmitbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastHide();
				// The && short-circuits, so only the first failing field gets a toast; the fields
				// are checked in the order phone, code, password.
				if (CheckUserName(username) && CheckUserCode(usercode) && CheckUserPass(userpass)) {
					loading = new LoginLoadingDialog(RetrieveActivity.this);
					loading.showDialog();
					ConnectUtil.sharedInstance().resetPassword(null, username.getText().toString(), userpass.getText().toString(), usercode.getText().toString(), UserRetrieveRequeset);
				}
			}
		});
	}
	@Override
	public void uninit() {
		if (loading != null) {
			loading.hideDiaload();
		}
		if (UserRetrieveRequestHandler != null) {
			UserRetrieveRequestHandler.removeCallbacksAndMessages(null);
			UserRetrieveRequestHandler = null;
		}
		if (UserCodeRequestHandler != null) {
			UserCodeRequestHandler.removeCallbacksAndMessages(null);
			UserCodeRequestHandler = null;
		}
	}
	/**
	 * Drives the code button: each tick shows the seconds left and keeps the button disabled, and
	 * finishing restores the normal look and re-enables it.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}           
		@Override
		public void onFinish() {
			usercodebutton.setText("重新验证");
			usercodebutton.setClickable(true);
			usercodebutton.setBackgroundResource(R.drawable.registrat_code_button_background_nomal);
			usercodebutton.setTextColor(Color.rgb(0x3d, 0xe2, 0xbb));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			usercodebutton.setBackgroundResource(R.drawable.registrat_code_button_background_focus);
			usercodebutton.setTextColor(Color.rgb(0x98, 0x98, 0x98));
			usercodebutton.setClickable(false);
			// Integer division drops the fraction; for example, 59500 ms left shows "59s".
			usercodebutton.setText(millisUntilFinished / 1000+"s");
		}
	}
	/**
	 * Each Check method replaces its toast field, so this hides only the most recent toast for
	 * each input.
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
	private boolean CheckUserName(View v) {
		boolean result = false;
		usernameFloatToast = new LoginFloatToast(this);
		// Length 0 gets the empty-number prompt, 1 to 10 gets the wrong-length prompt, and 11 or
		// more passes; for example, 10 fails and 11 passes.
		if (username.length() == 0) {
			usernameFloatToast.makeText(v, "请输入你的手机号", Toast.LENGTH_LONG);
			usernameFloatToast.show();
		} else if (username.length() < 11) {
			usernameFloatToast.makeText(v, "你输入的手机号位数不正确", Toast.LENGTH_LONG);
			usernameFloatToast.show();
		} else {
			result = true;
		}
		return result;
	}
	private boolean CheckUserCode(View v) {
		boolean result = true;
		usercodeFloatToast = new LoginFloatToast(this);
		// Any non-empty code passes; its content is checked only by the server.
		if (usercode.length() == 0) {
			usercodeFloatToast.makeText(v ,"请输入你收到的验证码", Toast.LENGTH_LONG);
			usercodeFloatToast.show();
			result = false;
		}
		return result;
	}
	private boolean CheckUserPass(View v) {
		boolean result = true;
		userpassFloatToast = new LoginFloatToast(this);
		// Accepts 6 to 12 characters inclusive; for example, 5 and 13 fail and 6 and 12 pass.
		if (userpass.length() < 6 || userpass.length() > 12) {
			userpassFloatToast.makeText(v, "请输入你的6~12位密码", Toast.LENGTH_LONG);
			userpassFloatToast.show();
			result = false;
		}
		return result;
	}
	/**
	 * Bridges the reset request to the UI through UserRetrieveRequestHandler; after uninit has
	 * nulled the handler, results are silently dropped.
	 */
	private RequestCallBack UserRetrieveRequeset = new RequestCallBack() {
		@Override
		public void requestError(int errorCode, String errorInfo) {
			Message message = new Message();
			message.what = errorCode;
			message.obj = errorInfo;
			if (UserRetrieveRequestHandler != null) {
				UserRetrieveRequestHandler.sendMessage(message);
			}
		}
		@Override
		public void requestsuccess(Object info) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = info;
			if (UserRetrieveRequestHandler != null) {
				UserRetrieveRequestHandler.sendMessage(message);
			}
		}
	};
	/**
	 * Created during construction with no Looper argument, so it is bound to the thread that
	 * builds the activity, and UI changes in handleMessage run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler UserRetrieveRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.hideDiaload();
			}
			// On success, confirming the alert returns to LoginActivity with the same
			// reorder-and-finish pattern as the back button.
			if (msg.what == RequestSuccess) {
				CommonUtil.sharedInstance(RetrieveActivity.this).Alert("你的密码已修改成功", null, new LoginPromptDialog.OnConfirmClickListener() {
					@Override
					public void OnConfirm() {						
						Intent intent = new Intent();
						intent.setClass(RetrieveActivity.this, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
					}
				});
			} else {
				// The error code is looked up in the server's error table, with a generic network
				// message when there is no entry.
				String errorInfo = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (errorInfo == null) {
					errorInfo = "网络出现了点小问题哦，请重试！";
				}
				CommonUtil.sharedInstance(RetrieveActivity.this).Alert(errorInfo, null);
			}
		}
	};
	/**
	 * Same bridging as UserRetrieveRequeset, but it posts to UserCodeRequestHandler.
	 */
	private RequestCallBack UserCodeRequeset = new RequestCallBack() {
		@Override
		public void requestError(int errorCode, String errorInfo) {
			Message message = new Message();
			message.what = errorCode;
			message.obj = errorInfo;
			if (UserCodeRequestHandler != null) {
				UserCodeRequestHandler.sendMessage(message);
			}
		}
		@Override
		public void requestsuccess(Object info) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = info;
			if (UserCodeRequestHandler != null) {
				UserCodeRequestHandler.sendMessage(message);
			}
		}
	};
	/**
	 * Only failures change the UI; on success the countdown keeps running, so the user cannot
	 * request another code until it ends.
	 */
	@SuppressLint("HandlerLeak")
	private Handler UserCodeRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.hideDiaload();
			}
			if (msg.what != RequestSuccess) {
				// Reset the countdown button so the code can be requested again
				if (time != null) {
					// cancel alone does not run onFinish, so onFinish is called first to restore
					// the button's text, look and clickability.
					time.onFinish();
					time.cancel();
				}
				String errorInfo = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (errorInfo == null) {
					errorInfo = "网络出现了点小问题哦，请重试！";
				}
				CommonUtil.sharedInstance(RetrieveActivity.this).Alert(errorInfo, null);
			}
		}
	};
}
