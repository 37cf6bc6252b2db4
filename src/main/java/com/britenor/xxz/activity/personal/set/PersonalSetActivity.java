/*
 * Runs the personal settings screen, which shows the phone number saved at login, lets the user
 * bind a new number by SMS code, clears the app cache directory and logs out. The send-code and
 * bind requests both post to one Handler, which tells the replies apart by the action string each
 * request carries. A send-code reply with error code zero locks the send button for a 120-second
 * countdown. Binding takes two taps on the confirm button: the first reveals the number and code
 * fields, the second submits them, and a successful bind logs the user out.
 */
package com.britenor.xxz.activity.personal.set;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.entity.login.SendSMSEntity;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.exception.login.LoginRegisterException;
import com.britenor.xxz.exception.personal.PersonalCenterException;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.io.File;
import java.util.HashMap;

/**
 * 个人设置
 */
public class PersonalSetActivity extends BaseActivity implements
		View.OnClickListener {

	/*
	 * 控件Widget
	 */

	private RelativeLayout titleBack; // 返回标题

	private TextView binding; // 绑定手机号
	private RelativeLayout number_rl; // 手机号码Layout
	private EditText number; // 手机号码
	private LinearLayout cellphone; // 绑定手机号
	private EditText code; // 验证码
	private Button sendCode; // 发送验证码
	private Button affirm; // 确认绑定
	private TextView clear; // 清除缓存
	private TextView exit; // 退出登录
	private TextView bindingPhoneNumber; // 绑定的手机号
	/**
	 * Read from the login cache in getWidget; threadRequest refuses to send a code to this number,
	 * and the handler overwrites it after a successful bind.
	 */
	private String oldPhineNumber; // 绑定的手机号

	/*
	 * HttpRequest
	 */
	private HttpRequest<All> request;
	/**
	 * Each request carries its action string, and the handler gets it back in the message so it
	 * can route the reply; being final constants lets them serve as switch case labels.
	 */
	final String sendsmsAction = "PersonalSet_sendsms_action";
	final String checkSMSAction = "PersonalSet_checksms_action";

	/*
	 * Data
	 */
	private TimeCount time;
	/**
	 * Created on first use by cacheClear; the clearing thread sets it back to null, so each clear
	 * builds a fresh dialog.
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * Overridden Methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_set);

		getTitleBar();
		getWidget();
		getEvent();
	}

	/**
	 * 顶部
	 */
	private void getTitleBar() {
		titleBack = (RelativeLayout) findViewById(R.id.person_set_title_back);
		titleBack.setOnClickListener(this);
	}

	/**
	 * 控件
	 */
	private void getWidget() {
		binding = (TextView) findViewById(R.id.person_set_binding);
		number_rl = (RelativeLayout) findViewById(R.id.person_set_number_rl);
		number = (EditText) findViewById(R.id.person_set_number);
		cellphone = (LinearLayout) findViewById(R.id.person_set_cellphone);
		code = (EditText) findViewById(R.id.person_set_code);
		sendCode = (Button) findViewById(R.id.person_set_send_code);
		affirm = (Button) findViewById(R.id.person_set_affirm);
		clear = (TextView) findViewById(R.id.person_set_clear);
		exit = (TextView) findViewById(R.id.person_set_exit);
		bindingPhoneNumber = (TextView) findViewById(R.id.person_set_binding_mobile_phone_number);
		// A null or empty value is treated below as no phone bound.
		oldPhineNumber = LoginTesting.getCache(this, "userPhone");

		if (oldPhineNumber != null && !"".equals(oldPhineNumber)) {

			bindingPhoneNumber.setText(oldPhineNumber);

		} else {

			bindingPhoneNumber.setText("尚未绑定手机");
			// The affirm label also acts as a mode flag: rebinding() opens the input fields while
			// it reads "重新绑定" or "绑定手机", and submits otherwise.
			affirm.setText("绑定手机");

		}

		sendCode.setOnClickListener(this);
		affirm.setOnClickListener(this);
		clear.setOnClickListener(this);
		exit.setOnClickListener(this);

	}

	/**
	 * 事件绑定
	 */
	private void getEvent() {

		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the views registered in getTitleBar and getWidget reach this dispatch; other ids
		// fall to default.
		switch (v.getId()) {

		case R.id.person_set_title_back:
			// 返回标题
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);

			break;
		case R.id.person_set_send_code:
			// 发送验证码

			sendCode();

			break;
		case R.id.person_set_affirm:

			// 重新绑定

			rebinding();

			break;
		case R.id.person_set_clear:
			// 清理缓存
			cacheClear();

			break;
		case R.id.person_set_exit:
			// 退出
			LoginTesting.Logout(this, "退出成功!");
			break;

		default:
			break;
		}

	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {

		// With no network, no request is built and only a toast appears.
		if (SystemNetwork.isNetworkConnected(this)) {

			try {
				threadRequest();
			} catch (PersonalCenterException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, "网络连接发生异常，请检查网络是否连接",
					Toast.LENGTH_LONG).show();
		}

	}

	private HttpRequest<SendSMSEntity> ThreadRequest;

	/**
	 * 提交发送验证码的网络请求
	 * 
	 * @throws PersonalCenterException
	 */
	private void threadRequest() throws PersonalCenterException {

		// Only the length is checked, so any 11-character entry passes, while a 10-character entry
		// such as "1380013800" gets the error toast.
		if (number.getText().toString().length() == 11) {

			// Re-sending to the number that is already bound is refused before any request is
			// made.
			if (!number.getText().toString().equals(oldPhineNumber)) {

				try {
					HashMap<String, String> threadParams = new HashMap<String, String>();
					threadParams.put("tel", number.getText().toString());

					// The reply goes to respondHandler tagged with sendsmsAction and is parsed as
					// SendSMSEntity.
					ThreadRequest = new HttpRequest<SendSMSEntity>(this,
							"POST", threadParams,
							"utf-8", respondHandler,
							false, sendsmsAction,
							SendSMSEntity.class);

					ThreadRequest.execute(Url
							.url("http://api.app.example/Api/Tools/smsApi.html",
									this));

				} catch (Exception e) {
					// Any setup or execute failure becomes code 2, which sendCode only prints.
					throw new PersonalCenterException(e.getMessage(), 2);
				}

			} else {

				Toast.makeText(PersonalSetActivity.this, "当前手机号已绑定", 1).show();

			}

		} else {

			Toast.makeText(PersonalSetActivity.this, "你输入的手机号码不正确", 1)
					.show();

		}

	}

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				
				// 200 means a reply was delivered; any other what value shows the network error
				// toast.
				if (msg.what == 200) {

					// The message object is an array holding the parsed result at index 0 and the
					// action string at index 1.
					Object[] msgObject = (Object[]) msg.obj;
					String action = null;

					// If index 1 is not a String, action stays null; switching on a null String
					// throws NullPointerException, which the outer catch prints.
					if (msgObject[1] != null && msgObject[1] instanceof String) {
						action = (String) msgObject[1];
					}

					switch (action) {
					case sendsmsAction:

						try {
							respondSendSMSAction(msgObject[0]);
						} catch (PersonalCenterException e) {
							e.printStackTrace();
						}

						break;
					case checkSMSAction:

						All resultSMS = (All) msgObject[0];

						if (resultSMS != null && !"".equals(resultSMS)) {

							// Error code 0 stores the new number and logs out so the user logs in
							// again, 101 means the session expired and also logs out, and any
							// other code shows the server's message.
							if (resultSMS.getErrCode() == 0) {

								oldPhineNumber = number.getText().toString();

								LoginTesting.Logout(PersonalSetActivity.this,
										"手机绑定成功，请重新登陆！");

							} else if (resultSMS.getErrCode() == 101) {
								LoginTesting.Logout(PersonalSetActivity.this,
										"登陆超时，请重新登陆！");

							} else {

								Toast.makeText(PersonalSetActivity.this,
										resultSMS.getErrMsg(),
										Toast.LENGTH_LONG).show();

							}

						}

						break;
					default:
						Log.e("xxz_logger error", "通信模块返回了未知的Action，不明原因!");
						break;
					}
				} else {
					Toast.makeText(PersonalSetActivity.this,
							"网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 处理短信请求结果
	 */
	private void respondSendSMSAction(Object obj)
			throws PersonalCenterException {

		// Either failure is thrown and only printed by the handler, so the button stays clickable
		// and no countdown starts.
		if (obj == null || !(obj instanceof SendSMSEntity)) {
			throw new PersonalCenterException("逗兵，什么情况???", 1);
		} else {

			if (((SendSMSEntity) obj).getErrCode() != 0) {
				throw new PersonalCenterException("这个号码移动MM不认识，换一个吧，亲！！！",
						0);
			} else {

				try {

					// 设置发送按钮不可点击
					sendCode.setClickable(false);

					// Cancelling the old timer keeps two countdowns from writing to the button at
					// once.
					if (time != null) {
						time.cancel();
						time = null;
					}
					// 120000 ms in 1000 ms ticks; onTick divides the remaining time by 1000 with
					// integer division, so 119400 ms left reads "119秒".
					time = new TimeCount(120000L, 1000L);
					time.start();

				} catch (Exception e) {
					throw new PersonalCenterException(e.getMessage(), 2);
				}
			}
		}
	}

	/**
	 * 重新绑定
	 */
	private void rebinding() {

		// The first tap only switches the layout into input mode and relabels the button, so the
		// second tap falls through to the submit branch.
		if (affirm.getText().toString().equals("重新绑定")
				|| affirm.getText().toString().equals("绑定手机")) {
			affirm.setText("确    认");
			bindingPhoneNumber.setVisibility(View.GONE);
			number_rl.setVisibility(View.VISIBLE);
			cellphone.setVisibility(View.VISIBLE);
			binding.setText("绑定手机号");
		} else {

			try {
				confirmRegisterOnClick();
			} catch (LoginRegisterException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 确认绑定
	 * 
	 * @throws LoginRegisterException
	 */
	private void confirmRegisterOnClick() throws LoginRegisterException {

		// Both fields are set in getWidget, so this branch is reached only if that never ran.
		if (number == null || code == null) {
			throw new LoginRegisterException("我的思维乱了，请让我升级吧", 1);
		} else {

			String strMobile = number.getText().toString();
			String strVerifica = code.getText().toString();

			if (strMobile.length() != 11) {
				Toast.makeText(getApplicationContext(), "手机号是11位的数字哦，别蒙我！", 1)
						.show();
			} else if (strVerifica.length() == 0 || strVerifica.length() < 6) {
				Toast.makeText(getApplicationContext(), "英雄，你的验证码没收到么！", 1)
						.show();
			} else {
				try {

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("tel", strMobile);
					params.put("captcha", strVerifica);

					// Tagged with checkSMSAction so the handler takes the bind branch and reads
					// the reply as All.
					request = new HttpRequest<All>(this,
							"POST", params,
							"utf-8", respondHandler,
							false, checkSMSAction, All.class);

					request.execute(Url
							.url("http://api.app.example/Api/User/bindMobile.html",
									this));

				} catch (Exception e) {
					throw new LoginRegisterException(e.getMessage(), 2);
				}
			}
		}
	}

	/**
	 * 清除缓存
	 */
	@SuppressLint("SdCardPath")
	private void cacheClear() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.CommonLoadingStyle);
		}
		loadingDialog.show();
		loadingDialog.setText("缓存清除中，请稍候...");
		// Deletion runs on a worker thread; the toast is posted back through runOnUiThread because
		// a Toast needs a thread with a Looper.
		new Thread() {

			public void run() {

				// The cache directory itself is passed in, so it is removed along with its
				// contents.
				DeleteFile(new File(PersonalSetActivity.this.getCacheDir()
						.getPath()));
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PersonalSetActivity.this, "缓存清除成功！",
								Toast.LENGTH_LONG).show();
					}
				});

			}

			// Recurses depth first: children are deleted before their directory, since File.delete
			// removes a directory only when it is empty.
			public void DeleteFile(File obj) {

				if (obj.exists()) {
					if (obj.isFile()) {
						obj.delete();
					} else if (obj.isDirectory()) {
						File[] childFile = obj.listFiles();

						// listFiles returns null on an I/O error as well as for a non-directory;
						// both this and an empty listing go straight to deleting the directory.
						if (childFile == null || childFile.length == 0) {
							obj.delete();
							return;
						}
						for (File f : childFile) {
							DeleteFile(f);
						}

						obj.delete();

					}
				}
			}
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same animation as the title back button, and the event
		// still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Custom Methods
	 */

	class TimeCount extends CountDownTimer {
		/**
		 * Drives the send button's lockout: it stays unclickable while ticking and is restored
		 * when the count ends.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs once the full 120 seconds have passed; it re-enables sending and relabels the
			// button as resend.
			sendCode.setClickable(true);
			sendCode.setBackgroundResource(R.color.green_skin_color);
			sendCode.setText("重发验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			sendCode.setClickable(false);
			// The button is reset to unclickable on every tick, so it stays locked for the whole
			// countdown.
			sendCode.setText(millisUntilFinished / 1000 + "秒");
			sendCode.setBackgroundResource(R.color.login_register_timecount);

		}
	}
}
