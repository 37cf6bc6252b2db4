/*
 * Handles the reply from a QQ login. It reads the access token, expiry and openid from the SDK's
 * JSON, then sends them to the app server together with the install id, the app version and the
 * getBritenorNumber value. The network callback only packs its outcome into a Message for a
 * Handler bound to the thread that built this listener, so cache writes, service starts and screen
 * changes run on that thread. On success it stores the user, clears the heartbeat news caches,
 * starts the heartbeat and AfterLoginService, and then replaces the current Activity. The failure
 * branches show an alert whose confirm button hides the loading dialog.
 */
package com.britenor.xxz.qq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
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
import com.britenor.xxz.common.dialog.LoginPromptDialog;
import com.britenor.xxz.common.util.AppServerLog;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.InstallationUtil;
import com.britenor.xxz.service.AfterLoginService;
import com.britenor.xxz.service.manager.HeartbeatManager;

import org.json.JSONObject;

/**
 * The Context passed in must be an Activity, because the success path casts it to one in order to
 * finish it.
 */
public class LoginUiListener implements IUiListener {

	private Context mContext;
	/**
	 * May be null; every confirm handler checks it before calling hideDiaload.
	 */
	private LoginLoadingDialog loading;

	public LoginUiListener(Context context, LoginLoadingDialog loading) {
		this.mContext = context;
		this.loading = loading;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
		// A missing key makes getString throw, which jumps to the empty catch at the end, so no
		// request is sent and no alert is shown.
		JSONObject values = (JSONObject) response;
		try {
			// 获取到关键参数
			String token = values.getString("access_token");
			String expires = values.getString("expires_in");
			String openId = values.getString("openid");
			Log.i("xxz.logger", "expires:" + expires + ",openId:" + openId);
			// 防空
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				ToastTools.showToast(mContext, "QQ开始登录中，请稍后…");
				String ANDROIDID = InstallationUtil.id(this.mContext); // 获取本次安装的唯一标识
				// The default label stays in place when the version lookup throws.
				String VersionName = "未知";
				// The request that follows passes openId, the getBritenorNumber value, the install
				// id, the version and the token, and it reports back through UserLoginRequeset.
				try {
					VersionName = AppServerLog.sharedInstance(mContext)
							.getVersionName();
				} catch (Exception e) {
				}
				/**
				 * 请求登陆QQ
				 */
				ConnectUtil.sharedInstance().loginByQQ(UserEntity.class,
						openId,
						ApplicationXmlInfo.sharedInstance(mContext)
								.getBritenorNumber(), ANDROIDID, VersionName,
						token, UserLoginRequeset);
			} else {
				CommonUtil
						.sharedInstance(mContext)
						.Alert("QQ登录出了点小问题，请重新登录下！",
								null,
								new LoginPromptDialog.OnConfirmClickListener() {

									@Override
									public void OnConfirm() {
										if (loading != null)
											loading.hideDiaload();
									}
								});
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(UiError arg0) {
	}

	/**
	 * A message whose what equals this 0 is treated as success, while server error codes are
	 * copied straight into what. The handler tells the two apart only by comparing what to 0.
	 */
	private int RequestSuccess = 0; // 请求成功
	/**
	 * Both methods only post a Message, so the result is always handled on the Handler's thread,
	 * whatever thread the network layer calls back on.
	 */
	private RequestCallBack UserLoginRequeset = new RequestCallBack() {

		@Override
		public void requestError(int ErrorCode, String ErrorMsg) {
			Message message = new Message();
			message.what = ErrorCode;
			message.obj = ErrorMsg;
			if (UserRegistratRequestHandler != null)
				UserRegistratRequestHandler.sendMessage(message);
		}

		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = obj;
			if (UserRegistratRequestHandler != null)
				UserRegistratRequestHandler.sendMessage(message);
		}
	};

	/**
	 * The Handler is built without a Looper, so it uses the Looper of the thread that constructs
	 * this listener, and all the UI work below runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler UserRegistratRequestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RequestSuccess) {
				// obj is the value loginByQQ passed to requestsuccess, requested as
				// UserEntity.class.
				UserEntity data = (UserEntity) msg.obj;
				if (data != null) {
					/* 启动在线页面 */
					CacheDataSetUser cache = CacheDataSetUser
							.sharedInstance(mContext);
					// If setUserCache returns false, nothing else happens except the alert in the
					// else branch.
					boolean save = cache.setUserCache(data);
					if (save) {
						UserInfoEntity datainfo = new UserInfoEntity();
						datainfo.setOpenId(data.getQqOpenId());
						// Only the QQ openid and a reg type of 2 are set on the info entity before
						// it is cached.
						datainfo.setRegType(2);
						CacheDataSetUser.sharedInstance(mContext)
								.setUserInfoCache(datainfo);
						// All six heartbeat news caches are cleared before HeartBeatStart, so the
						// heartbeat begins from empty caches.
						CacheDataSetHeartbeat.sharedInstance(
								BritenorApplication.getContext())
								.cleanHomepageNews();
						CacheDataSetHeartbeat.sharedInstance(
								BritenorApplication.getContext())
								.cleanWelfareNews();
						CacheDataSetHeartbeat.sharedInstance(
								BritenorApplication.getContext()).cleanFansNews();
						CacheDataSetHeartbeat.sharedInstance(
								BritenorApplication.getContext())
								.cleanPraiseNews();
						CacheDataSetHeartbeat.sharedInstance(
								BritenorApplication.getContext())
								.cleanAnnouncementNews();
						CacheDataSetHeartbeat.sharedInstance(
								BritenorApplication.getContext())
								.cleanBehaviorNews();
						/** 开启心跳服务 */
						HeartbeatManager.sharedInstance().HeartBeatStart();
						Intent intentService = new Intent(mContext,
								AfterLoginService.class);
						// Next, the cached status chooses the screen. For example, "0" opens
						// InformationActivity and "1" opens HomeActivity, while a non-numeric
						// status throws NumberFormatException out of handleMessage.
						mContext.startService(intentService);
						/* 分支 */
						if (Integer.parseInt(CacheDataSetUser.sharedInstance(
								mContext).getStatus()) == 0) { // 未完善
							Intent intent = new Intent();
							intent.setClass(mContext,
									InformationActivity.class);
							// REORDER_TO_FRONT brings an existing instance of the target Activity
							// forward instead of stacking a new one.
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							mContext.startActivity(intent);
							// finish comes first; overridePendingTransition then sets the
							// animation used for this switch.
							Activity ac = (Activity) mContext;
							ac.finish();
							ac.overridePendingTransition(
									R.anim.anim_activity_open_left,
									R.anim.anim_activity_open_right);
						} else { // 已完善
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
					} else { // 存储失败
						// The user cache could not be saved.
						CommonUtil
								.sharedInstance(mContext)
								.Alert("2B Max 这什么情况？",
										null,
										new LoginPromptDialog.OnConfirmClickListener() {

											@Override
											public void OnConfirm() {
												if (loading != null)
													loading.hideDiaload();
											}
										});
					}
				} else {
					// The success message carried no UserEntity.
					CommonUtil
							.sharedInstance(mContext)
							.Alert("2B Max 这什么情况？",
									null,
									new LoginPromptDialog.OnConfirmClickListener() {

										@Override
										public void OnConfirm() {
											if (loading != null)
												loading.hideDiaload();
										}
									});
				}
			} else {
				// The error code is looked up in LIST_ERROR_INFO; a code with no entry falls back
				// to the generic network message.
				String msgError = AppServerConstant.LIST_ERROR_INFO
						.get(msg.what);
				if (msgError == null)
					msgError = "网络出现了点小问题哦，请重试！";
				CommonUtil
						.sharedInstance(mContext)
						.Alert(msgError,
								null,
								new LoginPromptDialog.OnConfirmClickListener() {

									@Override
									public void OnConfirm() {
										if (loading != null)
											loading.hideDiaload();
									}
								});
			}
		}
	};
}
