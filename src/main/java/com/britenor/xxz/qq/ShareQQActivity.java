/*
 * Shares a link to QQ on behalf of a calling screen, then reports back through the activity
 * result. onCreate reads the share fields from the launching intent, picks the debug or release QQ
 * app id, sends either a Qzone or a QQ friend share, and hands the outcome to a Share2QQListener.
 * The listener's success and cancel callbacks close the loading dialog and finish the activity.
 */
package com.britenor.xxz.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.britenor.xxz.R;
import com.britenor.xxz.common.SignInAppIdConstant;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.dialog.LoginLoadingDialog;

import java.util.ArrayList;

public class ShareQQActivity extends Activity {

	private Tencent mTencent;

	private LoginLoadingDialog loading;
	/**
	 * Hides Activity.RESULT_OK (-1), so a successful share returns result code 20000 to the
	 * caller.
	 */
	private int RESULT_OK = 20000;

	/**
	 * Channel code reported for the share: 4 for Qzone, 3 for QQ friends; any other TYPE keeps 3
	 * and starts no share.
	 */
	private int shareChannel = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.share_activity);

		loading = new LoginLoadingDialog(this);
		loading.showDialog();

		Intent intent = getIntent();
		String TYPE = intent.getStringExtra("TYPE");
		final String SHARE_TITLE = intent.getStringExtra("SHARE_TITLE");
		String SHARE_DEFAULT_DESC = intent
				.getStringExtra("SHARE_DEFAULT_DESC");
		String SHARE_TARGET_URL = intent.getStringExtra("SHARE_TARGET_URL");
		String SHARE_IMAGE = intent.getStringExtra("SHARE_IMAGE");
		final String SHARE_ID = intent.getStringExtra("SHARE_ID");
		String SHARE_TYPE = intent.getStringExtra("SHARE_TYPE");
		String QQ_APP_ID = SignInAppIdConstant.QQ_APP_ID_RELEASE;
		if (ApplicationXmlInfo.sharedInstance(ShareQQActivity.this).getDebug()) {
			QQ_APP_ID = SignInAppIdConstant.QQ_APP_ID_DEBUG;
		}
		mTencent = Tencent.createInstance(QQ_APP_ID, ShareQQActivity.this);
		if ("1".equals(TYPE)) {// Qq空间
			shareChannel = 4;
		} else if ("2".equals(TYPE)) {
			shareChannel = 3;
		}
		// A missing or non-numeric SHARE_ID or SHARE_TYPE leaves type 0, so the share is not
		// reported.
		long shareId = 0;
		int shareType = 0;
		try {
			// If SHARE_ID is "42" and SHARE_TYPE is null, parseInt throws after shareId is set,
			// giving shareId 42 and shareType 0.
			shareId = Long.parseLong(SHARE_ID);
			shareType = Integer.parseInt(SHARE_TYPE);
		} catch (NumberFormatException e) {
		}
		final Share2QQListener shareListener = new Share2QQListener(
				ShareQQActivity.this, shareId, shareType, shareChannel);

		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", SHARE_TITLE);
		bundle.putString("summary", SHARE_DEFAULT_DESC);
		bundle.putString("targetUrl", SHARE_TARGET_URL);
		bundle.putString("appName", "星星站");
		bundle.putInt("cflag", 2);
		// Qzone takes a list of image URLs, while a QQ friend share takes one URL string under the
		// same key.
		if ("1".equals(TYPE)) {// QQ空间
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.clear();
			imageUrls.add(SHARE_IMAGE);
			bundle.putStringArrayList("imageUrl", imageUrls);
			mTencent.shareToQzone(ShareQQActivity.this, bundle, shareListener);
		} else if ("2".equals(TYPE)) {// qq好友
			bundle.putString("imageUrl", SHARE_IMAGE);
			mTencent.shareToQQ(ShareQQActivity.this, bundle, shareListener);
		}

		shareListener
				.setOnSuccessListener(new Share2QQListener.onSuccessListener() {

					@Override
					public void Success() {

						if (loading != null) {
							loading.cancel();
						}
						Intent intent = new Intent();
						// Returns the raw SHARE_ID string, not the parsed shareId, so a
						// non-numeric id is passed back unchanged.
						intent.putExtra("shareId", SHARE_ID);
						intent.putExtra("shareChannel",
								String.valueOf(shareChannel));
						setResult(RESULT_OK, intent);
						ShareQQActivity.this.finish();
					}

					@Override
					public void Cancel() {

						if (loading != null) {
							loading.cancel();
						}
						ShareQQActivity.this.finish();
					}
				});
	}
}
