/*
 * Runs the sign-in screen: phone number and password login, plus sign-in through WeChat, Weibo and
 * QQ. Every onStart binds the views, fills in cached credentials when the launching intent sets
 * "save", and wires the listeners. The login button validates both fields, shows the shared
 * loading dialog and calls ConnectUtil.loginByUserName. Its callback posts to a Handler, which
 * caches the user, resets message caches, starts the heartbeat and AfterLoginService, then routes
 * by account status. QQ and Weibo results come back through onActivityResult; the WeChat result
 * comes back through the static SignInAppIdConstant.WXEntryResult, which onResume reads.
 */
package com.britenor.xxz.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreCleanEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.activity.login.entity.UserInfoEntity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupFacebookActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.SignInAppIdConstant;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginLoadingDialog;
import com.britenor.xxz.common.toast.LoginFloatToast;
import com.britenor.xxz.common.util.AppServerLog;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.InstallationUtil;
import com.britenor.xxz.qq.LoginUiListener;
import com.britenor.xxz.service.AfterLoginService;
import com.britenor.xxz.service.manager.HeartbeatManager;
import com.britenor.xxz.weibo.AuthDialogListener;

@SuppressLint("ClickableViewAccessibility")
public class LoginActivity extends BritenorActivity{
	//【组件】
	private ScrollView login_scrollview;
	/**
	 * Two alternate header layouts: when either input field has focus, logo_hide is shown and
	 * logo_show is gone, and the reverse when focus is lost.
	 */
	private LinearLayout logo_show;
	private LinearLayout logo_hide;
	private CoreCleanEditText username;
	private CoreCleanEditText userpass;
	private LinearLayout registratbutton;
	private Button btn_logo;
	private CoreTextView loginhelpbutton;
	private CoreTextView retrievebutton;
	private Button login_qq_button;
	private Button login_wb_button;
	private Button login_wx_button;
	
	/**
	 * One dialog field shared by every login path; each new attempt replaces it, so uninit and the
	 * result handler only close the most recent one.
	 */
	private LoginLoadingDialog loading;
	
	//【帮助提示类】
	private LoginFloatToast usernameFloatToast;//出错Toast提醒
	private LoginFloatToast userpassFloatToast;//出错Toast提醒
	
	//【全局等级参数】
	private boolean save;
	/**
	 * Handler message code for success; any other msg.what is treated as a server error code.
	 */
	private final int RequestSuccess = 0;
	
	/********************* QQ共享登录信息 **********************/
	//【QQ登录参数】
	private Tencent mTencent = null;
	private IUiListener qqUIListener = null;
	
	/********************* 微信共享登录信息 **********************/
	//【微信当前登录类】
	private IWXAPI mWeixinAPI = null;

