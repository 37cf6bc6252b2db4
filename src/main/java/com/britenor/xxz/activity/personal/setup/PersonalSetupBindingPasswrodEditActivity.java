/*
 * Runs the change-password screen for a logged-in user, with one field for the current password
 * and one for the new one, each with its own show/hide toggle. On submit, both lengths are checked
 * locally. The request then goes through ConnectUtil with the cached uid and access token. The
 * RequestCallBack turns each result into a Message for the Handler, which saves the new password
 * and closes the screen on success, or shows an error toast. View lookup and listener setup run in
 * onStart, so they repeat each time the activity becomes visible again.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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

public class  PersonalSetupBindingPasswrodEditActivity extends BritenorBaseActivity{


	/**
	 * 请求返回结果
	 */
	public static final int RequestSuccess = 0;

	private CoreTextView titlebar_text;
	private ImageView titlebar_back;
	private ImageView personal_titlebar_other;
	private CoreTextView personal_titlebar_next;

	private CoreCleanEditText userpass;
	private ImageView userpassbutton;
	private CoreCleanEditText usernewpass;
	private ImageView usernewpassbutton;
	private Button btn_logo;
	private CoreTextView forget_passwrod;

	/**
	 * These two flags record whether each field currently shows plain text; emptying a field
	 * resets its flag to false.
	 */
	private boolean userPassDisplayflags = false;
	private boolean userNowPassDisplayflags = false;
	/**
	 * Kept in a field because the handler saves it to the cache only after the success message
	 * arrives.
	 */
	private String newpass;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setup_binding_editpassword);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 该方法在此Activity重新启动时调用
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 该方法在此Activity界面暂停时调用
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 该方法在此Activity界面销毁时调用
	}

	@Override
	public void initView() {
		titlebar_text = ((CoreTextView) findViewById(R.id.titlebar_text));
		titlebar_back = ((ImageView) findViewById(R.id.titlebar_back));

		personal_titlebar_other = ((ImageView) findViewById(R.id.personal_titlebar_other));
		// The title bar's extra icon and "next" action are hidden on this screen.
		personal_titlebar_other.setVisibility(View.INVISIBLE);
		personal_titlebar_next = ((CoreTextView) findViewById(R.id.personal_titlebar_next));
		personal_titlebar_next.setVisibility(View.GONE);

		userpass = ((CoreCleanEditText) findViewById(R.id.userpass));
		userpassbutton = ((ImageView) findViewById(R.id.userpassbutton));
		usernewpass = ((CoreCleanEditText) findViewById(R.id.usernewpass));
		usernewpassbutton = ((ImageView) findViewById(R.id.usernewpassbutton));
		btn_logo = ((Button) findViewById(R.id.btn_logo));
		forget_passwrod = ((CoreTextView) findViewById(R.id.forget_passwrod));

	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_setup_binding_edit_password_title);
	}

	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});

		userpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The clear icon shows only while the field has focus and holds text.
					userpass.setClearIconVisible(userpass.getText().length() > 0);
				} else {
					userpass.setClearIconVisible(false);
				}
			}
		});
		userpass.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The eye button appears once the field has text. Emptying the field also forces
				// it back to masked, so the next reveal always starts from the hidden state.
				if (s.length() > 0) {
					userpassbutton.setVisibility(View.VISIBLE);
				} else {
					userpassbutton.setVisibility(View.GONE);
					userpassbutton.setImageResource(R.drawable.denglu_xtb4);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					userPassDisplayflags = false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		userpassbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap switches the input type: the first tap (flag false) sets plain
				// TYPE_CLASS_TEXT with icon denglu_xtb4_1, and the second adds
				// TYPE_TEXT_VARIATION_PASSWORD back.
				if (!userPassDisplayflags) {
					userpassbutton.setImageResource(R.drawable.denglu_xtb4_1);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT);
					userPassDisplayflags = true;
				} else {
					userpassbutton.setImageResource(R.drawable.denglu_xtb4);
					userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					userPassDisplayflags = false;
				}
			}
		});

		// Same focus, text and toggle logic as the current-password field, tracked by
		// userNowPassDisplayflags.
		usernewpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					usernewpass.setClearIconVisible(usernewpass.getText().length() > 0);
				} else {
					usernewpass.setClearIconVisible(false);
				}
			}
		});
		usernewpass.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					usernewpassbutton.setVisibility(View.VISIBLE);
				} else {
					usernewpassbutton.setVisibility(View.GONE);
					usernewpassbutton.setImageResource(R.drawable.denglu_xtb4);
					usernewpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					userNowPassDisplayflags = false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		usernewpassbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!userNowPassDisplayflags) {
					usernewpassbutton.setImageResource(R.drawable.denglu_xtb4_1);
					usernewpass.setInputType(InputType.TYPE_CLASS_TEXT);
					userNowPassDisplayflags = true;
				} else {
					usernewpassbutton.setImageResource(R.drawable.denglu_xtb4);
					usernewpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					userNowPassDisplayflags = false;
				}
			}
		});

		btn_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toasts from the previous attempt are hidden first. The && short-circuits, so if
				// the current password fails, the new one is not checked and only one toast
				// appears.
				ToastHide();
				if (CheckUserPass(userpass) && CheckUserNewPass(usernewpass)) {
					String pass = userpass.getText().toString();
					newpass = usernewpass.getText().toString();
					// Integer.parseInt throws NumberFormatException if the cached uid is not a
					// decimal integer, so the uid must be numeric before this screen can submit.
					ConnectUtil.sharedInstance().UserEditPass(null,
							Integer.parseInt(CacheDataSetUser.sharedInstance(PersonalSetupBindingPasswrodEditActivity.this).getUid()), pass, newpass,
							CacheDataSetUser.sharedInstance(PersonalSetupBindingPasswrodEditActivity.this).getAccessToken(), callBack);
				}
			}
		});
		forget_passwrod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetupBindingPasswrodEditActivity.this, PersonalSetupBindingPasswrodForgetActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the forget screen forward
				// instead of stacking a new one, and this screen finishes right after.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}

		});
	}

	@Override
	public void uninit() {
	}

	/**
	 * References are kept so ToastHide can dismiss them on the next submit; both stay null until
	 * the first validation.
	 */
	private LoginFloatToast userpassFloatToast;
	private LoginFloatToast userpassNewFloatToast;

	/**
	 * Counts characters in the current-password field: 5 fails, 6 and 12 pass, 13 fails. A new
	 * toast is built on every call, and the view passed in anchors it.
	 */
	private boolean CheckUserPass(View v) {
		boolean flags = true;
		userpassFloatToast = new LoginFloatToast(PersonalSetupBindingPasswrodEditActivity.this);
		if (userpass.length() < 6 || userpass.length() > 12) {
			userpassFloatToast.makeText(v, "请输入你的6~12位密码", Toast.LENGTH_LONG);
			userpassFloatToast.show();
			flags = false;
		}
		return flags;
	}

	/**
	 * Applies the same 6 to 12 rule to the new-password field.
	 */
	private boolean CheckUserNewPass(View v) {
		boolean flags = true;
		userpassNewFloatToast = new LoginFloatToast(
				PersonalSetupBindingPasswrodEditActivity.this);
		if (usernewpass.length() < 6 || usernewpass.length() > 12) {
			userpassNewFloatToast.makeText(v, "请输入你的6~12位密码", Toast.LENGTH_LONG);
			userpassNewFloatToast.show();
			flags = false;
		}
		return flags;
	}

	/**
	 * Null checks are needed because tapping submit before any validation leaves both toasts
	 * unset.
	 */
	private void ToastHide() {
		if (userpassFloatToast != null) {
			userpassFloatToast.hide();
		}
		if (userpassNewFloatToast != null) {
			userpassNewFloatToast.hide();
		}
	}


	////////////////////////////接口///////////////////////////////////////
	private RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void requestError(int requestMode, String message) {
			// 10006: token expired, request a new one
			if(requestMode == 10006) {
				// No message is posted in this branch, so the user sees no toast, and this
				// callback does not resend the edit request itself.
				TokenUtil.createToken(PersonalSetupBindingPasswrodEditActivity.this);
			} else {
				// The server error code becomes what and the text goes in obj. The handler ignores
				// obj, though, and maps the code instead.
				Message mes = new Message();
				mes.what = requestMode;
				mes.obj = message;
				if(request != null) {
					request.sendMessage(mes);
				}
			}
		}
		@Override
		public void requestsuccess(Object obj) {
			Message mes = new Message();
			mes.what = RequestSuccess;
			mes.obj = obj;
			if(request != null) {
				request.sendMessage(mes);
			}
		}
	};
	/**
	 * The handler is built with the no-argument constructor during activity construction, so it is
	 * bound to that thread's Looper.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler request = new Handler() {
		@Override
		public void handleMessage(Message mes) {
			switch (mes.what) {
			case RequestSuccess:
				// The cache is updated only after the server accepts the change, so a failed
				// request leaves the stored password untouched.
				CacheDataSetUser.sharedInstance(PersonalSetupBindingPasswrodEditActivity.this).setLoginuserpass(newpass);
				ToastTools.showLongToast(PersonalSetupBindingPasswrodEditActivity.this, "密码修改成功");
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
				break;
			default:
				// Error text is looked up by code; for example, a code missing from
				// LIST_ERROR_INFO falls back to the generic retry message below.
				String error = AppServerConstant.LIST_ERROR_INFO.get(mes.what);
				if(error == null){
					error = "网络出现了点小问题哦，请重试！";
				}
				ToastTools.showLongToast(PersonalSetupBindingPasswrodEditActivity.this, error);
				break;
			}
			super.handleMessage(mes);
		}
	};
}
