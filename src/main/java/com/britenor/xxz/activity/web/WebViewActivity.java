/*
 * Shows one web page inside the app under a title bar. onCreate reads and normalizes the url extra
 * and closes at once when it is missing, before any view is looked up. Otherwise initView
 * configures the WebView, initData loads the page, and initEvent wires the title bar and two
 * clients. The WebViewClient routes links and shows or hides the progress bar, while the
 * WebChromeClient feeds it progress and the page title. Back, from either the key or the title
 * bar, walks the page history before closing.
 */
package com.britenor.xxz.activity.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.common.util.IntentUtil;

/**
 * 网页页面
 * 由 IntentUtil 打开，extra "url" 为要显示的地址。
 * 网页内的 http/https 链接在本页面打开，local:// 链接交给 IntentUtil 打开对应的本地页面。
 * 标题栏：返回（网页可后退时后退，否则关闭）、标题（网页标题）、关闭（直接关闭页面）。
 */
public class WebViewActivity extends BritenorBaseActivity {

	private static final String LOCAL_SCHEME = "local://";

	private ImageView titlebar_back;	// 返回按钮
	private TextView titlebar_text;		// 标题
	private ImageView titlebar_close;	// 关闭按钮
	private ProgressBar progress;		// 加载进度
	private WebView webView;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		url = getIntent().getStringExtra("url");
		// The early return skips initView, so webView stays null, and uninit checks for that.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "地址无效，请重新打开", Toast.LENGTH_LONG).show();
			close();
			return;
		}
		url = url.trim();
		if (url.indexOf("://") == -1) {
			url = "http://" + url;
		}
		initView();
		initData();
		initEvent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_text = (TextView) findViewById(R.id.titlebar_text);
		titlebar_close = (ImageView) findViewById(R.id.titlebar_close);
		progress = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.webView);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Overview mode with a wide viewport scales a page laid out for a wide screen down to the
		// screen width.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setDefaultTextEncodingName("utf-8");
	}

	@Override
	public void initData() {
		if (titlebar_text != null) {
			// This title stays until the page reports one, because showTitle ignores empty titles.
			titlebar_text.setText("详情");
		}
		webView.loadUrl(url);
	}

	@Override
	public void initEvent() {
		if (titlebar_back != null) {
			titlebar_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}
		if (titlebar_close != null) {
			titlebar_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Returning false lets the WebView handle the link itself; true means it was
				// handled here.
				if (link == null) {
					return false;
				}
				if (link.startsWith(LOCAL_SCHEME)) {
					// 本地页面
					new IntentUtil(WebViewActivity.this).Goto(link, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
					return true;
				}
				if (link.startsWith("http://") || link.startsWith("https://")) {
					view.loadUrl(link);
					return true;
				}
				// Other schemes fall to the WebView's default handling.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				super.onPageStarted(view, link, favicon);
				if (progress != null) {
					progress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				super.onPageFinished(view, link);
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
				showTitle(view.getTitle());
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (progress != null) {
					progress.setProgress(newProgress);
					// The bar is hidden at 100 and also in onPageFinished, whichever comes first.
					progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				showTitle(title);
			}
		});
	}

	private void showTitle(String title) {
		if (titlebar_text != null && !TextUtils.isEmpty(title)) {
			titlebar_text.setText(title);
		}
	}

	/** 网页可后退时后退，否则关闭页面 */
	private void goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			close();
		}
	}

	private void close() {
		finish();
		overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so holding Back does not step back through many pages.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// webView.onPause stops page activity while the screen is hidden, and onResume restarts
		// it.
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		uninit();
		super.onDestroy();
	}

	@Override
	public void uninit() {
		if (webView != null) {
			// Stops, then destroys; nulling the field makes goBack and the lifecycle methods skip
			// the WebView afterwards.
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
	}
}
