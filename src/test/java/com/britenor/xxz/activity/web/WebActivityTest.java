/*
 * Robolectric tests for the app's two web screens. WebActivity hosts the welfare and shop pages,
 * and WebViewActivity is the general page. ShadowWebView exposes the last loaded URL and the
 * registered JavaScript interfaces. The tests therefore call the bridge objects directly, as page
 * script would, and read the intents and javascript: URLs that result. The welfare and shop tests
 * log in through LegacyMoreSession as user 700 after TestServer.await.
 */
package com.britenor.xxz.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.britenor.xxz.R;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;
import com.britenor.xxz.activity.personal.welfare.AddAddressActivity;
import com.britenor.xxz.activity.thread.ThreadAddActivity;
import com.britenor.xxz.activity.web.comment.WebWelfareJavaScriptApi;
import com.britenor.xxz.activity.web.comment.WebYouZanJavaScriptApi;
import com.britenor.xxz.qq.ShareQQActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void aWelfarePageOpensWithTheUserAndItsJavaScriptReachesTheAppScreens() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		WebActivity a = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("url", "http://www.fanclub.example/welfare/7003.html?id=7003")).setup().get();
		ShadowWebView web = Shadows.shadowOf((WebView) a.findViewById(R.id.activity_web));
		// The user id is appended with "&" because the URL already has a query. The id in it,
		// 7003, is what getId returns.
		assertEquals("http://www.fanclub.example/welfare/7003.html?id=7003&xxz_user_id=700", web.getLastLoadedUrl());
		WebWelfareJavaScriptApi xxz = (WebWelfareJavaScriptApi) web.getJavascriptInterface("xxz");
		assertEquals("lm-token-700", xxz.getToken());
		assertEquals("7003", xxz.getId());
		assertEquals("700", xxz.getUid());
		// the page asks to join the welfare with a post
		xxz.showThreadAdd("790", "7003");
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadAddActivity.class.getName(), next.getComponent().getClassName());
		// The page passes ids as strings; they arrive in ThreadAddActivity's intent as int extras.
		assertEquals(790, next.getIntExtra("threadStarId", 0));
		assertEquals(7003, next.getIntExtra("threadWelfareId", 0));
		// the page asks for a delivery address; once added, the page reloads its address part
		xxz.showAddressAdd("true");
		next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), next.getComponent().getClassName());
		// Returning result code 100 with jsCallback "true" makes the activity call the page's
		// AddressReload.
		Shadows.shadowOf(a).receiveResult(next, 100, new Intent().putExtra("jsCallback", "true"));
		assertEquals("javascript:AddressReload();", web.getLastLoadedUrl());
		// the menu shows the share tools; close() ends the page
		a.findViewById(R.id.activity_web_title_more).performClick();
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.webview_tool).getVisibility());
		// the page is shared to QQ, with no share id or type to report
		a.findViewById(R.id.webview_qqShare).performClick();
		next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ShareQQActivity.class.getName(), next.getComponent().getClassName());
		// Building ShareQQActivity from the intent checks that it starts without a share id or
		// type.
		Robolectric.buildActivity(ShareQQActivity.class, next).setup();
		xxz.close();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theShopPageIsHandedTheSignedInUserAsJson() throws Exception {
		TestServer.await();
		// The nickname holds a backslash and a double quote, so it must survive escaping into JSON
		// and then into a single-quoted JavaScript string.
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小\\\"鹿");
		WebActivity a = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("url", "http://wap.koudaitong.com/v2/showcase/homepage")).setup().get();
		ShadowWebView web = Shadows.shadowOf((WebView) a.findViewById(R.id.activity_web));
		((WebYouZanJavaScriptApi) web.getJavascriptInterface("JSInterface")).checkAppLogin();
		// The reply to checkAppLogin is loaded only once the main looper runs its queued work.
		ShadowLooper.idleMainLooper();
		String call = web.getLastLoadedUrl();
		String prefix = "javascript:outputAppUserInfo('";
		assertTrue(call, call.startsWith(prefix) && call.endsWith("')"));
		// the page's single-quoted string literal, read back as the page reads it
		JSONObject user = new JSONObject(call.substring(prefix.length(), call.length() - 2).replace("\\\\", "\\"));
		assertEquals("小\"鹿", user.getString("nick_name"));
		// The user's extra field is an empty object.
		assertEquals(0, user.getJSONObject("extra").length());
	}

	@Test
	public void theGeneralWebPageCompletesTheAddressAndRoutesLocalLinksToTheAppScreens() throws Exception {
		TestServer.await();
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", " www.fanclub.example/help.html ")).setup().get();
		WebView view = (WebView) a.findViewById(R.id.webView);
		assertEquals("http://www.fanclub.example/help.html", Shadows.shadowOf(view).getLastLoadedUrl());
		assertEquals("详情", ((android.widget.TextView) a.findViewById(R.id.titlebar_text)).getText().toString());
		// a local link inside the page opens the app's own screen
		assertTrue(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "local://starcamp/personalHome?uid=700"));
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(com.britenor.xxz.activity.personal.PersonalActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("700", next.getStringExtra("uid"));
		// The title bar's close button finishes the screen.
		a.findViewById(R.id.titlebar_close).performClick();
		assertTrue(a.isFinishing());
	}
}
