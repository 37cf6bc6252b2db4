/*
 * Shares a web page link to WeChat from a blank activity. It shows a loading dialog, reads the
 * link, title, description, image URL and target type from intent extras, and finishes once the
 * request is handed to the WeChat SDK. The app ID follows the debug flag. The share ID, share type
 * and channel are stored in SignInAppIdConstant statics so WXEntryActivity, which receives
 * WeChat's reply, can log them and return them. Downloading the thumbnail and sending the request
 * run on a worker thread because the image comes from the network.
 */
package com.britenor.xxz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.britenor.xxz.R;
import com.britenor.xxz.common.SignInAppIdConstant;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.dialog.LoginLoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ShareWXActivity extends Activity {

	/**************************
	 * loading加载动画
	 **********************/
	private LoginLoadingDialog loading;

	/**
	 * Edge length in pixels of the square thumbnail; every source is stretched to 150 by 150, so a
	 * 600 by 300 picture loses its aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_null);

		/**************** 初始化loading *******************/
		loading = new LoginLoadingDialog(this);
		loading.showDialog();

		String WEIXIN_APP_ID = SignInAppIdConstant.WEIXIN_APP_ID_RELEASE; // 正式版的APP ID

		if (ApplicationXmlInfo.sharedInstance(this).getDebug()) {
			// 测试版的App Id
			WEIXIN_APP_ID = SignInAppIdConstant.WEIXIN_APP_ID_DEBUG;
		}

		Intent intent = this.getIntent();

		final String TYPE = intent.getStringExtra("TYPE");
		final String SHARE_TITLE = intent.getStringExtra("SHARE_TITLE");
		final String SHARE_DEFAULT_DESC = intent.getStringExtra("SHARE_DEFAULT_DESC");
		final String SHARE_TARGET_URL = intent.getStringExtra("SHARE_TARGET_URL");
		final String SHARE_IMAGE = intent.getStringExtra("SHARE_IMAGE");
		SignInAppIdConstant.SHARE_ID = intent.getStringExtra("SHARE_ID");
		SignInAppIdConstant.SHARE_TYPE = intent.getStringExtra("SHARE_TYPE");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = SHARE_TARGET_URL;

		final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);

		// 将应用的appId注册到微信
		wxApi.registerApp(WEIXIN_APP_ID);

		/*************** 发送前先判断用户是否安装的微信 ****************/
		if (wxApi.isWXAppInstalled()) {
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = SHARE_TITLE; // 设置标题
			msg.description = SHARE_DEFAULT_DESC;// 相互分享的时候设置详情信息
			new Thread(new Runnable() {

				@Override
				public void run() {

					Bitmap bmp;
					try {
						// A null or malformed SHARE_IMAGE or a network failure throws and falls to
						// the app icon; bytes that do not decode give null instead, which the
						// check below catches.
						bmp = BitmapFactory.decodeStream(new URL(SHARE_IMAGE).openStream());
					} catch (Exception e) {
						// 网络图片获取失败时使用应用图标
						bmp = BitmapFactory.decodeResource(ShareWXActivity.this.getResources(), R.drawable.ic_launcher);
						e.printStackTrace();
					}
					if (bmp == null) {
						bmp = BitmapFactory.decodeResource(ShareWXActivity.this.getResources(), R.drawable.ic_launcher);
					}

					// createScaledBitmap can return the same object when the size already matches,
					// so the source is recycled only when a new bitmap was made.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					if (thumbBmp != bmp) {
						bmp.recycle();
					}
					msg.setThumbImage(thumbBmp);

					final SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Milliseconds since the epoch as a decimal string, used to tag this request.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;

					// "1" targets a chat and "2" the timeline, and SHARE_CHANNEL records which for
					// the reply handler's toast and log; any other value leaves scene unset and
					// SHARE_CHANNEL as an earlier share left it.
					if (TYPE.equals("1")) {
						SignInAppIdConstant.SHARE_CHANNEL = "1";
						req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到聊天界面
					} else if (TYPE.equals("2")) {
						SignInAppIdConstant.SHARE_CHANNEL = "2";
						req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
					}

					wxApi.sendReq(req);
					/************************* 取消loading加载动画 *********************/
					if (loading != null) {
						loading.cancel();
					}

					/*************************** 然后结束自己 ****************************/
					ShareWXActivity.this.finish();

				}
			}).start();

		} else {
			if (loading != null) {
				loading.cancel();
			}
			Toast.makeText(this, "您没有安装微信，无法使用微信分享", Toast.LENGTH_LONG).show();
			ShareWXActivity.this.finish();
		}

	}

	/**
	 * Reads the whole resource into memory through 2 KiB buffers and decodes it, returning null
	 * when the bytes are not an image; URL and I/O exceptions propagate to the caller.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) throws Exception {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		in = new BufferedInputStream(new URL(url).openStream(), 2 * 1024);
		final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		out = new BufferedOutputStream(dataStream, 2 * 1024);
		copy(in, out);
		out.flush();
		byte[] data = dataStream.toByteArray();
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap;
	}

	/**
	 * Loops until read reports end of stream with -1, writing only the count actually read so a
	 * short final chunk carries no stale buffer bytes.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[2 * 1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
}
