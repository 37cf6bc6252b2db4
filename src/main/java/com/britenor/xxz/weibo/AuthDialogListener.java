/*
 * Carries a Weibo OAuth result through to a login on the app's own server. onComplete builds an
 * access token from the bundle and, if it is valid, asks the Weibo users API for the profile of
 * the returned uid. requestListener reads the profile id and sends it, with the device id, version
 * name and token, to the server login call. The server callback posts success or error as a
 * Message to UserRegistratRequestHandler, which caches the user, resets heartbeat caches, starts
 * background work and opens the next screen. Each handled error path shows an alert whose confirm
 * hides the loading dialog.
 */
package com.britenor.xxz.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.login.InformationActivity;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.activity.login.entity.UserInfoEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginLoadingDialog;
import com.britenor.xxz.common.dialog.LoginPromptDialog.OnConfirmClickListener;
import com.britenor.xxz.common.util.AppServerLog;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.InstallationUtil;
import com.britenor.xxz.service.manager.HeartbeatManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthDialogListener implements WeiboAuthListener {
	private Context mContext;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Kept from onComplete so that the server login, which runs later in a separate callback, can
	 * send the raw token string.
	 */
	private String access_token;
	/**
	 * May be null; every use is guarded, so the listener also works without a loading dialog.
	 */
	private LoginLoadingDialog loading;
	
	public AuthDialogListener(Context context, LoginLoadingDialog loading) {
		mContext = context;
		this.loading = loading;
		Log.i("xxz", "AuthDialogListener");
	}

	@Override
	public void onCancel() {
		// Cancelling hides the loading dialog directly, without showing an alert.
		if (loading != null) loading.hideDiaload();
		Log.i("xxz", "AuthDialogListener onCancel");
	}

	@Override
	public void onComplete(Bundle bundle) {
		Log.i("xxz", "AuthDialogListener onComplete");
		String token = bundle.getString("access_token"); // 获取到的token
		String expires_in = bundle.getString("expires_in"); // 获取到的expires_in
		access_token = token;
		Log.i("xxz", "expires_in:" + expires_in);
		mAccessToken = new Oauth2AccessToken(token, expires_in);
		// Only a valid session goes on to the profile request; otherwise an alert is shown.
		if (mAccessToken.isSessionValid()) {
			UsersAPI usersApi = new UsersAPI(mContext, expires_in, mAccessToken);
			// The uid string must parse as a long; the profile result arrives in requestListener.
			usersApi.show(Long.parseLong(bundle.getString("uid")),
					requestListener);
		} else {
			CommonUtil.sharedInstance(mContext).Alert(
					"微博登录出现问题，请重新再试！", null,
					new OnConfirmClickListener() {

						@Override
						public void OnConfirm() {
							if (loading != null) loading.hideDiaload();
						}
					});
		}
	}

	/**
	 * Sentinel for msg.what: the success callback sends 0 and the handler compares against it,
	 * while error callbacks send their own error code as what.
	 */
	private int RequestSuccess = 0;

	/**
	 * Second step of the flow: receives the Weibo profile JSON and starts the app server login.
	 */
	RequestListener requestListener = new RequestListener() {

		@Override
		public void onWeiboException(WeiboException arg0) {

			CommonUtil.sharedInstance(mContext).Alert(arg0.toString(), null,
					new OnConfirmClickListener() {

						@Override
						public void OnConfirm() {
							if (loading != null) loading.hideDiaload();
						}
					});

		}

		@Override
		public void onComplete(String arg0) {
			JSONObject jsonObject;
			try {
				ToastTools.showToast(mContext,"微博开始登录中，请稍后…");
				jsonObject = new JSONObject(arg0);
				// optString returns an empty string instead of throwing when id is absent, so only
				// malformed JSON reaches the catch below.
				String openId = jsonObject.optString("id");
				String UUID = InstallationUtil.id(mContext);
				String VersionName = "未知";
				// A failed version lookup is ignored and the default version text is sent instead.
				try {
					AppServerLog log = AppServerLog
							.sharedInstance(mContext);
					VersionName = log.getVersionName();
				} catch (Exception e) {

				}
				// The server's reply comes back through UserLoginRequeset, not as a return value.
				ConnectUtil.sharedInstance().LoginWeiBo(
						UserEntity.class,
						openId,
						ApplicationXmlInfo.sharedInstance(mContext)
								.getBritenorNumber(), UUID, VersionName,
						access_token, UserLoginRequeset);
				ToastTools.showToast(mContext,"接口请求成功，开始请求后台处理");

			} catch (JSONException e) {
				CommonUtil.sharedInstance(mContext).Alert(
						"获取微博登录授权失败，请稍后重试！", null,
						new OnConfirmClickListener() {

							@Override
							public void OnConfirm() {
								if (loading != null) loading.hideDiaload();
							}
						});
			}
		}
	};

	/**
	 * Moves the network result onto the handler's thread; obj carries the UserEntity on success or
	 * the error text on failure.
	 */
	private RequestCallBack UserLoginRequeset = new RequestCallBack() {

		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = obj;
			if (UserRegistratRequestHandler != null) {
				UserRegistratRequestHandler.sendMessage(message);
			}
		}

		@Override
		public void requestError(int errorcode, String message) {
			Message msg = new Message();
			msg.what = errorcode;
			msg.obj = message;
			if (UserRegistratRequestHandler != null) {
				UserRegistratRequestHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * listener, so construction must happen on a thread with a Looper, such as the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler UserRegistratRequestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == RequestSuccess) {
				UserEntity data = (UserEntity) msg.obj;
				ToastTools.showToast(mContext,"后台数据获取成功，开始跳转");
				if (data != null) {

					// The remaining login steps run only if the user cache accepts the entity.
					if (CacheDataSetUser.sharedInstance(mContext)
							.setUserCache(data)) {
						
						UserInfoEntity datainfo = new UserInfoEntity();
						datainfo.setOpenId(data.getWeiboOpenId());
						// A fixed registration type of 3 is stored together with the Weibo open
						// id.
						datainfo.setRegType(3);

						CacheDataSetUser.sharedInstance(mContext)
								.setUserInfoCache(datainfo);
						
						// Clears the six heartbeat news caches before the heartbeat restarts, so
						// nothing cached earlier carries into this login.
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanHomepageNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanWelfareNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanFansNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanPraiseNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanAnnouncementNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanBehaviorNews();
						HeartbeatManager.sharedInstance().HeartBeatStart();
						Intent intentService = new Intent(mContext,
								com.britenor.xxz.service.AfterLoginService.class);
						mContext.startService(intentService);
						
						// The cached status must be numeric: 0 opens InformationActivity and any
						// other value opens HomeActivity. Both branches cast mContext to Activity,
						// so the context given to this listener must be an Activity.
						if (Integer.parseInt(CacheDataSetUser.sharedInstance(
								mContext).getStatus()) == 0){
							Intent intent = new Intent();
							intent.setClass(mContext, InformationActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							mContext.startActivity(intent);
							Activity ac = (Activity) mContext;
							ac.finish();
							ac.overridePendingTransition(
									R.anim.anim_activity_open_left,
									R.anim.anim_activity_open_right);
						}else{
								Intent intent = new Intent();
								intent.setClass(mContext, HomeActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								mContext.startActivity(intent);
								Activity ac = (Activity) mContext;
								ac.finish();
								ac.overridePendingTransition(
										R.anim.anim_activity_open_left,
										R.anim.anim_activity_open_right);

						}
						
					} else {
						CommonUtil.sharedInstance(mContext).Alert(
								"2B Tomas 这什么情况？", null,
								new OnConfirmClickListener() {

									@Override
									public void OnConfirm() {
										if (loading != null) loading.hideDiaload();
									}
								});
					}

				} else {
					CommonUtil.sharedInstance(mContext).Alert(
							"2B Tomas 这什么情况？", null,
							new OnConfirmClickListener() {

								@Override
								public void OnConfirm() {
									if (loading != null) loading.hideDiaload();
								}
							});

				}

			} else {
				// Error codes map to text through LIST_ERROR_INFO; a code with no entry falls back
				// to a generic network message.
				String messageinfo = AppServerConstant.LIST_ERROR_INFO
						.get(msg.what);
				if (messageinfo == null) messageinfo = "网络出现了点小问题哦，请重试！";
				CommonUtil.sharedInstance(mContext).Alert(messageinfo, null,
						new OnConfirmClickListener() {

							@Override
							public void OnConfirm() {
								if (loading != null) loading.hideDiaload();
							}
						});
			}
		};
	};

	@Override
	public void onWeiboException(WeiboException arg0) {
		// Shows getMessage here, whereas the profile request's exception handler shows toString.
		CommonUtil.sharedInstance(mContext).Alert(arg0.getMessage(), null,
				new OnConfirmClickListener() {

					@Override
					public void OnConfirm() {
						if (loading != null) loading.hideDiaload();
					}
				});
	}

}
