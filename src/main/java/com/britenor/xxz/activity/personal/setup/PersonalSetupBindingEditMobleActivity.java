/*
 * Lets the user change the mobile number bound to their account: they enter the new number,
 * request a verification code, then submit the number, code and password. Views are looked up and
 * listeners attached in onStart, in the order initView, initData, initEvent, because the later two
 * use the fields initView fills. The code request and the submit each go through ConnectUtil with
 * a RequestCallBack that turns the reply into a Message for its own Handler, which does the UI
 * work. A TimeCount countdown locks the code button for 60 seconds, and an error reply to the code
 * request unlocks it early. When the submit succeeds, the new number is written to
 * CacheDataSetUser, result 200 is set and the activity closes.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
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
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.toast.LoginFloatToast;
import com.britenor.xxz.common.util.TokenUtil;

/**
 * 更改绑定手机
 */

public class PersonalSetupBindingEditMobleActivity extends
		BritenorBaseActivity {
	/**
	 * 标题
	 */
	private CoreTextView titlebar_text;
	/**
	 * Back arrow in the title bar; its click handler finishes the activity with a close animation.
	 */
	private ImageView titlebar_back;
	/**
	 * Title-bar extras this screen does not use; initView hides both.
	 */
	private ImageView personal_titlebar_other;
	private CoreTextView personal_titlebar_next;

	/**
	 * 用户名
	 */
	private CoreCleanEditText username;
	/**
	 * 验证码
	 */
	private CoreCleanEditText usercode;
	private Button usercodebutton;
	/**
	 * 密码
	 */
	private CoreCleanEditText userpass;
	private ImageView userpassbutton;
	/**
	 * True while the password is shown as plain text; the eye button flips it, and clearing the
	 * field sets it back to false.
	 */
	private boolean userPassDisplayflags = false;
	/**
	 * A new countdown is made on every code request; the code-request handler stops it when the
	 * server returns an error.
	 */
	private TimeCount time;
	/**
	 * 提交按钮
	 */
	private Button btn_logo;
	/**
	 * Each Check method creates a new warning toast on every call; ToastHide hides the latest ones
	 * before the next round of checks.
	 */
	private LoginFloatToast usernameFloatToast;
	private LoginFloatToast usercodeFloatToast;
	private LoginFloatToast userpassFloatToast;
	/**
	 * Set when the form is submitted, so the success handler caches the number that was actually
	 * sent even if the field is edited while the request is running.
	 */
	private String newmobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setup_binding_password);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity comes back to the foreground, so the views are
		// looked up and the listeners set again on each return.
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
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		this.titlebar_text = (CoreTextView) this.findViewById(R.id.titlebar_text);
		this.titlebar_back = (ImageView) this.findViewById(R.id.titlebar_back);
		this.personal_titlebar_other = (ImageView) this
				.findViewById(R.id.personal_titlebar_other);
		this.personal_titlebar_other.setVisibility(View.INVISIBLE);
		this.personal_titlebar_next = (CoreTextView) this
				.findViewById(R.id.personal_titlebar_next);
		this.personal_titlebar_next.setVisibility(View.GONE);

		this.username = (CoreCleanEditText) this.findViewById(R.id.username);
		this.usercode = (CoreCleanEditText) this.findViewById(R.id.usercode);
		this.usercodebutton = (Button) this.findViewById(R.id.usercodebutton);
		this.userpass = (CoreCleanEditText) this.findViewById(R.id.userpass);
		this.userpassbutton = (ImageView) this.findViewById(R.id.userpassbutton);
		this.btn_logo = (Button) this.findViewById(R.id.btn_logo);
		
	}

	@Override
	public void initData() {
		this.titlebar_text
				.setText(R.string.personal_activity_setup_binding_edit_passwrod_title);
		this.username
				.setHint(R.string.personal_activity_setup_binding_edit_username);
		this.usercode
				.setHint(R.string.personal_activity_setup_binding_edit_usercode);
		this.userpass
				.setHint(R.string.personal_activity_setup_binding_edit_userpass);
	}

	@Override
	public void initEvent() {
		this.titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
		
		this.username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the field has focus and holds text; losing focus
				// always hides it.
				if (hasFocus) {
					username.setClearIconVisible(username.getText().length() > 0);
				} else {
					username.setClearIconVisible(false);
				}
			}
		});
		
		this.usercode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					usercode.setClearIconVisible(usercode.getText().length() > 0);
				} else {
					usercode.setClearIconVisible(false);
				}
			}
		});
		
		this.usercodebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides any earlier warnings so only the result of this check stays on screen.
				ToastHide();
				if(CheckUserName(username)){
					// 60000 ms total with a tick every 1000 ms, so the button reads about "60s",
					// then "59s", and so on, and cannot be clicked until onFinish. The timer
					// starts before the request is sent, so the button is locked at once.
					time = new TimeCount(60000, 1000);
					time.start();
					ConnectUtil.sharedInstance().checkPhoneNumber(
							username.getText().toString(),
							UserCodeRequeset);
				}
			}
		});

		
		this.userpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userpass.setClearIconVisible(userpass.getText().length() > 0);
				} else {
					userpass.setClearIconVisible(false);
				}
			}
		});
		
		this.userpass.addTextChangedListener(new TextWatcher(){   
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            	// Shows the eye button only while there is text. When the field is emptied, it
            	// goes back to masked input and resets the flag, so the next password typed starts
            	// hidden.
            	if (s.length()>0) {
            		userpassbutton.setVisibility(View.VISIBLE);
				}else{
					userpassbutton.setVisibility(View.GONE);
					userpassbutton.setImageResource(R.drawable.denglu_xtb4);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					userPassDisplayflags = false;
				}
            }   
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}   
            @Override  
            public void afterTextChanged(Editable s) {}});
		
		this.userpassbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press switches between plain text and masked input and swaps the eye icon
				// to match.
				if (!userPassDisplayflags) {
					userpassbutton.setImageResource(R.drawable.denglu_xtb4_1);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT);
					userPassDisplayflags = true;
				}else{
					userpassbutton.setImageResource(R.drawable.denglu_xtb4);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					userPassDisplayflags = false;
				}
			}
		});
		
		this.btn_logo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ToastHide();
				// The checks are nested, so only the first failing field shows a warning and the
				// request goes out only when all three pass.
				if(CheckUserName(username)){
					if (CheckUserCode(usercode)) {
						if (CheckUserPass(userpass)) {
							newmobile = username.getText().toString();
							// The uid comes from the cache as a string and is parsed here; a
							// non-numeric uid throws NumberFormatException before any request is
							// made. The same cache supplies the access token.
							ConnectUtil.sharedInstance().UserEditMobile(null,
									Integer.parseInt(CacheDataSetUser
											.sharedInstance(
													PersonalSetupBindingEditMobleActivity.this)
											.getUid()), 2, username.getText()
											.toString(), userpass.getText()
											.toString(), usercode.getText()
											.toString(), CacheDataSetUser
											.sharedInstance(PersonalSetupBindingEditMobleActivity.this)
											.getAccessToken(),
											UserEditMobileRequeset);
						}
					}
				}
			}
		});
	}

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
	 * Fails on an empty field or one with fewer than 11 characters. For example, 10 digits shows
	 * the length warning and returns false, while 11 or more characters pass. The warning is
	 * anchored to the view passed in.
	 */
	private boolean CheckUserName(View v) {
		boolean chenkFlag = false;
		// 用户名判断
		usernameFloatToast = new LoginFloatToast(this);
		if (username.length() == 0) {
			usernameFloatToast.makeText(v, "请输入你的手机号", Toast.LENGTH_LONG);
			usernameFloatToast.show();
		}else if(username.length()<11){
			usernameFloatToast.makeText(v, "你输入的手机号位数不正确", Toast.LENGTH_LONG);
			usernameFloatToast.show();
		} else {
			chenkFlag = true;
		}
		return chenkFlag;
	}
	
	/**
	 * Only checks that the code field is not empty; the server decides whether the code is
	 * correct.
	 */
	private boolean CheckUserCode(View v) {
		boolean chenkFlag = true;
		// 验证码判断
		usercodeFloatToast = new LoginFloatToast(this);
		if (usercode.length() == 0) {
			usercodeFloatToast.makeText(v, "请输入你收到的验证码", Toast.LENGTH_LONG);
			usercodeFloatToast.show();
			chenkFlag = false;
		}
		return chenkFlag;
	}

	/**
	 * Length must be 6 to 12 inclusive: 5 characters fails, 12 passes, 13 fails.
	 */
	private boolean CheckUserPass(View v) {
		boolean chenkFlag = true;
		userpassFloatToast = new LoginFloatToast(this);
		if (userpass.length()<6||userpass.length()>12) {
			userpassFloatToast.makeText(v, "请输入你的6~12位密码", Toast.LENGTH_LONG);
			userpassFloatToast.show();
			chenkFlag = false;
		}
		return chenkFlag;
	}
	
	@Override
	public void uninit() {
	}

	/** 获取验证码回调 **/
	private RequestCallBack UserCodeRequeset = new RequestCallBack() {

		// Passes the reply to the handler as a Message, so the UI is updated from the handler
		// instead of inside the callback.
		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = obj;
			if (UserCodeRequestHandler != null) {
				UserCodeRequestHandler.sendMessage(message);
			}
		}

		@Override
		public void requestError(int responseCode, String resultStr) {
			// Response code 10006 calls TokenUtil.createToken and sends no message, so the
			// countdown keeps running and no toast appears.
			if (responseCode == 10006) {
				TokenUtil.createToken(PersonalSetupBindingEditMobleActivity.this);
			} else {
				Message message = new Message();
				message.what = responseCode;
				message.obj = resultStr;
				if (UserCodeRequestHandler != null) {
					UserCodeRequestHandler.sendMessage(message);
				}
			}
		}
	};
	
	/**
	 * Error replies put the server's response code in msg.what, so a response code of 0 would be
	 * handled as a success.
	 */
	private final int RequestSuccess = 0; // 请求服务器成功

	/**
	 * Created with the no-argument constructor during construction, so it handles messages on the
	 * thread that built the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler UserCodeRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RequestSuccess) {
			} else {
				// onFinish is called directly to restore the button's text, colour and
				// clickability at once, and cancel stops any further ticks from locking it again.
				if (time != null) {
					time.onFinish();
					time.cancel();
				}
				// The error text is looked up by response code; a code that is not in the table
				// falls back to a generic retry message.
				String ErrStr = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (ErrStr == null) {
					ErrStr = "网络出现了点小问题哦，请重试！";
				}
				ToastTools.showLongToast(PersonalSetupBindingEditMobleActivity.this, ErrStr);
			}
		}
	};
	
	/** 修改绑定手机回调 **/
		private RequestCallBack UserEditMobileRequeset = new RequestCallBack() {

			@Override
			public void requestsuccess(Object obj) {
				Message message = new Message();
				message.what = RequestSuccess;
				message.obj = obj;
				if (UserEditMobileRequesetHandler != null) {
					UserEditMobileRequesetHandler.sendMessage(message);
				}
			}

			@Override
			public void requestError(int responseCode, String resultStr) {
				if (responseCode == 10006) {
					TokenUtil.createToken(PersonalSetupBindingEditMobleActivity.this);
				} else {
					Message message = new Message();
					message.what = responseCode;
					message.obj = resultStr;
					if (UserEditMobileRequesetHandler != null) {
						UserEditMobileRequesetHandler.sendMessage(message);
					}
				}
			}
		};

		@SuppressLint("HandlerLeak")
		private Handler UserEditMobileRequesetHandler = new Handler() {
			public void handleMessage(Message msg) {
				// On success, the cached login name and mobile number are both set to the
				// submitted number, result code 200 goes back to the caller, and the activity
				// closes with the same animation as the back button.
				if (msg.what == RequestSuccess) {
					// 设置用户信息到缓存数据中
					CacheDataSetUser.sharedInstance(PersonalSetupBindingEditMobleActivity.this).setLoginUsername(newmobile);
					CacheDataSetUser.sharedInstance(PersonalSetupBindingEditMobleActivity.this).setMobileNum(newmobile);
					
					ToastTools.showLongToast(PersonalSetupBindingEditMobleActivity.this,"重新绑定成功");
					PersonalSetupBindingEditMobleActivity.this.setResult(200);
					finish();
					overridePendingTransition(R.anim.anim_activity_close_left,
							R.anim.anim_activity_close_right);
				} else {
					String ErrStr = AppServerConstant.LIST_ERROR_INFO
							.get(msg.what);
					if (ErrStr == null) {
						ErrStr = "网络出现了点小问题哦，请重试！";
					}
					ToastTools.showLongToast(PersonalSetupBindingEditMobleActivity.this, ErrStr);
				}
			}
		};
		
		/**
		 * Drives the code button's lockout: each tick shows the remaining seconds, and onFinish
		 * puts back the "request again" label and its normal style.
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
				// Integer division drops the remainder, so 59400 ms left is shown as "59s".
				usercodebutton.setText(millisUntilFinished / 1000 + "s");
			}
		}
}
