/*
 * Runs a sign-up screen where the user enters a nickname, mobile number, password and SMS code.
 * Asking for a code chains two requests: a user check, then, if the server accepts it, an SMS
 * request, after which a 120 s countdown locks the code button. Confirming checks the fields
 * locally and posts the registration. On success it stores the credentials and user data and moves
 * on to RecommendActivity. Every response comes back through respondHandler and is routed by the
 * action string it carries. Failures travel as LoginRegisterException, whose type decides between
 * toast and log, and every path that ends a request must close the loading dialog.
 */
package com.britenor.xxz.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.entity.login.CheckUserEntity;
import com.britenor.xxz.entity.login.SendSMSEntity;
import com.britenor.xxz.entity.login.UserLoginEntity;
import com.britenor.xxz.exception.login.LoginRegisterException;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.HashMap;

/**
 * The activity is the listener for both buttons and all four inputs, so onClick and onFocusChange
 * branch on the view id.
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener{
	/**
	 * Set to this in initViews and passed as the context to the registration and SMS requests.
	 */
	private Context mContext = null;
	/**
	 * Built on demand and dropped when stopped, so each request after a stop shows a fresh dialog.
	 */
	private LoadingDialog loadingDialog = null;
	private EditText edittextNickname = null;
	private EditText edittextMobile = null;
	private EditText edittextPassword = null;
	private EditText edittextVerifica = null;
	/**
	 * At most one countdown runs; a new SMS success replaces it and uninitViews cancels it.
	 */
	private TimeCount time = null;
	private Button btnVerifica = null;
	private Button btnConfirm = null;
	/**
	 * These strings go to HttpRequest and come back in msg.obj[1]; they are case labels in
	 * respondHandler, so they must stay literal-initialised final constants and distinct from each
	 * other.
	 */
	final String usercheckAction = "RegisterActivity_usercheck_action";//检查用户是否存在
	final String sendsmsAction = "RegisterActivity_sendsms_action";//发送短信
	final String confirmRegisterAction = "RegisterActivity_register_action";//提交注册信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("xxz_logger", "in RegisterActivity onCreate");
		initViews();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d("xxz_logger", "in RegisterActivity onFocusChange");
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.login_register_nickname_edittext :
			case R.id.login_register_mobile_edittext :
			case R.id.login_register_password_edittext :
			case R.id.login_register_verification_edittext :
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.showSoftInput(v, 0);
				break;
			default :
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.login_register_nickname_edittext :
			case R.id.login_register_mobile_edittext :
			case R.id.login_register_password_edittext :
			case R.id.login_register_verification_edittext :
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				// Hiding uses the window token of the view that is losing focus.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			default :
				break;
			}
		}
		
	}
	
	/**
	 * @description 创建并开始加载框
	 */
	private void startLoading() {
		// Reuses a dialog that is still open, so a second start while one is showing creates no
		// extra dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.CommonLoadingStyle);
		}
		loadingDialog.show();
	}
	
	/**
	 * @description 取消并销毁加载框
	 */
	private void stopLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			// Nulling makes later calls no-ops, which lets several failure paths call this without
			// checking whether loading is still active.
			loadingDialog = null;
		}
	}
	
	/**
	 * @description 这个函数处理“获取验证码”按钮的点击事件。
	 * @throws LoginRegisterException
	 */
	private void sendSMSOnClick() throws LoginRegisterException {
		Log.d("xxz_logger", "in RegisterActivity sendSMSOnClick");
		if (edittextMobile != null) {
			String strMobile = edittextMobile.getText().toString();
			// Only the length is checked; for example a 10-character entry throws type 0, which
			// onClick shows as a long toast, and no request is sent.
			if (strMobile.length() != 11) {	// 手机号码不是11位
				throw new LoginRegisterException("手机号是11位的数字哦，别蒙我", 0);
			}
			// 发送用户检测请求
			try {
				// 显示正在加载的提示框	
				startLoading();
				// 设置请求参数
				HashMap<String, String> params = new HashMap<String, String>();
				// Asks the server about the account whose userName equals the typed mobile number.
				params.put("key", "userName");
				params.put("val", strMobile);
				// The reply arrives later on respondHandler tagged usercheckAction; the dialog
				// stays open through the check and the SMS step.
				new HttpRequest<>(this,
										"POST",
										params,
										"utf-8",
										respondHandler,
										false,
										usercheckAction,
										CheckUserEntity.class).execute(Url.url("http://api.service.example/Api/Index/userCheck.html", this));
			} catch (Exception e) {
				// 关闭加载提示框
				stopLoading();
				// Type 2 is only logged by the caller, so the user sees no message beyond the
				// dialog closing.
				throw new LoginRegisterException(e.getMessage(), 2);
			}
		} else {
			// A missing mobile field is reported here directly instead of by exception.
			Toast.makeText(getApplicationContext(), "我的思维乱了，请让我升级吧", Toast.LENGTH_LONG).show();
			Log.e("xxz_logger error", "Activity 布局异常，手机号码EditText为null，未知原因!");
		}
	}
	
	/**
	 * @description 这个函数处理“确认注册”按钮的点击事件。
	 * @throws LoginRegisterException
	 */
	private void confirmRegisterOnClick() throws LoginRegisterException {
		Log.d("xxz_logger", "in RegisterActivity confirmRegisterOnClick");
		if (edittextNickname == null || 
				edittextVerifica == null || 
				edittextPassword == null) {
			// Type 1 makes onClick show the message and also log it.
			throw new LoginRegisterException("我的思维乱了，请让我升级吧", 1);
		}
		String strNickName = edittextNickname.getText().toString();
		String strMobile = edittextMobile.getText().toString();
		String strVerifica = edittextVerifica.getText().toString();
		String strPassword = edittextPassword.getText().toString();
		// Checks run in order and only the first failure is shown; e.g. nickname "a", 11-character
		// mobile, code "1234" and password "12345" pass three checks and stop at the password
		// toast.
		if (strNickName.length() == 0) {
			Toast.makeText(getApplicationContext(), "英雄，留下称呼吧！", Toast.LENGTH_SHORT).show();
		} else if (strMobile.length() != 11) {
			Toast.makeText(getApplicationContext(), "手机号是11位的数字哦，别蒙我！", Toast.LENGTH_SHORT).show();
		} else if (strVerifica.length() == 0) {
			Toast.makeText(getApplicationContext(), "英雄，你的验证码没收到么！", Toast.LENGTH_SHORT).show();
		} else if (strPassword.length() < 6) {
			Toast.makeText(getApplicationContext(), "英雄也怕丢号，一定要设个6位的密码！", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// 显示正在加载的提示框	
				startLoading();
				// 设置请求参数
				HashMap<String, String> params = new HashMap<String, String>();
				// The mobile number fills both userName and userPhone; values are re-read from the
				// inputs, which match the checked strings at this moment.
				params.put("userName", edittextMobile.getText().toString());
				params.put("userPass", edittextPassword.getText().toString());
				params.put("userNick", edittextNickname.getText().toString());
				params.put("userPhone", edittextMobile.getText().toString());
				params.put("captcha", strVerifica);
				// 实现请求连接 
				new HttpRequest<>(mContext, 
										"POST", 
										params, 
										"utf-8", 
										respondHandler, 
										false, 
										confirmRegisterAction,
										UserLoginEntity.class).execute(Url.url("http://api.service.example/Api/Index/reg.html", this));
			} catch (Exception e) {
				// 关闭加载提示框
				stopLoading();
				throw new LoginRegisterException(e.getMessage(), 2);
			}
		}
	}
	
	@Override
	@SuppressLint("ShowToast")
	public void onClick(View v) {
		Log.d("xxz_logger", "in RegisterActivity onClick");
		// Connectivity is checked before looking at the clicked view, so offline neither button
		// sends anything and the user gets the type 0 toast.
		try {
			// 判断网络连接是否已经开启
			if (!SystemNetwork.isNetworkConnected(this)) {
				throw new LoginRegisterException("网络连接异常，请检查网络连接状态", 0);
			}
			// Only the two buttons wired in initButtonItems lead anywhere.
			switch (v.getId()) {
			case R.id.login_register_verification_btn :	//发送验证码
				sendSMSOnClick();
				break;
			case R.id.login_register_confirm_btn :		//确认注册
				confirmRegisterOnClick();
				break;
			default :
				break;
			}
		} catch (LoginRegisterException e) {
			// Type 0 toasts the message, type 1 toasts and logs, type 2 only logs.
			if (e.getmType() == 0) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			} else if (e.getmType() == 1) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				Log.e("xxz_logger error", "onClick 运行时异常，无法获取控件对象，未知原因!in RegisterActivity onClick func");
			} else if (e.getmType() == 2) {
				Log.e("xxz_logger error", "发生了意料之外的异常情况 in RegisterActivity onClick func");
			}
		}
	}
	
	@Override
	public void onStart() {
		// The lifecycle overrides below only log and delegate to the base class.
		Log.d("xxz_logger", "in RegisterActivity onStart");
		super.onStart();
	}
	
	@Override
	public void onRestart() {
		Log.d("xxz_logger", "in RegisterActivity onRestart");
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		Log.d("xxz_logger", "in RegisterActivity onResume");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		Log.d("xxz_logger", "in RegisterActivity onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.d("xxz_logger", "in RegisterActivity onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.d("xxz_logger", "in RegisterActivity onDestroy");
		super.onDestroy();
		// Teardown follows super.onDestroy and includes cancelling the countdown.
		uninitViews();
	}
	
	/**
	 * @description 初始化所有控件相关对象
	 */
	private void initViews() {
		Log.d("xxz_logger", "in RegisterActivity initViews");
		// 加载布局文件
		setContentView(R.layout.activity_login_register);
		mContext = this;
		initEditTextItems();
		initButtonItems();
	}
	
	/**
	 * @description 注销所有控件相关对象
	 */
	private void uninitViews() {
		Log.d("xxz_logger", "in RegisterActivity uninitViews");
		uninitEditTextItems();
		uninitButtonItems();
		// Cancelling matters because TimeCount callbacks use btnVerifica, which uninitButtonItems
		// has just nulled.
		if (time != null) {
			time.cancel();
			time = null;
		}
		// Swaps in an empty layout after the references are released.
		setContentView(R.layout.layout_null);
	}
	
	/**
	 * @description 初始化输入框相关对象
	 */
	private void initEditTextItems() {
		Log.d("xxz_logger", "in RegisterActivity initEditTextItems");
		// The null guards make repeated calls harmless; each lookup also registers this activity
		// for focus changes.
		if (edittextNickname == null) {
			edittextNickname = (EditText) findViewById(R.id.login_register_nickname_edittext);
			edittextNickname.setOnFocusChangeListener(this);
		}
		if (edittextMobile == null) {
			edittextMobile = (EditText) findViewById(R.id.login_register_mobile_edittext);
			edittextMobile.setOnFocusChangeListener(this);
		}
		if (edittextPassword == null) {
			edittextPassword = (EditText) findViewById(R.id.login_register_password_edittext);
			edittextPassword.setOnFocusChangeListener(this);
		}
		if (edittextVerifica == null) {
			edittextVerifica = (EditText) findViewById(R.id.login_register_verification_edittext);
			edittextVerifica.setOnFocusChangeListener(this);
		}
	}
	
	/**
	 * @description 注销输入框相关对象
	 */
	private void uninitEditTextItems() {
		Log.d("xxz_logger", "in RegisterActivity uninitEditTextItems");
		// Only the references are dropped; listeners set on the views are left as they were.
		if (edittextNickname != null) {
			edittextNickname = null;
		}
		if (edittextMobile != null) {
			edittextMobile = null;
		}
		if (edittextPassword != null) {
			edittextPassword = null;
		}
		if (edittextVerifica != null) {
			edittextVerifica = null;
		}
	}
	
	/**
	 * @description 初始化按钮相关对象
	 */
	private void initButtonItems() {
		Log.d("xxz_logger", "in RegisterActivity initButtonItems");
		// Both buttons route their clicks to onClick.
		if (btnVerifica == null) {
			btnVerifica = (Button) findViewById(R.id.login_register_verification_btn);
			btnVerifica.setOnClickListener(this);
		}
		if (btnConfirm == null) {
			btnConfirm = (Button) findViewById(R.id.login_register_confirm_btn);
			btnConfirm.setOnClickListener(this);
		}
	}
	
	/**
	 * @description 注销按钮相关对象
	 */
	private void uninitButtonItems() {
		Log.d("xxz_logger", "in RegisterActivity uninitButtonItems");
		if (btnVerifica != null) {
			btnVerifica = null;
		}
		if (btnConfirm != null) {
			btnConfirm = null;
		}
	}
	
	/**
	 * @description 响应检测用户是否存在返回信息
	 * @param obj	响应返回的实体对象
	 * @throws LoginRegisterException 
	 */
	private void respondUsercheckAction(Object obj) throws LoginRegisterException {
		// An empty or wrongly typed reply ends loading and raises type 1.
		if (obj == null || !(obj instanceof CheckUserEntity)) {	// 返回对象无效
			stopLoading();	// 关闭加载提示框
			throw new LoginRegisterException("逗兵，什么情况???", 1);
		}
		CheckUserEntity resultCheck = (CheckUserEntity) obj;
		// A nonzero server code ends the chain and shows the server's own message as a toast.
		if (resultCheck.getErrCode() != 0) {
			stopLoading();	// 关闭加载提示框
			throw new LoginRegisterException(resultCheck.getErrMsg(), 0);
		}
		// 发送短信
		try {
			// 设置请求参数
			HashMap<String, String> params = new HashMap<String, String>();
			// The number is read from the input when the reply arrives, not reused from the check
			// request.
			params.put("tel", edittextMobile.getText().toString());
			// 实现请求连接
			new HttpRequest<>(mContext, 
									"POST", 
									params, 
									"utf-8", 
									respondHandler, 
									false, 
									sendsmsAction,
									SendSMSEntity.class).execute(Url.url("http://api.service.example/Api/Tools/smsApi.html", this));
		} catch (Exception e) {
			// 关闭加载提示框
			stopLoading();
			throw new LoginRegisterException(e.getMessage(), 2);
		}
	}
	
	/**
	 * @description 响应发送短信返回信息
	 * @param obj	响应返回的实体对象
	 * @throws LoginRegisterException
	 */
	private void respondSendSMSAction(Object obj) throws LoginRegisterException{
		// Closed first, so every outcome of the SMS step ends the loading state.
		stopLoading();	// 关闭加载提示框
		if (obj == null || !(obj instanceof SendSMSEntity)) {	// 返回对象无效
			throw new LoginRegisterException("逗兵，什么情况???", 1);
		} else if (((SendSMSEntity) obj).getErrCode() != 0) {	// 服务器说短信发送失败
			throw new LoginRegisterException("这个号码移动MM不认识，换一个吧，亲！！！", 0);
		}
		// 设置倒计时
		try {
			// The button is locked before the countdown starts so it cannot be tapped in between.
			btnVerifica.setClickable(false);
			if (time != null) {
				time.cancel();
				time = null;
			}
			// 120000 ms in 1000 ms steps: the label counts down in whole seconds and the button
			// unlocks after about two minutes.
			time = new TimeCount(120000, 1000);
			// 开始倒计时
			time.start();
		} catch (Exception e) {
			// Type 2: logged only by respondHandler.
			throw new LoginRegisterException(e.getMessage(), 2);
		}
		
	}
	
	/**
	 * @description 响应注册确认的返回信息
	 * @param obj	响应返回的实体对象
	 * @throws LoginRegisterException 
	 */
	private void respondConfirmRegisterAction(Object obj) throws LoginRegisterException {
		// As with SMS, every registration outcome closes the dialog before anything else.
		stopLoading();	// 关闭加载提示框
		if (obj == null || !(obj instanceof UserLoginEntity)) {	// 返回对象无效
			throw new LoginRegisterException("逗兵，什么情况???", 1);
		}
		UserLoginEntity result = (UserLoginEntity) obj;
		if (result.getErrCode() != 0) {	// 服务器说注册失败
			// Wraps the server's message so the user sees why registration failed.
			throw new LoginRegisterException("英雄，" + result.getErrMsg() + "!!!", 0);
		}
		// If the views were already released, saving and navigation are skipped.
		if (edittextMobile == null || edittextPassword == null) {	// 界面已销毁
			return;
		}
		// 保存用户名、密码和用户信息
		LoginTesting.LoginSaveUserPass(
				this, 
				edittextMobile.getText().toString(), 
				edittextPassword.getText().toString());
		// Stores the user data from the server's result alongside the saved mobile and password.
		LoginTesting.LoginSaveUserInfo(this, result.getResult().getData());
		Toast.makeText(getApplicationContext(), "英雄，注册成功，芝麻开门", Toast.LENGTH_LONG).show();
		// 开始推荐好友Activity
		Intent intentRecommend = new Intent(this, RecommendActivity.class);
		// Opens the recommendation screen and closes this one, using the opening transition
		// animations.
		this.startActivity(intentRecommend);
		// 关闭注册Activity
		this.finish();
		this.overridePendingTransition(
				R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
	}
	
	/** 
	 * @description 实现定时器的逻辑
	 *
	 */
	class TimeCount extends CountDownTimer {       
		/**
		 * An inner class, so its callbacks reach btnVerifica of the enclosing activity.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {       
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔       
		}        
	    /**
	     * When the time runs out the button is unlocked, turned back to the green colour and
	     * relabelled for resending.
	     */
	    @Override       
	    public void onFinish() {//计时完毕时触发    
			Log.d("xxz_logger", "in TimeCount onFinish");
	    	btnVerifica.setClickable(true);
			btnVerifica.setBackgroundResource(R.color.green_skin_color);
	    	btnVerifica.setText("重发验证码");
	    }    
	    /**
	     * Each tick keeps the button locked and shows whole seconds left; e.g. 45300 ms remaining
	     * shows 45 followed by the seconds mark.
	     */
	    @Override       
	    public void onTick(long millisUntilFinished){    //计时过程显示   
			Log.d("xxz_logger", "in TimeCount onTick"); 
	    	btnVerifica.setClickable(false);
	    	btnVerifica.setText(millisUntilFinished / 1000 + "秒");
	    	btnVerifica.setBackgroundResource(R.color.login_register_timecount);
	    }    
	}
	
	/**
	 * @description 捕获手机后退键被点击的事件，来进行界面退出的过场动画。
	 * @param keyCode
	 * @param event
	 * @return 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes with the closing animations, and the event is still passed on to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	//这里重写onKeyDown，当返回键按下时触发
			this.finish();
			this.overridePendingTransition(
					R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Receives results from HttpRequest: what holds the status, and for 200, obj is an array of
	 * the parsed entity and the action string.
	 */
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
	
		@Override
		public void handleMessage(Message msg) {
			Log.d("xxz_logger", "in RegisterActivity handleMessage");
			try {
				Object[] msgObject = null;
				String action = null;
				switch(msg.what) {
				case 200 :	// 请求成功
					msgObject = (Object[]) msg.obj;
					action = null;
					// A missing or non-string action slot leaves action null.
					if (msgObject[1] != null && (msgObject[1] instanceof String)) {
						action = (String) msgObject[1];
					}
					// Each action goes to its response method, which may throw
					// LoginRegisterException into the catch below.
					switch (action) {
					case usercheckAction:
						respondUsercheckAction(msgObject[0]);
						break;
					case sendsmsAction:
						respondSendSMSAction(msgObject[0]);
						break;
					case confirmRegisterAction:
						respondConfirmRegisterAction(msgObject[0]);
						break;
					default :
						// An unknown action still ends loading so the dialog is not left open.
						stopLoading();
						Log.e("xxz_logger error", "通信模块返回了未知的Action，不明原因!");
						break;
					}
					break;
				// 通信模块返回的错误码
				case 600:
				case 601:
				case 602:
				case 603:
				case 604:
				case 605:
					// Errors 600–605 from the HTTP module show a generic toast and log the mapped
					// text.
					stopLoading();	// 关闭加载提示框
					Toast.makeText(getApplicationContext(), "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
					// The status is boxed to an Integer key; codes missing from the map log a
					// fallback text.
					String error = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);
					if (error == null) {
						error = "未知异常";
					}
					Log.e("xxz_logger error", error);
					break;
				default :
					// Any other status is treated like a network failure.
					stopLoading();	// 关闭加载提示框
					Toast.makeText(getApplicationContext(), "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
					Log.e("xxz_logger error", "http错误，网络断开或服务器拒绝服务，未知原因!");
					break;
				}
				super.handleMessage(msg);
			} catch (LoginRegisterException e) {
				// Closing again is harmless because stopLoading ignores a dialog that is already
				// gone; the type then picks toast or log as in onClick.
				stopLoading();	// 关闭加载提示框
				if (e.getmType() == 0) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				} else if (e.getmType() == 1) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					Log.e("xxz_logger error", "onClick 运行时异常，无法获取控件对象，未知原因!in RegisterActivity handleMessage func");
				} else if (e.getmType() == 2) {
					Log.e("xxz_logger error", "发生了意料之外的异常情况 in RegisterActivity handleMessage func");
				}
			}
		}
	};
}
