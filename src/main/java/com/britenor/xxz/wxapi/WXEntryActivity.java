/*
 * Receives WeChat's callback for both login and sharing: onCreate passes the launching intent to
 * the SDK, which reports the outcome through onResp. A successful login reply carries a code that
 * the sendWx thread exchanges for an access token and open ID, then sends to the app server. The
 * server's answer comes back through UserLoginRequeset and is posted to
 * UserRegistratRequestHandler, which caches the user, starts the heartbeat and the after-login
 * service, and sets SignInAppIdConstant.WXEntryResult. A successful share reply reads the share
 * ID, type and channel that ShareWXActivity left in the same statics, logs the share and returns
 * them as the activity result.
 */
package com.britenor.xxz.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.activity.login.entity.UserInfoEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.SignInAppIdConstant;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginPromptDialog.OnConfirmClickListener;
import com.britenor.xxz.common.util.AppServerLog;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.InstallationUtil;
import com.britenor.xxz.service.AfterLoginService;
import com.britenor.xxz.service.manager.HeartbeatManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BritenorActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	private String WEIXIN_APP_ID;
	private String WEIXIN_APP_SECRET;
	
	/**
	 * Message code that marks a server success; error callbacks use their own error code as the
	 * message code instead.
	 */
	private int RequestSuccess = 0;
	/**
	 * Result code sent with a successful share; this field hides Activity.RESULT_OK, so setResult
	 * below passes 20000.
	 */
	private int RESULT_OK = 20000;

	/**
	 * Forwards each server callback as a Message so the cache and UI work in handleMessage runs on
	 * the handler's thread. The handler field is read when a callback fires, not when this object
	 * is built, so its later declaration does not matter.
	 */
	private RequestCallBack UserLoginRequeset = new RequestCallBack() {

		@Override
		public void requestError(int errorCode, String errorMessage) {
			Message message = new Message();
			message.what = errorCode;
			message.obj = errorMessage;
			if (UserRegistratRequestHandler != null) {
				UserRegistratRequestHandler.sendMessage(message);
			}

		}

		@Override
		public void requestsuccess(Object requestData) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = requestData;
			if (UserRegistratRequestHandler != null) {
				UserRegistratRequestHandler.sendMessage(message);
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler UserRegistratRequestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RequestSuccess) {
				UserEntity response = (UserEntity) msg.obj;
				if (response != null) {
					// setUserCache reports whether the reply was stored; only then is the rest of
					// the login state set up, otherwise an alert closes the activity.
					if (CacheDataSetUser.sharedInstance(WXEntryActivity.this).setUserCache(response)) {
						// Records the open ID from the server reply with regType 1.
						UserInfoEntity datainfo = new UserInfoEntity();
						datainfo.setOpenId(response.getWechatOpenId());
						datainfo.setRegType(1);
						CacheDataSetUser.sharedInstance(WXEntryActivity.this).setUserInfoCache(datainfo);

						// 清空新消息通知缓存
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanHomepageNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanWelfareNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanFansNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanPraiseNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanAnnouncementNews();
						CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanBehaviorNews();

						/*************************** 启动心跳包 **************************/
						HeartbeatManager.sharedInstance().HeartBeatStart();
						/*************************** 启动登录后的服务 ****************************/
						Intent intentService = new Intent(getApplicationContext(), AfterLoginService.class);
						startService(intentService);

						// The cached status is parsed as an integer: "0" sets WXEntryResult to 1
						// and any other number sets it to 2.
						if (Integer.parseInt(CacheDataSetUser.sharedInstance(WXEntryActivity.this).getStatus()) == 0) {
							Log.i("xxz", "需要完善资料");
							/********************************** 表示用户需要完善资料 **************************************/
							SignInAppIdConstant.WXEntryResult = 1;
						} else {
							Log.i("xxz", "完成登录");
							/********************************** 表示用户登录完成 **************************************/
							SignInAppIdConstant.WXEntryResult = 2;
						}
						WXEntryActivity.this.finish();
					} else {
						CommonUtil.sharedInstance(WXEntryActivity.this).Alert("2B Alex 这什么情况？", null, new OnConfirmClickListener() {

							@Override
							public void OnConfirm() {
								WXEntryActivity.this.finish();
							}
						});
					}
				} else {
					CommonUtil.sharedInstance(WXEntryActivity.this).Alert("2B Alex 这什么情况？", null, new OnConfirmClickListener() {

						@Override
						public void OnConfirm() {
							WXEntryActivity.this.finish();
						}
					});
				}
			} else {
				// Error codes are looked up in the server error table; a missing or empty entry
				// falls back to a generic network message.
				String msgString = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (msgString == null || msgString.equals("")) {
					msgString = "网络出现了点小问题哦，请重试！";
				}

				/************************ 提示网络请求失败 *************************/
				CommonUtil.sharedInstance(WXEntryActivity.this).Alert(msgString, null, new OnConfirmClickListener() {

					@Override
					public void OnConfirm() {
						WXEntryActivity.this.finish();
					}
				});
			}
		}
	};

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Type 1 is a login reply and is cast to SendAuth.Resp; type 2 is a share reply; any other
		// type just closes the activity.
		if (resp.getType() == 1) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp sendAuthResp = ((SendAuth.Resp) resp);
				String code = sendAuthResp.code;
				ToastTools.showToast(WXEntryActivity.this, "微信开始登录中，请稍后…");
				// The token exchange does network I/O, so it runs on its own thread; it uses the
				// app ID and secret chosen in onCreate.
				new sendWx(WEIXIN_APP_ID, WEIXIN_APP_SECRET, code).start();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			default:
				WXEntryActivity.this.finish();
				break;
			}

		} else if (resp.getType() == 2) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Channel "2" means the timeline, as set by ShareWXActivity; anything else,
				// including null, counts as a chat share.
				if ("2".equals(SignInAppIdConstant.SHARE_CHANNEL)) {
					ToastTools.showToast(WXEntryActivity.this, "朋友圈分享成功");
				} else {
					ToastTools.showToast(WXEntryActivity.this, "微信分享成功");
				}

				// 分享日志上报
				try {
				// Only share types above zero are logged. A null or non-numeric share type, share
				// ID, channel or uid makes parsing throw NumberFormatException, which is swallowed
				// so the result below is still returned.
				if (Integer.parseInt(SignInAppIdConstant.SHARE_TYPE) > 0) {
					String uid = CacheDataSetUser.sharedInstance(WXEntryActivity.this).getUid();
					String accessToken = CacheDataSetUser.sharedInstance(WXEntryActivity.this).getAccessToken();
					// Both callbacks ignore the outcome, so a failed log changes nothing the user
					// sees.
					ConnectUtil.sharedInstance().RequestShareLog(Integer .parseInt(uid), Long .parseLong(SignInAppIdConstant.SHARE_ID), Integer .parseInt(SignInAppIdConstant.SHARE_TYPE), Integer .parseInt(SignInAppIdConstant.SHARE_CHANNEL), accessToken, new RequestCallBack() {

								@Override
								public void requestsuccess(Object requestData) {}

								@Override
								public void requestError(int errorCode, String errorMessage) {}
							});
				}
				} catch (NumberFormatException e) {
				}

				// 成功回传
				Intent shareSuccess = new Intent();
				shareSuccess.putExtra("shareId", SignInAppIdConstant.SHARE_ID);
				shareSuccess.putExtra("shareChannel", SignInAppIdConstant.SHARE_CHANNEL);
				// The result must be set before finish, because a result set after finishing is
				// not delivered.
				setResult(RESULT_OK, shareSuccess);
				WXEntryActivity.this.finish();

				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			default:
				WXEntryActivity.this.finish();
				break;
			}
		} else {
			WXEntryActivity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_activity);

		// Release credentials by default, replaced by the debug pair when the debug flag is set;
		// sendWx later uses whichever pair this leaves.
		WEIXIN_APP_ID = SignInAppIdConstant.WEIXIN_APP_ID_RELEASE;
		WEIXIN_APP_SECRET = SignInAppIdConstant.WEIXIN_APP_SECRET_RELEASE;
		
		if (ApplicationXmlInfo.sharedInstance(this).getDebug()) {
			// 测试版的App Id
			WEIXIN_APP_ID = SignInAppIdConstant.WEIXIN_APP_ID_DEBUG;
			WEIXIN_APP_SECRET = SignInAppIdConstant.WEIXIN_APP_SECRET_DEBUG;
		}

		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
		// Hands the launching intent to the SDK, which dispatches the request or reply it holds to
		// onReq or onResp on this object.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void uninit() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.uninit();
	}

	/**
	 * Worker thread that turns a login code into an access token and open ID, then asks the app
	 * server to log in with them.
	 */
	public class sendWx extends Thread {
		private String token_url = null;

		public sendWx(String appid, String secret, String code) {
			// The URL template is filled with app ID, secret and code, in that order.
			token_url = String.format(SignInAppIdConstant.WEIXIN_APP_TOKEN_URL, appid, secret, code);
		}

		@Override
		public void run() {
			if (token_url != null) {
				URL url = null;
				HttpURLConnection conn = null;
				try {
					url = new URL(token_url);
					conn = (HttpURLConnection) url.openConnection();
					InputStream input = conn.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(input));
					String line = null;
					StringBuffer sb = new StringBuffer();
					// Lines are joined without separators, which leaves a JSON body intact.
					while ((line = in.readLine())!= null) {
						sb.append(line);
					}
					JSONObject json = new JSONObject(sb.toString());

					// getString throws JSONException when either key is absent, which leads to the
					// alert below.
					String accessToken = json.getString("access_token");
					String openId = json.getString("openid");

					String ANDROIDID = InstallationUtil.id(WXEntryActivity.this);
					// Fallback sent to the server when the version name cannot be read.
					String VersionName = "未知";
					try {
						VersionName = AppServerLog.sharedInstance(WXEntryActivity.this).getVersionName();
					} catch (Exception e) {
					}

					ConnectUtil.sharedInstance().loginByWeChat(UserEntity.class, openId, ApplicationXmlInfo.sharedInstance(WXEntryActivity.this).getBritenorNumber(), ANDROIDID, VersionName, accessToken, UserLoginRequeset);
					// Returning here skips the alerts; from now on the outcome arrives through
					// UserLoginRequeset.
					return;
				} catch (MalformedURLException e) {
					/************************* 微信登录出错，提示重新登录 ********************/
					CommonUtil.sharedInstance(WXEntryActivity.this).Alert("微信登录出现了点小状况，请重新登登录！", null, new OnConfirmClickListener() {

						@Override
						public void OnConfirm() {
							WXEntryActivity.this.finish();
						}
					});
				} catch (IOException e) {
					// A malformed URL, a network failure and unparsable JSON all end the same way:
					// an alert whose confirm button closes the activity.
					CommonUtil.sharedInstance(WXEntryActivity.this).Alert("微信登录出现了点小状况，请重新登录！", null, new OnConfirmClickListener() {
						@Override
						public void OnConfirm() {
							WXEntryActivity.this.finish();
						}
					});
				} catch (JSONException e) {
					CommonUtil.sharedInstance(WXEntryActivity.this).Alert("微信登录出现了点小状况，请重新登录！", null, new OnConfirmClickListener() {

						@Override
						public void OnConfirm() {
							WXEntryActivity.this.finish();
						}
					});
				}
			}
		}
	}
}
