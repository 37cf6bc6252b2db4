/*
 * Exposes methods that JavaScript in a WebView can call to open a share sheet, show an alert or
 * toast, close the host screen, and launch the native thread-add, add-address and address-list
 * screens. The page can also read a fixed API address, the stored token, and the id and
 * xxz_user_id values that getUrlKey parses from the url passed to the constructor. Every
 * navigation method casts the stored Context to Activity, so the object must be built with an
 * Activity. The address screens receive the page's callback name in the "JsCallback" extra.
 */
package com.britenor.xxz.activity.web.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.CommonDialog;
import com.britenor.xxz.activity.common.SharePopupWindow;
import com.britenor.xxz.activity.personal.welfare.AddAddressActivity;
import com.britenor.xxz.activity.personal.welfare.AddressAdministrationActivity;
import com.britenor.xxz.activity.thread.ThreadAddActivity;
import com.britenor.xxz.utils.Url;

import java.util.HashMap;

public class WebWelfareJavaScriptApi {
	
	private Context context;
	/**
	 * Set only in the constructor, so navigation inside the WebView never changes what getId and
	 * getUid return.
	 */
	private String url;
	/**
	 * Anchor view for the share popup.
	 */
	private WebView webview;
	
	public WebWelfareJavaScriptApi(Context context,String url,WebView webview){
		this.context=context;
		this.url=url;
		this.webview=webview;
	}
	
	@JavascriptInterface  
	/**
	 * 分享
	 * @param title 标题
	 * @param desc 简介
	 * @param httpurl  地址
	 * @param imageurl 缩略图
	 */
	public void share(String title,String desc,String httpurl,String imageurl){
		SharePopupWindow menuWindow =new SharePopupWindow(context,"分享这次活动");
		menuWindow.setTitle(title);
		menuWindow.setDesc(desc);
		menuWindow.setUrl(httpurl);
		menuWindow.setImage(imageurl);
		// Bottom gravity with zero offsets pins the sheet to the bottom edge of the window that
		// holds the WebView.
		menuWindow.showAtLocation(this.webview, Gravity.BOTTOM, 0, 0);
	}  
	
	@JavascriptInterface
	/**
	 * 提示
	 * @param content
	 */
	public void alert(String content){
		final CommonDialog dialog=new CommonDialog(context, R.style.CommonLoadingStyle);
		dialog.setType(1);
		dialog.show();
		dialog.setContent("来自星星站的提示", content);
		// Confirming only closes the dialog, so the page gets no signal back when the user closes
		// it.
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
	}
	
	@JavascriptInterface
	/**
	 * 关闭页面
	 */
	public void close(){
		// Throws ClassCastException if the object was built with a Context that is not an
		// Activity.
		Activity activityInstance=(Activity)context;
		activityInstance.finish();
		// Called right after finish, so the closing screen plays these animations instead of the
		// default transition.
		activityInstance.overridePendingTransition(R.anim.anim_activity_close_left,R.anim.anim_activity_close_right);
	}
	
