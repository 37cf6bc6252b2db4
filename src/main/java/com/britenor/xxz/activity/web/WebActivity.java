/*
 * Shows one web page in a WebView, taking its address from the "url" intent extra and appending
 * the logged-in user's id as a query parameter before loading. onCreate starts a background login
 * check, builds the final url, then calls initView to set up the WebView and bind the views and
 * initEvent to wire the title bar and a toolbar whose buttons share the page, copy its address or
 * reload it. Both init methods skip their work when url is null, and initView then closes the
 * activity. tool_flag tracks whether the toolbar is visible and is read by the toggle button,
 * DisplayTool and the back key.
 */
package com.britenor.xxz.activity.web;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.web.comment.WebWelfareJavaScriptApi;
import com.britenor.xxz.activity.web.comment.WebYouZanJavaScriptApi;
import com.britenor.xxz.qq.ShareQQActivity;
import com.britenor.xxz.weibo.ShareWeiboActivity;
import com.britenor.xxz.wxapi.ShareWXActivity;

public class WebActivity extends BaseActivity {
	private ImageView ViewBack = null;
	/**
	 * After onCreate this holds the address actually loaded, including the user id; the share and
	 * copy actions use it, not the address the page has navigated to since.
	 */
	private String url;
	private WebView webview;
	private LinearLayout webview_tool;
	/**
	 * True exactly while webview_tool is visible; every place that shows or hides the toolbar must
	 * also update this flag, or the toggle and back key get out of step.
	 */
	private boolean tool_flag = false;
	private Button webview_wxShare, webview_wxpyShare, webview_qqShare,
			webview_weiboShare, webview_copy, webview_refresh;
	private ProgressBar activity_web_progressBar;
	private ImageView activity_web_title_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("xxz_logger", "in WebActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// 获取链接url的地址
		url = this.getIntent().getStringExtra("url");
		// The login check runs on its own thread so onCreate is not blocked; the page loads
		// whatever the result, and a failed check calls Logout with a timeout message.
		new Thread() {
			@Override
			public void run() {
				//登录验证
				if (!LoginTesting.LoginCheck(WebActivity.this)) {
					// 如果验证没通过，就踢掉当前登录
					LoginTesting.Logout(WebActivity.this, "登陆超时，请重新登陆！");
				}
				
			};
		}.start();
		
		//发送user_id给服务端
		String uid =LoginTesting.getUserID(this);
		// Appends only when both url and a non-empty uid exist, e.g. "a.html" with uid 42 becomes
		// "a.html?xxz_user_id=42", while "a.html?x=1" becomes "a.html?x=1&xxz_user_id=42".
		if(url!=null&&uid!=null&&!uid.equals("")){
			if(url.indexOf("?")!=-1){
				url=url+"&xxz_user_id="+uid;
			}else{
				url=url+"?xxz_user_id="+uid;
			}
		}
		
		Log.i("xxz_logger", "in WebActivity " + url);
		// initView must run first, because initEvent uses the views it binds.
		initView();
		initEvent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// With a null url no views are bound; the activity shows a toast and finishes, and
		// initEvent makes the same check.
		if(url!=null){
			activity_web_progressBar = (ProgressBar) findViewById(R.id.activity_web_progressBar);
			ViewBack = (ImageView) findViewById(R.id.activity_web_title_back);
			webview = (WebView) findViewById(R.id.activity_web);
			// 启用支持javascript
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			// 设置编码
			webview.getSettings().setDefaultTextEncodingName("utf-8");
			// 不使用缓存
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			//添加 JSSDK API
			if(url.indexOf("wap.koudaitong.com")!=-1){
				// Addresses containing this host get " britenor" added to the user agent and a
				// bridge exposed to page scripts as "JSInterface"; all other addresses get a
				// different bridge exposed as "xxz". Both bridges receive the final url and this
				// WebView.
				webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString()+" britenor");
				webview.addJavascriptInterface(new WebYouZanJavaScriptApi(this, url, webview), "JSInterface");
			}else{
				webview.addJavascriptInterface(new WebWelfareJavaScriptApi(this, url, webview), "xxz");
			}
			// 加载网页
			webview.loadUrl(url);
			// 防止内部跳转跳到外部浏览器，在原内部打开
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link followed inside the page shows the progress bar again and loads
					// in this same WebView; returning true marks the navigation as handled here.
					activity_web_progressBar.setVisibility(View.VISIBLE);
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					String title = view.getTitle();
					// Only a null title is replaced with "详情"; an empty title is shown as it is.
					if (title == null) {
						title = "详情";
					}
					TextView title_bar = ((TextView) findViewById(R.id.activity_web_title));
					title_bar.setText(title);
					super.onPageFinished(view, url);
				}
			});
			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					activity_web_progressBar.setProgress(newProgress);
					// The bar is hidden once progress reaches 100 and shown again by link clicks
					// and the refresh button.
					if (newProgress >= 100) {
						activity_web_progressBar.setVisibility(View.GONE);
					}
				}

			});

			webview_tool = (LinearLayout) findViewById(R.id.webview_tool);
			activity_web_title_more = (ImageView) findViewById(R.id.activity_web_title_more);
			webview_wxShare = (Button) findViewById(R.id.webview_wxShare);
			webview_wxpyShare = (Button) findViewById(R.id.webview_wxpyShare);
			webview_qqShare = (Button) findViewById(R.id.webview_qqShare);
			webview_weiboShare = (Button) findViewById(R.id.webview_weiboShare);
			webview_copy = (Button) findViewById(R.id.webview_copy);
			webview_refresh = (Button) findViewById(R.id.webview_refresh);
		}else{
			Toast.makeText(this, "当前"+url+"地址无效，请重新打开",Toast.LENGTH_LONG).show();
			this.finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
		}
	}
	private void initEvent() {
		if(url!=null){
			ViewBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebActivity.this.finish();
					overridePendingTransition(R.anim.anim_activity_close_left,
							R.anim.anim_activity_close_right);
				}
			});
			activity_web_title_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap flips the toolbar between shown and hidden and keeps tool_flag in
					// step.
					if (tool_flag) {
						webview_tool.setVisibility(View.GONE);
						tool_flag = false;
					} else {
						webview_tool.setVisibility(View.VISIBLE);
						tool_flag = true;
					}
				}
			});
			// 微信好友分享
			webview_wxShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 1 targets friends and type 2 the timeline, per the javadoc below; the
					// description is the page title read at click time.
					shareToWechat(1, "分享@星星站",  webview.getTitle(),
							url, null);
					DisplayTool();
				}
			});
			// 微信朋友圈分享
			webview_wxpyShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareToWechat(2, "分享@星星站",  webview.getTitle(),
							url, null);
					DisplayTool();
				}
			});
			// QQ分享
			webview_qqShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareToQQ("分享@星星站",  webview.getTitle(),
							url, null);
					DisplayTool();
				}
			});
			// 新浪微博分享
			webview_weiboShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 shareToWeibo("分享@星星站",  webview.getTitle(),
							url, null);
					DisplayTool();
				}
			});
			// 复制地址
			webview_copy.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Copies the url field, which includes the appended user id.
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData textCd = ClipData.newPlainText("xxz_webview_url",
							url);
					clip.setPrimaryClip(textCd);
					DisplayTool();
				}
			});
			// 刷新页面
			webview_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bar is shown again here because the progress callback only hides it.
					activity_web_progressBar.setVisibility(View.VISIBLE);
					webview.reload();
					DisplayTool();
				}
			});
		}
	}

	/**
	 * @param type
	 *            微信类型(1.微信好友/2.朋友圈)
	 * @param SHARE_TITLE
	 *            标题
	 * @param SHARE_DEFAULT_DESC
	 *            描述
	 * @param SHARE_TARGET_URL
	 *            分享链接
	 * @param SHARE_IMAGE
	 *            分享显示的图片
	 */
	private void shareToWechat(int type, String SHARE_TITLE,
			String SHARE_DEFAULT_DESC, String SHARE_TARGET_URL,
			String SHARE_IMAGE) {
		Intent intent = new Intent();
		// The type is sent as a String extra under "TYPE", so the receiving activity must read it
		// as a string.
		intent.putExtra("TYPE", String.valueOf(type));
		intent.putExtra("SHARE_TITLE", SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", SHARE_TARGET_URL);
		// A null image adds no "SHARE_IMAGE" extra at all, so the receiver finds it missing.
		if (SHARE_IMAGE != null) {
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		}
		intent.setClass(this, ShareWXActivity.class);
		// REORDER_TO_FRONT brings an existing instance of the share activity to the front instead
		// of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 分享至qq
	 * 
	 * @param SHARE_TITLE
	 *            标题
	 * @param SHARE_DEFAULT_DESC
	 *            描述 --目前主要展示
	 * @param SHARE_TARGET_URL
	 *            分享链接
	 * @param SHARE_IMAGE
	 *            分享显示的图片
	 */
	private void shareToQQ(String SHARE_TITLE,
			String SHARE_DEFAULT_DESC, String SHARE_TARGET_URL,
			String SHARE_IMAGE) {
		Intent intent = new Intent();
		intent.putExtra("SHARE_TITLE", SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", SHARE_TARGET_URL);
		if (SHARE_IMAGE != null) {
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		}
		intent.setClass(this, ShareQQActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	
	/**
	 * 分享至weibo
	 * @param SHARE_TITLE
	 * @param SHARE_DEFAULT_DESC
	 * @param SHARE_TARGET_URL
	 * @param SHARE_IMAGE
	 */
	private void shareToWeibo(String SHARE_TITLE, String SHARE_DEFAULT_DESC,
			String SHARE_TARGET_URL, String SHARE_IMAGE) {
		Intent intent = new Intent();
		intent.putExtra("SHARE_TITLE", SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", SHARE_TARGET_URL);
		if (SHARE_IMAGE != null) {
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		}
		intent.setClass(this, ShareWeiboActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Hides the toolbar and clears tool_flag; every toolbar button calls it after its action so
	 * the menu closes.
	 */
	private void DisplayTool() {
		webview_tool.setVisibility(View.GONE);
		tool_flag = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 triggers a call to the page's AddressReload function only when the
		// "jsCallback" string extra parses as true; parseBoolean gives true only for "true" in any
		// letter case, so a missing or other value skips the call.
		if (resultCode == 100) { // 修改地址成功后返回刷新页面
			boolean jsCallback = Boolean.parseBoolean(data.getExtras().getString("jsCallback"));
			if (jsCallback) {
				webview.loadUrl("javascript:AddressReload();");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
		
	@Override
	public void onStart() {
		Log.d("xxz_logger", "in WebActivity onStart");
		super.onStart();
	}

	@Override
	public void onRestart() {
		Log.d("xxz_logger", "in WebActivity onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() {
		Log.d("xxz_logger", "in WebActivity onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d("xxz_logger", "in WebActivity onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.d("xxz_logger", "in WebActivity onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("xxz_logger", "in WebActivity onDestroy");
		super.onDestroy();
		// Runs after super.onDestroy; it clears the WebView's child views and drops the reference,
		// so any code that runs later must treat webview as possibly null.
		this.unInitView();
		WebActivity.this.finish();
	}

	private void unInitView() {
		if (webview != null) {
			webview.removeAllViews();
			webview = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, since held-key repeats go to the default handling. The
		// order is: close an open toolbar, else go back in the page history, else finish with the
		// closing animation.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {// 按返回键的响应事件
			if (tool_flag) {
				webview_tool.setVisibility(View.GONE);
				tool_flag = false;
			} else if (webview.canGoBack()) {// 网页可后退时返回上一页
				webview.goBack();
			} else {
				finish();// 关闭当前activity
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
			return true;// 表示不默认处理按键
		} else {
			// Keys other than the first back press keep their default behaviour.
			return super.onKeyDown(keyCode, event);// 表示继续默认处理按键
		}

	}

}
