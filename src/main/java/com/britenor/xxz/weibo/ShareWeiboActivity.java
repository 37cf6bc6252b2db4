/*
 * Runs as an invisible step between a caller and the Weibo app. onCreate reads the extras, builds
 * one line of text and starts the share screen for a result. onActivityResult then logs the share
 * and returns shareId and the channel. shareId and shareType are kept in fields because they are
 * read only after the share screen returns. Every early exit finishes without calling setResult,
 * so the caller receives RESULT_CANCELED.
 */
package com.britenor.xxz.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.common.cache.CacheDataSetUser;

/**
 * Shares a page to Weibo: hands title, description and link to the Weibo app's share screen
 * through the system share intent, then reports back like ShareQQActivity (result code 20000 with
 * extras shareId and shareChannel, channel 5 = Weibo) and logs the share when SHARE_TYPE &gt; 0.
 *
 * Extras (Strings): SHARE_TITLE, SHARE_DEFAULT_DESC, SHARE_TARGET_URL, SHARE_IMAGE (optional, not
 * sent: a plain share intent carries text only), SHARE_ID, SHARE_TYPE (both optional).
 */
public class ShareWeiboActivity extends Activity {

	/** 微博客户端的包名 */
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	/** 分享渠道：5 为微博（1/2 微信好友/朋友圈，3/4 QQ好友/QQ空间） */
	private static final int SHARE_CHANNEL = 5;

	/**
	 * The request code is checked in onActivityResult, so results for any other request are
	 * ignored.
	 */
	private static final int REQUEST_SHARE = 1;

	/**
	 * Shadows Activity.RESULT_OK like the other share activities, so callers get 20000.
	 */
	private int RESULT_OK = 20000;

	private String shareId;
	private String shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_null);

		Intent intent = getIntent();
		String title = intent.getStringExtra("SHARE_TITLE");
		String desc = intent.getStringExtra("SHARE_DEFAULT_DESC");
		String url = intent.getStringExtra("SHARE_TARGET_URL");
		shareId = intent.getStringExtra("SHARE_ID");
		shareType = intent.getStringExtra("SHARE_TYPE");

		// Non-empty parts are joined with single spaces and empty ones are skipped: title "Hi", no
		// desc and url "u" give "Hi u".
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			text.append(title);
		}
		if (!TextUtils.isEmpty(desc)) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(desc);
		}
		if (!TextUtils.isEmpty(url)) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(url);
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		// setPackage limits the send to the Weibo app, so no chooser appears. resolveActivity
		// below returns null when that app is absent or doesn't accept text/plain.
		send.setPackage(WEIBO_PACKAGE);

		if (send.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "您没有安装微博，无法使用微博分享", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		try {
			startActivityForResult(send, REQUEST_SHARE);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Toast.makeText(this, "微博分享失败，请重试", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * The share intent returns no outcome; coming back from the Weibo share screen counts as
	 * shared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SHARE) {
			return;
		}
		ToastTools.showToast(this, "微博分享成功");
		logShare();

		Intent result = new Intent();
		result.putExtra("shareId", shareId);
		// The channel goes back as the string "5", not as an int extra.
		result.putExtra("shareChannel", String.valueOf(SHARE_CHANNEL));
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 分享日志上报（分享类型大于0时）
	 */
	private void logShare() {
		try {
			// A null or non-numeric shareType, uid or shareId throws NumberFormatException here or
			// below, and the log is dropped silently.
			int type = Integer.parseInt(shareType);
			if (type <= 0) {
				return;
			}
			int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid());
			String accessToken = CacheDataSetUser.sharedInstance(this).getAccessToken();
			// The callbacks are empty, so whether the log succeeds or fails never affects the
			// toast or the result.
			ConnectUtil.sharedInstance().RequestShareLog(uid, Long.parseLong(shareId), type, SHARE_CHANNEL,
					accessToken, new RequestCallBack() {

						@Override
						public void requestsuccess(Object requestData) {
						}

						@Override
						public void requestError(int errorCode, String errorMessage) {
						}
					});
		} catch (NumberFormatException e) {
			// 没有分享对象、未登录时不上报
		}
	}
}
