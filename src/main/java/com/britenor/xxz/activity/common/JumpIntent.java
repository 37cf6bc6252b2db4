package com.britenor.xxz.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.comment.CommentActivity;
import com.britenor.xxz.activity.star.StarActivity;
import com.britenor.xxz.activity.web.WebActivity;

import java.util.HashMap;
import java.util.Iterator;

/**
 * xxz内页面跳转
 * 
 * **/
public class JumpIntent {
	private Context _context; 
	private Activity activity;
	
	public JumpIntent(Context context) { 
		this._context = context;
		// The cast happens once here, so constructing with a Context that is not an Activity
		// throws ClassCastException immediately.
		this.activity = (Activity)this._context;
	}
	/**
	 * 跳转至相应的Activity
	 * 
	 * **/
	public void Goto(String ActivityClass) {
		StartIntent(ActivityClass);
		// Called right after startActivity so this animation pair replaces the default transition
		// for the launch just made.
		activity.overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
	}
	/**
	 * 跳转至相应的Activity
	 * @param Boolean Activity 是否关闭当前Activity
	 * **/
	public void Goto(String ActivityClass, boolean Activity) {
		StartIntent(ActivityClass);
		// Finishing after the start removes the caller from the back stack, so Back does not
		// return to it.
		if(Activity) {
			activity.finish();
		}
        activity.overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
	}
	/**
	 * 跳转至相应的Activity
	 * @param String Id 要传递的参数，默认 id
	 * **/
	public void Goto(String ActivityClass, String Id) {
		String url = null;
		if(ActivityClass.indexOf("?") != -1) {
			url = ActivityClass + "&id=" + Id;
		} else {
			url = ActivityClass + "?id=" + Id;
		}
		StartIntent(url);
		activity.overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
	}
	/**
	 * 跳转至相应的Activity
	 * @param String Id 要传递的参数，默认 id
	 * **/
	public void Goto(String ActivityClass, String Id, boolean Activity) {
		String url = null;
		if(ActivityClass.indexOf("?") != -1) {
			url = ActivityClass + "&id=" + Id;
		} else {
			url = ActivityClass + "?id=" + Id;
		}
		StartIntent(url);
		if(Activity) {
			activity.finish();
		}
		activity.overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
	}
	/**
	 * 创建转场
	 * 
	 * **/
	@SuppressWarnings("unchecked")
	private void StartIntent(String ActivityClass) {
		// On a null target nothing is started, but the calling Goto still applies its transition
		// and any finish.
		if(ActivityClass == null || ActivityClass == "") {
			return;
		}
		Intent intent;
		Log.i("xxz_logger", "Jump in http If :" + String.valueOf(ActivityClass.indexOf("http://")));
		Log.i("xxz_logger", "Jump in activity If :" + String.valueOf(ActivityClass.indexOf("activity://")));
		if(ActivityClass.indexOf("http://") != -1 || ActivityClass.indexOf("https://") != -1) { //网页跳转
			intent = new Intent(this._context, WebActivity.class);
			intent.putExtra("url", ActivityClass);
			Log.i("xxz_logger", "Jump in web http");
		} else if(ActivityClass.indexOf("activity://") != -1) { // 原生页面传递路由
			if(ActivityParam(ActivityClass).equals("comment")) { // 直接跳转至帖子
				intent = new Intent(_context,CommentActivity.class);
				Log.i("xxz_logger", "Jump in Activity comment");
			} else if(ActivityParam(ActivityClass).equals("star")) { // 直接跳转至明星页
				intent = new Intent(_context,StarActivity.class);
				Log.i("xxz_logger", "Jump in Activity star");
			} else {
				// Unknown route names still open WebActivity, but only with the query extras; no
				// url extra is set in this branch.
				intent = new Intent(_context,WebActivity.class);
				Log.i("xxz_logger", "Jump in Activity other");
			}

			HashMap<String, String> PutParam = this.UrlParam(ActivityClass);
			if(PutParam != null) {
				for(Iterator myiter = PutParam.keySet().iterator(); myiter.hasNext(); ) { 
					Object key = myiter.next(); 
					Object val= PutParam.get(key); 
					intent.putExtra(String.valueOf(key), String.valueOf(val));
				}
			}
		} else {
			intent = new Intent(_context,WebActivity.class);
			intent.putExtra("url", ActivityClass);
			Log.i("xxz_logger", "Jump in web other");
		}
		// REORDER_TO_FRONT brings an existing instance of the target activity in the task to the
		// front instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		_context.startActivity(intent); 
	}
	/**
	 * url类型字符串拆分
	 * 
	 * **/
	private String[] Agreement(String ActivityClass) {
		// Index 0 of the result is the route name and index 1, when present, is the raw query
		// string.
		String[] agreement = ActivityClass.split("://");
		if(agreement[1] != null && agreement[1] != "") {
			return agreement[1].split("\\?");
		}
		return null;
	}
	/**
	 * 取得路由信息
	 * 
	 * **/
	private String ActivityParam(String ActivityClass) {
		String[] agre = this.Agreement(ActivityClass);
		String Activity = null;
		if(agre != null) {
			if(agre[0] != null && agre[0] != "") {
				Log.i("xxz_logger", "Jump in return Activity:" + agre[0]);
				Activity = agre[0];
			}
		}
		return Activity;
	}
	/**
	 * 获取URL 参数信息
	 * 
	 * **/
	private HashMap<String,String> UrlParam(String ActivityClass) {
		HashMap<String,String> PutParam = null;
		//取得URL信息
		String[] agre = this.Agreement(ActivityClass);
		if(agre != null) {
			// URL 参数取得
			if(agre.length > 1 && agre[1] != null && agre[1] != "") {
				// Example: "a=1&b" yields a to "1" and b to "", because a piece with no = gets an
				// empty value. In "a=1=2" only "1" is kept.
				String param[] = agre[1].split("\\&");
				if(param != null) {
					PutParam = new HashMap<String,String>();
					for(int i = 0;i < param.length;i++){
						String keyVal[] = param[i].split("=");
						if(keyVal != null ) {
							if(keyVal.length > 0 && keyVal[0] != null && keyVal[0] != "") {
								String value = keyVal.length > 1 ? keyVal[1] : "";
								PutParam.put(keyVal[0], value);
								Log.i("xxz_logger", "Jump in Activity Param:" + keyVal[0] + " = " + value);
							}
						}
					}
				}
			}
		}
		// Stays null when there is no query part, which StartIntent treats as no extras.
		return PutParam;
	}
}