	//微博登录类
	private AuthInfo mAuthInfo = null;
	/**
	 * Created by loginWithWeibo and kept so onActivityResult can hand the authorization result
	 * back to it.
	 */
	private SsoHandler mSsoHandler = null;	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Read only here, so the value comes from the intent that created this activity.
		save = this.getIntent().getBooleanExtra("save", false);
	}
	
	
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final
    Intent data)
    {
    	// Results with no data intent are dropped entirely, including the call to super.
    	if(data != null){
            super.onActivityResult(requestCode, resultCode, data);
            
            // QQ result data is handed to the Tencent SDK only for this exact request/result code
            // pair, and only after loginWithQQ has created mTencent.
            if(requestCode == 10100 && resultCode == 10101) {
                if(mTencent != null) {
                  Tencent.handleResultData(data, qqUIListener );
                }
            }
            
            // Weibo gets every non-null result; its SSO handler matches its own request code.
            if(mSsoHandler != null){
            	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
    	}
    }
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Running these on every start, not once in onCreate, means returning to this screen
    	// rebinds the listeners and refills the cached credentials when save is true.
    	initView();
    	initData();
    	initEvent();
    }
    
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
		Log.i("xxz","SignInAppIdConstant.WXEntryResult:"+SignInAppIdConstant.WXEntryResult);

    	// The value is set outside this class after WeChat authorization. 0 means no result is
    	// pending, so a loading dialog left from loginWithWeixin is closed. 1 opens
    	// InformationActivity and 2 opens HomeActivity.
    	if(SignInAppIdConstant.WXEntryResult==0)
    	{
    		if(loading != null){
    			loading.hideDiaload();
    		}
    	}
    	else if(SignInAppIdConstant.WXEntryResult==1)
    	{
    		// Reset before navigating so a later resume does not repeat the same redirect.
    		SignInAppIdConstant.WXEntryResult=0;
    		
			Intent intent = new Intent();
			intent.setClass(this, InformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
    	}
    	else if(SignInAppIdConstant.WXEntryResult==2)
    	{
    		SignInAppIdConstant.WXEntryResult=0;
    		
    		Intent intent = new Intent();
    		intent.setClass(this, com.britenor.xxz.activity.home.HomeActivity.class);
    		intent.putExtra("img_operations_display", false);
    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		startActivity(intent);
    		finish();
    		overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// 对界面上的所有窗口进行隐藏。
		ToastHide();
    }
    
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	uninit();
    }

    
	/**
	 * 获得所有界面元素
	 */
	@Override
	public void initView(){
		login_scrollview = (ScrollView)findViewById(R.id.login_scrollview);
		//将聚焦路线调整到底部
		login_scrollview.post(new Runnable() {
			
			@Override
			public void run() {
				login_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		logo_hide = (LinearLayout)findViewById(R.id.logo_hide);
		logo_show = (LinearLayout)findViewById(R.id.logo_show);
		username = (CoreCleanEditText)findViewById(R.id.username);
		// Posted so the focus is cleared after the framework assigns initial focus; otherwise the
		// focus listener would hide the logo at launch.
		username.post(new Runnable() {
			
			@Override
			public void run() {
				username.clearFocus();
			}
		});
		userpass = (CoreCleanEditText)findViewById(R.id.userpass);
		userpass.post(new Runnable() {
			
			@Override
			public void run() {
				userpass.clearFocus();
			}
		});
		btn_logo = (Button)findViewById(R.id.btn_logo);
		loginhelpbutton = (CoreTextView)findViewById(R.id.loginhelpbutton);
		retrievebutton = (CoreTextView)findViewById(R.id.retrievebutton);
		login_qq_button = (Button)findViewById(R.id.login_qq_button);
		login_wb_button = (Button)findViewById(R.id.login_wb_button);
		login_wx_button = (Button)findViewById(R.id.login_wx_button);
		registratbutton = (LinearLayout)findViewById(R.id.registratbutton);
	}
	
	
	/**
	 * 初始化数据
	 */
	@Override
	public void initData(){
		// Fills both fields from the user cache, including the stored password, when the screen
		// was opened with save set.
		if(save){
			username.setText(CacheDataSetUser.sharedInstance(this).getLoginUserName());
			userpass.setText(CacheDataSetUser.sharedInstance(this).getLoginUserPass());
		}
	}
	
	
	
	/**
	 * 绑定事件监听器
	 */
	@Override
	public void initEvent(){
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The clear icon appears only when the field has text, e.g. a focused empty
					// field shows no icon.
					username.setClearIconVisible(username.getText().length()>0);
					logo_show.setVisibility(View.GONE);
					logo_hide.setVisibility(View.VISIBLE);
				}else{
					username.setClearIconVisible(false);
					logo_show.setVisibility(View.VISIBLE);
					logo_hide.setVisibility(View.GONE);
				}
			}
		});
		
		userpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					userpass.setClearIconVisible(userpass.getText().length()>0);
					logo_show.setVisibility(View.GONE);
					logo_hide.setVisibility(View.VISIBLE);
				}else{
					userpass.setClearIconVisible(false);
					logo_show.setVisibility(View.VISIBLE);
					logo_hide.setVisibility(View.GONE);
				}
			}
		});
		
		retrievebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each navigation clears focus first, so the focus listeners restore logo_show
				// before the screen leaves.
				clear();
				Intent intent = new Intent(LoginActivity.this,RetrieveActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
			}
		});
		
		
		loginhelpbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
				//反馈意见
				Intent intent = new Intent(LoginActivity.this,PersonalSetupFacebookActivity.class);
				intent.putExtra("CheckContact", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				LoginActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
			}
		});
		
		btn_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastHide();
				// 判断用户信息
				if(CheckUserName(username) && CheckUserPass(userpass)){
					clear();
					loading = new LoginLoadingDialog(LoginActivity.this);
					loading.showDialog();
					// Sends the installation id and app version along with the credentials; if the
					// version name lookup throws, the fallback label is sent instead.
					String ANDROIDID = InstallationUtil.id(LoginActivity.this);
					String VersionName = "未知";
					try {
						VersionName = AppServerLog.sharedInstance(LoginActivity.this).getVersionName();
					} catch (Exception e) {
						VersionName = "未知";
					}
					// The result arrives through UserLoginRequeset, which forwards it to
					// UserLoginRequestHandler.
					ConnectUtil.sharedInstance().loginByUserName(UserEntity.class, username.getText().toString(), userpass.getText().toString(), ApplicationXmlInfo.sharedInstance(LoginActivity.this).getBritenorNumber(), ANDROIDID, VersionName, UserLoginRequeset);
				}
			}
		});
		
		
		//第三方登录点击事件
		login_wx_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				// On press the button shows its pressed drawable; on release it restores the
				// normal drawable and starts the sign-in. Returning false lets the view's own
				// touch handling continue.
				switch (event.getActionMasked()){
                	case MotionEvent.ACTION_DOWN:
                		clear();
                		login_wx_button.setBackgroundResource(R.drawable.weixin2);
                		break;
                    case MotionEvent.ACTION_UP:
                    	login_wx_button.setBackgroundResource(R.drawable.weixin1);
                    	loginWithWeixin();
                    	break;  
                    default:
                    	break;
                }
                		
                return false;
            }
        });
		
		login_wb_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	switch (event.getActionMasked()){
                	case MotionEvent.ACTION_DOWN:
                		clear();
                		login_wb_button.setBackgroundResource(R.drawable.weibo2);
                		break;
                    case MotionEvent.ACTION_UP:
                    	login_wb_button.setBackgroundResource(R.drawable.weibo1);
                    	loginWithWeibo();
                    	break;  
                    default:
                    	break;
                }
                		
                return false;
            }
        });
		
		login_qq_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()){
                	case MotionEvent.ACTION_DOWN:
                		clear();
                		login_qq_button.setBackgroundResource(R.drawable.qq2);
                		break;
                    case MotionEvent.ACTION_UP:
                    	login_qq_button.setBackgroundResource(R.drawable.qq1);
                    	loginWithQQ();
                    	break;  
                    default:
                    	break;
                }
                		
                return false;
            }
        });
		
		registratbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clear();
				//跳转到注册页
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegistratActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
			}
		});
		
	}
	
	
	/**
	 * 释放组件所使用的资源
	 */
	@Override
	public void uninit(){
		// Closes any open loading dialog. The handler is cleared and set to null, so a login
		// response arriving after destroy is dropped by the null checks in UserLoginRequeset.
		if(loading != null){
			loading.hideDiaload();
		}
		if(UserLoginRequestHandler != null){
			UserLoginRequestHandler.removeCallbacksAndMessages(null);
			UserLoginRequestHandler = null;
		}
	}
	

	private void ToastHide() {
		if(usernameFloatToast != null){
			usernameFloatToast.hide();
		}
		if(userpassFloatToast != null){
			userpassFloatToast.hide();
		}
	}
	

	/**
	 * Rejects an empty field or fewer than 11 characters; longer input passes. For example, 10
	 * characters fails, while 11 or 13 passes.
	 */
	private boolean CheckUserName(View v) {
		boolean result = false;
		usernameFloatToast = new LoginFloatToast(LoginActivity.this);
		if(username.length() == 0){
			usernameFloatToast.makeText(v, "请输入你的手机号", 1);
			usernameFloatToast.show();
		}
		else if(username.length()<11){
			usernameFloatToast.makeText(v, "你输入的手机号位数不正确", 1);
			usernameFloatToast.show();
		}
		else{
			result = true;
		}
		return result;
	}
	

	/**
	 * Accepts lengths 6 through 12 inclusive: 5 or 13 characters fail, 6 and 12 pass.
	 */
	private boolean CheckUserPass(View v) {
		boolean result = true;
		userpassFloatToast = new LoginFloatToast(LoginActivity.this);
		if(userpass.length()<6||userpass.length()>12){
			userpassFloatToast.makeText(v, "请输入你的6~12位密码", 1);
			userpassFloatToast.show();
			result = false;
		}
		return result;
	}
	
	
	/*************************************************************** 第三方平台SDK登录方式 ***************************************************************/ 
	
    /**
     * 微信登录
     */
	private void loginWithWeixin() {
        Log.d("xxz_logger", "in LoginActivity loginWithWeixin");
        String WEIXIN_APP_ID = SignInAppIdConstant.WEIXIN_APP_ID_RELEASE;
        // The debug flag from ApplicationXmlInfo selects the debug app id; release is the default.
        if(ApplicationXmlInfo.sharedInstance(LoginActivity.this).getDebug()){
            WEIXIN_APP_ID = SignInAppIdConstant.WEIXIN_APP_ID_DEBUG;
        }
        mWeixinAPI = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
        if(mWeixinAPI.isWXAppInstalled()){
	        // If registration fails, nothing is shown and no request is sent. On success, the
	        // loading dialog stays open until onResume sees WXEntryResult.
	        if (mWeixinAPI.registerApp(WEIXIN_APP_ID)) {
	        	loading = new LoginLoadingDialog(LoginActivity.this);
				loading.showDialog();
	            // 发送微信授权请求
	            SendAuth.Req req = new SendAuth.Req();
	            // Requests the user-info scope; the state string is sent with the request and
	            // returned with the response.
	            req.scope = "snsapi_userinfo";
	            req.state = "xingxingzhan_weixin_login_state";
	            mWeixinAPI.sendReq(req);
	        }
        }else{
        	Toast.makeText(LoginActivity.this, "您没有安装微信，无法使用微信登录", Toast.LENGTH_LONG).show();
        }
	}
	
    
    /**
     * 微博登陆
     */
    private void loginWithWeibo(){
        Log.d("xxz_logger", "in LoginActivity loginWithWeibo");
        String WB_APP_ID = SignInAppIdConstant.WB_APP_ID_RELEASE;
        if(ApplicationXmlInfo.sharedInstance(LoginActivity.this).getDebug()){
            WB_APP_ID = SignInAppIdConstant.WB_APP_ID_DEBUG;
        }
    	// The redirect URL and the "email" scope go with the app id into the Weibo auth config.
    	mAuthInfo = new AuthInfo(this, WB_APP_ID, SignInAppIdConstant.WB_REDIRECT_URL, "email");
    	mSsoHandler = new SsoHandler(this, mAuthInfo);
    	if(mSsoHandler.isWeiboAppInstalled()){
	    	loading = new LoginLoadingDialog(LoginActivity.this);
			loading.showDialog();
			// The listener receives the dialog so it can close it when authorization ends; the
			// result itself reaches the SSO handler through onActivityResult.
			mSsoHandler.authorizeClientSso(new AuthDialogListener(LoginActivity.this, loading));
    	}else{
            Toast.makeText(LoginActivity.this, "您没有安装微博，无法使用微博登录", Toast.LENGTH_LONG).show();
    	}
    }

    
    /**
     * QQ登陆
     */
	private void loginWithQQ() {
        Log.d("xxz_logger", "in LoginActivity loginWithQQ");
		String QQ_APP_ID = SignInAppIdConstant.QQ_APP_ID_RELEASE;
		if(ApplicationXmlInfo.sharedInstance(LoginActivity.this).getDebug()){
			QQ_APP_ID = SignInAppIdConstant.QQ_APP_ID_DEBUG;
		}
		mTencent = Tencent.createInstance(QQ_APP_ID, this);
		// This first listener is built with whatever loading dialog existed before. It is used
		// only on the logout branch, and it is replaced once a fresh dialog exists.
		qqUIListener = new LoginUiListener(this, loading);
		// With a valid session, this press only calls logout and shows no dialog; login starts
		// only when there is no valid session.
		if (!mTencent.isSessionValid()) {
        	loading = new LoginLoadingDialog(LoginActivity.this);
			loading.showDialog();
			qqUIListener = new LoginUiListener(this, loading);
            // Starts QQ login with the "all" scope; the result reaches qqUIListener through
            // onActivityResult.
            mTencent.login(this, "all", qqUIListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            mTencent.logout(this);
        } 
	}
    
	
	/**
	 * 处理用户登陆请求的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler UserLoginRequestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RequestSuccess:
					UserEntity data = (UserEntity)msg.obj;
					if(data != null){
						// Everything below runs only if the user cache accepts the entity;
						// otherwise the dialog closes and an alert is shown.
						if(CacheDataSetUser.sharedInstance(LoginActivity.this).setUserCache(data)){
							//缓存用户个人信息
			         		UserInfoEntity datainfo = new UserInfoEntity();
			         		datainfo.setOpenId("");
							datainfo.setRegType(0);
							datainfo.setUsername(username.getText().toString());
							datainfo.setUserpass(userpass.getText().toString());
							CacheDataSetUser.sharedInstance(LoginActivity.this).setUserInfoCache(datainfo);
							
							//清除消息中心
							CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanHomepageNews();
							CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanWelfareNews();
							CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanFansNews();
							CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanPraiseNews();
							CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanAnnouncementNews();
							CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanBehaviorNews();
							
							HeartbeatManager.sharedInstance().HeartBeatStart();
							
							//启动登录后服务
			            	Intent intentService = new Intent(getApplicationContext(), AfterLoginService.class);
			            	startService(intentService);
							
							// The cached status is parsed as an integer: 0 routes to
							// InformationActivity; any other value goes to HomeActivity with the
							// operations image turned off.
							if(Integer.parseInt(CacheDataSetUser.sharedInstance(LoginActivity.this).getStatus()) == 0){
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, InformationActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
							}else{
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, com.britenor.xxz.activity.home.HomeActivity.class);
								intent.putExtra("img_operations_display", false);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
							}
						}else{
							if(loading != null){
								loading.hideDiaload();
							}
							CommonUtil.sharedInstance(LoginActivity.this).Alert("2B Alex 这什么情况？", null);
						}
					}else{
						if(loading != null){
							loading.hideDiaload();
						}
						CommonUtil.sharedInstance(LoginActivity.this).Alert("2B Alex 这什么情况？", null);
					}
					break;
				default:
					if(loading != null){
						loading.hideDiaload();
					}
					//返回提示信息
					String Alert = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
					if(Alert == null){
						Alert = "网络出现了点小问题哦，请重试！";
					}
					CommonUtil.sharedInstance(LoginActivity.this).Alert(Alert, null);
					break;
				}
			}
	};
	
	/**
	 * 用户登陆请求回调
	 */
	private RequestCallBack UserLoginRequeset = new RequestCallBack(){
		
		@Override
		public void requestError(int ERROR, String Info) {
			// Errors and successes both pass through the same handler, separated only by msg.what.
			// A null handler, set by uninit, makes both calls no-ops.
			Message message = new Message();
			message.what = ERROR;
			message.obj = Info;
			if(UserLoginRequestHandler != null){
				UserLoginRequestHandler.sendMessage(message);
			}
		}

		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = obj;
			if(UserLoginRequestHandler != null){
				UserLoginRequestHandler.sendMessage(message);
			}
		}
	};
	
	/**
	 * Clearing focus on both fields triggers their focus listeners, which hide the clear icons and
	 * show logo_show again.
	 */
	private void clear(){
		username.clearFocus();
		userpass.clearFocus();
	}
}
