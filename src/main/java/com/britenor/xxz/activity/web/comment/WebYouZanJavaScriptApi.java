/*
 * Bridge exposed to a WebView's page script: when the page calls checkAppLogin, the current user's
 * details are built into a JSON string and sent back by invoking the page's outputAppUserInfo
 * function on the WebView's thread.
 */
package com.britenor.xxz.activity.web.comment;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.utils.encryption.Md5;

import org.json.JSONObject;

public class WebYouZanJavaScriptApi {
	
	private Context context;
	private WebView webview;
	/**
	 * Set on the JavaScript bridge thread, then read by the posted runnable.
	 */
	private String userInfo;
	
	public WebYouZanJavaScriptApi(Context context,String url,WebView webview){
		this.context=context;
		this.webview=webview;
	}
	
	@JavascriptInterface
	public void checkAppLogin() {
		Log.i("JS","checkAppLogin");
		// user_id is the MD5 of the stored ID; quote escapes the free-text fields, gender is
		// placed raw between quotes, and telephone is always empty.
		userInfo="{\"user_id\" : "+JSONObject.quote(Md5.StringMd5(LoginTesting.getUserID(this.context)))+",\"user_name\" : "+JSONObject.quote(LoginTesting.getUserNick(this.context))+",\"nick_name\" : "+JSONObject.quote(LoginTesting.getUserNick(this.context))+",\"gender\" : \""+LoginTesting.getUserSex(this.context)+"\",\"telephone\" : \""+""+"\",\"avatar\" : "+JSONObject.quote(LoginTesting.getUserIcon(this.context))+",\"extra\" : {}}";
		// WebView methods must run on its own thread, not the bridge thread, so loadUrl is posted.
		this.webview.post(new Runnable()
		{
			@Override
			public void run() {
				Log.i("JS","outputAppUserInfo");
				Log.i("xxz_logger",userInfo);
				// escape for embedding in a single-quoted JS string literal
				String escapedUserInfo=userInfo.replace("\\","\\\\").replace("'","\\'");
				webview.loadUrl("javascript:outputAppUserInfo('"+escapedUserInfo+"')");
			}
		});
	}

	@JavascriptInterface
	public void goAppHome() {
	}

}