	@JavascriptInterface
	/**
	 * 弹出式通知
	 * @param content 
	 */
	public void toast(String content){
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	
	
	@JavascriptInterface
	/**
	 * 提示，确认后跳转添加收货地址
	 * @param content 
	 * @param jscallback
	 */
	public void AddressAlert(String content,final String jscallback){
		final CommonDialog dialog=new CommonDialog(context, R.style.CommonLoadingStyle);
		dialog.setType(1);
		dialog.show();
		dialog.setContent("来自星星站的提示", content);
		// Behaves like alert, but confirming also opens the add-address screen with the same extra
		// and flags that showAddressAdd uses.
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
				Activity activityInstance=(Activity)context;
				Intent goAddAddressActivity = new Intent();
				goAddAddressActivity.putExtra("JsCallback", jscallback);
				goAddAddressActivity.setClass(context,AddAddressActivity.class);
		        // REORDER_TO_FRONT brings an existing instance of the target screen forward
		        // instead of stacking a second one.
		        goAddAddressActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        // Every launch in this class uses request code 200, so the host's result handler
		        // cannot tell these screens apart by code alone.
		        activityInstance.startActivityForResult(goAddAddressActivity,200);
		        activityInstance.overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
			}
		});
	}
	
	
	@JavascriptInterface
	/**
	 * 跳转评论
	 * @param starId 
	 */
	public void showThreadAdd(String starId,String welfareId){
		Activity activityInstance=(Activity)context;
		Intent goStarActivity = new Intent();
		// Both ids arrive as strings from JavaScript. parseInt throws NumberFormatException for
		// null, empty or non-numeric text such as "12a", and it does so before any screen opens.
		goStarActivity.putExtra("threadStarId", Integer.parseInt(starId));
		goStarActivity.putExtra("threadWelfareId",Integer.parseInt(welfareId));
		goStarActivity.setClass(context,ThreadAddActivity.class);
		goStarActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activityInstance.startActivityForResult(goStarActivity,200);
		activityInstance.overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
	}
	
	

	@JavascriptInterface
	/**
	 * 跳转添加收货地址
	 * @param jscallback
	 */
	public void showAddressAdd(String jscallback){
		Activity activityInstance=(Activity)context;
		Intent goAddAddressActivity = new Intent();
		goAddAddressActivity.putExtra("JsCallback", jscallback);
		goAddAddressActivity.setClass(context,AddAddressActivity.class);
        goAddAddressActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activityInstance.startActivityForResult(goAddAddressActivity,200);
        activityInstance.overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
	} 
	
	
	@JavascriptInterface
	/**
	 * 跳转收货地址列表
	 * @param jscallback
	 */
	public void showAddressList(String jscallback){
		Activity activityInstance=(Activity)context;
		Intent goAddressAdministrationActivity = new Intent();
		goAddressAdministrationActivity.putExtra("JsCallback", jscallback);
		goAddressAdministrationActivity.setClass(context,AddressAdministrationActivity.class);
        goAddressAdministrationActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activityInstance.startActivityForResult(goAddressAdministrationActivity,200);
        activityInstance.overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
	} 
	

	@JavascriptInterface
	/**
	 * 获取URL地址
	 */
	public String getUrl(){
		// Returns a constant and ignores the url field.
		return "http://api.welfare.example";
	} 
	
	
	@JavascriptInterface
	/**
	 * 获取token值
	 */
	public String getToken(){
		return Url.getToken(context);
	}
	
	
	@JavascriptInterface
	/**
	 * 获取id的值
	 */
	public String getId(){
		// Gives null, not an empty string, when the query has pairs but none named id. See
		// getUrlKey.
		String Id=getUrlKey("id");
		return Id;
	}
	

	
	@JavascriptInterface
	/**
	 * 获取用户id
	 */
	public String getUid(){
		String Uid=getUrlKey("xxz_user_id");
		return Uid;
	}
	
	
	/**
	 * 取出url值
	 * @param key
	 * @return
	 */
	private String getUrlKey(String key){
		final String[] Parameters = url.split("\\?");
		// Without a "?", the split yields one element, so an empty string is returned.
		if (Parameters == null || Parameters.length < 2 || Parameters[1] == null|| Parameters[1] == "")
			return "";

		final String[] param = Parameters[1].split("\\&");
		if (param != null) {
			final HashMap<String, String> PutParam = new HashMap<String, String>();
			for (int i = 0; i < param.length; i++) {
				// A pair without "=" splits into one element and is skipped. For "a=b=c" only "b"
				// is stored. A repeated key keeps its last value because put overwrites.
				final String[] keyVal = param[i].split("=");
				if (keyVal == null || keyVal.length < 2 || keyVal[0] == null || keyVal[0] == "")
					continue;
				PutParam.put(keyVal[0], keyVal[1]);
			}
			// A key absent from the map yields null.
			return PutParam.get(key);
		}
		return "";
	}
	
	
}
