/*
 * Sends the text typed on this screen as feedback in a POST request and handles the server's
 * reply. A submit tap runs onClick, then initData, which checks connectivity, then threadRequest,
 * which sends one "content" parameter through an HttpRequest whose result comes back on
 * respondHandler. The handler closes the screen when the error code is 0, logs the user out on 101
 * and shows a failure toast otherwise. The title-bar back button and the back key both close the
 * screen with the same animation.
 */
package com.britenor.xxz.activity.personal.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.exception.login.LoginRegisterException;
import com.britenor.xxz.exception.personal.PersonalCenterException;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleBack;
	private EditText feedbackContent;
	private Button feedbackSubmit;

	/**
	 * Replaced by a new request on each submit; only threadRequest writes it.
	 */
	private HttpRequest<All> ThreadRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_feedback);
		// Both lookups must follow setContentView, or findViewById finds no views.
		getTitleBar();
		getWidget();
	}

	private void getTitleBar() {
		titleBack = (RelativeLayout) findViewById(R.id.person_feedback_title_back);

		titleBack.setOnClickListener(this);
	}

	private void getWidget() {
		feedbackContent = (EditText) findViewById(R.id.person_feedback_content);
		feedbackSubmit = (Button) findViewById(R.id.person_feedback_submit);

		feedbackSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_feedback_title_back:
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			break;
		case R.id.person_feedback_submit:
			initData();
			break;

		default:
			break;
		}
	}

	private void initData() {
		if (SystemNetwork.isNetworkConnected(FeedbackActivity.this)) {
			try {
				threadRequest();
			} catch (LoginRegisterException e) {
				e.printStackTrace();
			} catch (PersonalCenterException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(FeedbackActivity.this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
		}
	}

	private void threadRequest() throws LoginRegisterException, PersonalCenterException {
		// An empty field shows a prompt and sends nothing; text made only of spaces is still sent.
		if (feedbackContent.getText().toString() != null && !"".equals(feedbackContent.getText().toString())) {
			try {
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("content", feedbackContent.getText().toString());

				ThreadRequest = new HttpRequest<All>(FeedbackActivity.this, "POST", params, "utf-8", respondHandler, false, All.class);
				ThreadRequest.execute(new String[] { Url.url("http://api.appserver.example/Api/AppProfile/feedback.html", FeedbackActivity.this) });
			} catch (Exception e) {
				// Any exception while building or starting the request becomes a
				// PersonalCenterException with code 2, caught in initData.
				throw new PersonalCenterException(e.getMessage(), 2);
			}
		} else {
			Toast.makeText(FeedbackActivity.this, "请输入你要反馈的问题", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 200 carries a reply object; any other what value is treated as a network
			// failure.
			switch (msg.what) {
			case 200:
				All feedback = (All) msg.obj;
				if (feedback != null) {
					if (feedback.getErrCode() == 0) {
						finish();
						Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
					} else if (feedback.getErrCode() == 101) {
						// Error code 101 logs the user out with a login-timeout notice.
						LoginTesting.Logout(FeedbackActivity.this, "登陆超时，请重新登陆！");
					} else {
						Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				Toast.makeText(FeedbackActivity.this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * These lifecycle overrides only call super and add no behavior.
	 */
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
		// Checking for repeat count 0 acts only on the first event of a held key, so holding back
		// does not finish repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
