/*
 * Runs the launch screen: it sets the server address, plays an intro animation, and then either
 * logs in again with cached credentials or shows a five-page guide with a button that opens the
 * login screen. onCreate sets the address and port. In debug builds whose number is not Z999, it
 * waits for a server to be picked in a dialog first. It then calls onCreateInit, which runs
 * initView, initEvent and initData in that order. initEvent calls start(). If the intent's isLogin
 * extra is true, start() shows the guide at once. Otherwise the background fades out. If a uid is
 * cached, Login sends a request whose callback posts to the handler, and the handler opens the
 * next activity. If no uid is cached, a chain of animation listeners slides up the logo, nickname
 * and description, fades them out and reveals the pager. The chain shares the Animation fields,
 * and each step's listener attaches the next step.
 */
package com.britenor.xxz.activity.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.realize.camera.service.CameraAssetsService;
import com.britenor.framework.standard.BritenorFragmentActivity;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.AddressDataSet;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.SPTools;
import com.britenor.framework.utils.tools.ServiceTools;
import com.britenor.framework.utils.tools.ShortCutTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.login.InformationActivity;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.common.StarUpServerConstant;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.AppServerLog;
import com.britenor.xxz.common.util.InstallationUtil;
import com.britenor.xxz.service.AfterLoginService;
import com.britenor.xxz.service.ImportantService;
import com.britenor.xxz.test.SelectServerDialog;
import com.britenor.xxz.test.SelectServerDialog.OnSelectServerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All setup is deferred to onCreateInit, so on the debug path with a server dialog, none of the
 * views exist until a server is chosen.
 */
public class StartActivity extends BritenorFragmentActivity{
	/** 背景  */
	private ImageView img_background;
	/** logo */
	private ImageView img_logo;
	/** app名*/
	private ImageView img_app_name;
	/** xiangxiangzhao */
	private ImageView img_app_nickname;
	/** 描述 */
	private ImageView img_app_description;
	/** 公司名称*/
	private ImageView img_comapny_name;
	/** 首发页面*/
	private ImageView img_yingyongbao;
	/** 注册按钮 */
	private Button btn_register;
	/** 蒙版*/
	private ImageView img_mask;
	/** 引导 */
	private ViewPager vp_start;
	/** 动画*/
	private Animation animation_alpha,animation_alpha1;
	/**
	 * Built in initAnima. The logo, nickname and description slides move up by 88 pixels, the same
	 * amount as DISTANCE. Their end listeners apply that shift to the real layout so the views
	 * stay in place after clearAnimation.
	 */
	TranslateAnimation mShowAnimation_login,mShowAnimation_regester,
	mShowAnimation_description,mShowAnimation_nickname,mShowAnimation_logo;
	//小圆点布局
	private LinearLayout layout_dot;
	/**
	 * One dot per guide page. changePointShow marks the current page by setting its dot to the
	 * pressed state and clearing the other four.
	 */
	private ImageView img_dot0;
	private ImageView img_dot1;
	private ImageView img_dot2;
	private ImageView img_dot3;
	private ImageView img_dot4;
	/**
	 * Duration in milliseconds for both fade animations. setLogoAlpha later changes
	 * animation_alpha1 to alpah_background.
	 */
	private final long ALPHA_GRADUAL = 1000L;
	/**
	 * Duration in milliseconds of every slide animation made in initAnima.
	 */
	private final long TRANSLATE_GRADUAL = 200L;
	private final long TRANSLATE_GRADUAL_LOWLY = 200L;
	/**
	 * Used twice: as the start offset of the background fade, and as the blocking sleep in
	 * startlogoFrameAnima before the logo frames start.
	 */
	private final long STOP_START = 1000L;
	private final long STOP_TRANSLATE = 500L;
	/**
	 * Pause after the background fade and before the slides begin. It is only taken when no uid is
	 * cached.
	 */
	private final long STOP_ALPA = 500L;
	/** 背景透明时间**/
	private final long alpah_background = 500L;
	/**
	 * Read from the intent's isLogin extra in onCreateInit, defaulting to false. When true,
	 * start() skips every animation and shows the guide directly.
	 */
	private boolean isLogin;
	/**
	 * Filled by initVp with exactly five guide fragments, in the page order the dots use.
	 */
	private List<Fragment> list; 
	private FragmentManager fragmentManager;
	private GuidanceAdapter guidanceAdapter;
	/**
	 * Pixel offset added to a view's top after its slide ends. It equals the -88 delta in the
	 * translate animations, so removing the animation does not make the view jump back.
	 */
	private final int DISTANCE = -88;
	/** 是否显示首发 */
	private boolean is_show_shoufa = false;
	@SuppressLint("DefaultLocale") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Three branches pick the server. Each one sets the IP and port before AppStart and
		// onCreateInit run, so nothing later sees an unset address.
		if (ApplicationXmlInfo.sharedInstance(this).getDebug()) {
			if (!ApplicationXmlInfo.sharedInstance(this).getBritenorNumber()
					.equals("Z999")) {
				// The dialog is shown before its listener is set. Nothing else in this screen runs
				// until a row is clicked.
				SelectServerDialog selectServer = new SelectServerDialog(this);
				selectServer.show();
				selectServer.setOnSelectServerListener(new OnSelectServerListener() {

					@Override
					public void click(View v, String[][] list, int index) {
						ToastTools.showToast(StartActivity.this, "已经连接 "
								+ list[index][0] + "服务器 - " + list[index][1] + ":"
								+ list[index][2]);
						AddressDataSet.sharedInstance(
								BritenorApplication.getContext()).setAddressIp(
								list[index][1]);
						AddressDataSet.sharedInstance(
								BritenorApplication.getContext()).setAddressPort(
								list[index][2]);
						AppServerLog.sharedInstance(StartActivity.this).AppStart();
						onCreateInit();
					}
				});
			} else {
				// Debug builds whose number equals Z999 skip the dialog and use this fixed host on
				// port 8000.
				AddressDataSet.sharedInstance(BritenorApplication.getContext())
						.setAddressIp("staging.example");
				AddressDataSet.sharedInstance(BritenorApplication.getContext())
						.setAddressPort(String.valueOf(8000));
				AppServerLog.sharedInstance(this).AppStart();
				onCreateInit();
			}
		} else {
			// Non-debug builds always use this fixed host on port 8000.
			AddressDataSet.sharedInstance(BritenorApplication.getContext())
					.setAddressIp("backend.example");
			AddressDataSet.sharedInstance(BritenorApplication.getContext())
					.setAddressPort(String.valueOf(8000));
			AppServerLog.sharedInstance(this).AppStart();
			onCreateInit();
		}
	} 
	
	@SuppressLint("InlinedApi") private void onCreateInit(){
		// FLAG_TRANSLUCENT_STATUS exists from API 19, which is the first level greater than 18.
		if (Build.VERSION.SDK_INT > 18) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 设置透明状态栏
		}
		setContentView(R.layout.activity_start);
		// Read before initEvent, because start() branches on this value.
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		// The order matters: initView creates the views and the animations, and initEvent
		// immediately starts animations on them.
		initView();
		initEvent();
		initData();
	}
	
	
	@SuppressLint("NewApi") @Override
	public void initView() {
		// ScreenResolutionUtil is called before setView, which reads BritenorApplication.app_height
		// through getMarginPadding.
		StarUpServerConstant.HomeStartAnimation = true;
		ScreenResolutionUtil.getDisplayScreenResolution(this);
		img_background = (ImageView)findViewById(R.id.img_background);
		img_comapny_name = (ImageView)findViewById(R.id.img_comapny_name);
		img_yingyongbao = (ImageView)findViewById(R.id.img_yingyongbao);
		img_app_name = (ImageView)findViewById(R.id.img_app_name);
		img_logo = (ImageView)findViewById(R.id.img_logo);
		img_app_nickname = (ImageView)findViewById(R.id.img_app_nickname);
		img_app_description = (ImageView)findViewById(R.id.img_app_description);
		btn_register = (Button)findViewById(R.id.btn_register);
		img_mask = (ImageView)findViewById(R.id.img_mask);
		vp_start = (ViewPager)findViewById(R.id.vp_start);
		layout_dot = (LinearLayout)findViewById(R.id.layout_dot);
		img_dot0 = (ImageView)findViewById(R.id.img_dot0);
		img_dot1 = (ImageView)findViewById(R.id.img_dot1);
		img_dot2 = (ImageView)findViewById(R.id.img_dot2);
		img_dot3 = (ImageView)findViewById(R.id.img_dot3);
		img_dot4 = (ImageView)findViewById(R.id.img_dot4);
		// The animations must exist before initEvent calls start().
		initAnima();
		// The description stays invisible until starDescriptionTranslateAnima sets its alpha back
		// to 1.
		img_app_description.setAlpha(0F);
		setView();
		
	}
	/**
	 * Positions the intro images with margins scaled from a 1280-pixel-high design. Views not
	 * placed here keep their layout from the XML.
	 */
	private void setView(){
		RelativeLayout.LayoutParams layoutParams_img_logo = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The logo sits 410 design pixels from the top. Example: on a screen 1920 pixels high,
		// 1920*410/1280 gives 615.
		layoutParams_img_logo.topMargin = getMarginPadding(410);
		layoutParams_img_logo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		img_logo.setLayoutParams(layoutParams_img_logo);
		
		RelativeLayout.LayoutParams layoutParams_img_app_nickname = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams_img_app_nickname.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams_img_app_nickname.addRule(RelativeLayout.BELOW,R.id.img_logo);
		layoutParams_img_app_nickname.topMargin = getMarginPadding(24);
		img_app_nickname.setLayoutParams(layoutParams_img_app_nickname);
		
		RelativeLayout.LayoutParams layoutParams_img_app_description = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams_img_app_description.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams_img_app_description.addRule(RelativeLayout.BELOW,R.id.img_app_nickname);
		// Aligned to the nickname's left edge, then moved right by a scaled 99 design pixels.
		layoutParams_img_app_description.addRule(RelativeLayout.ALIGN_LEFT,R.id.img_app_nickname);
		layoutParams_img_app_description.topMargin = getMarginPadding(10);
		layoutParams_img_app_description.leftMargin = getMarginPadding(99);
		img_app_description.setLayoutParams(layoutParams_img_app_description);
		
		// is_show_shoufa is false, so this block only runs if that flag is changed and the number
		// equals A001. startbackAlphaAnima checks the same condition.
		if(is_show_shoufa&&ApplicationXmlInfo.sharedInstance(this).getBritenorNumber().equals("A001")){
			img_yingyongbao.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams_img_yingyongbao = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_img_yingyongbao.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams_img_yingyongbao.addRule(RelativeLayout.BELOW,R.id.img_app_description);
			layoutParams_img_yingyongbao.topMargin = getMarginPadding(10);
			img_yingyongbao.setLayoutParams(layoutParams_img_yingyongbao);
		}
		
		RelativeLayout.LayoutParams layoutParams_img_comapny_name = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams_img_comapny_name.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams_img_comapny_name.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams_img_comapny_name.bottomMargin = getMarginPadding(33);
		img_comapny_name.setLayoutParams(layoutParams_img_comapny_name);
		
		RelativeLayout.LayoutParams layoutParams_img_app_name = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams_img_app_name.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The app name is stacked above the company name, which is pinned to the bottom of the
		// screen.
		layoutParams_img_app_name.addRule(RelativeLayout.ABOVE,R.id.img_comapny_name);
		layoutParams_img_app_name.bottomMargin = getMarginPadding(36);
		img_app_name.setLayoutParams(layoutParams_img_app_name);
	}
	
	/**
	 * Scales a 1280-based design value to the real height. Integer division truncates the result.
	 * Example: a height of 1920 with 24 gives 46080/1280 = 36.
	 */
	private int getMarginPadding(int marginTop){
		return (BritenorApplication.app_height*marginTop)/1280;
	}
	
	/**
	 * Returns false until saveFirst has stored true in the private preference file. After that it
	 * returns true, so initData's block runs only until that value is saved.
	 */
	private boolean isFirst(){
		SPTools sp = SPTools.getSpUtil(getString(R.string.spkey_file_first), Context.MODE_PRIVATE);
		return sp.getSPValue(getString(R.string.spkey_first), false);
	}
	private void saveFirst(){
		SPTools sp = SPTools.getSpUtil(getString(R.string.spkey_file_first), Context.MODE_PRIVATE);
		sp.putSPValue(getString(R.string.spkey_first), true);
	}
	/**
	 * Makes every animation once. The intro chain then reuses these same objects and swaps their
	 * listeners.
	 */
	private void initAnima(){
		//背景透明动画
		animation_alpha = new AlphaAnimation(1F, 0F);
		animation_alpha.setFillAfter(true);
		animation_alpha.setDuration(ALPHA_GRADUAL);
		//logo等其他图片隐藏动画
		animation_alpha1 = new AlphaAnimation(1F, 0F);
		animation_alpha1.setFillAfter(true);
		animation_alpha1.setDuration(ALPHA_GRADUAL);
		
		
		// The deltas are absolute pixels, not scaled to the screen, so they match DISTANCE
		// exactly.
		mShowAnimation_logo = new TranslateAnimation(0, 0, 0, 0-88);
		mShowAnimation_logo.setDuration(TRANSLATE_GRADUAL);
		mShowAnimation_logo.setFillAfter(true);
		mShowAnimation_nickname = new TranslateAnimation(0, 0, 0, 0-88);
		mShowAnimation_nickname.setDuration(TRANSLATE_GRADUAL);
		mShowAnimation_nickname.setFillAfter(true);
		mShowAnimation_description = new TranslateAnimation(0, 0, 0, 0-88);
		mShowAnimation_description.setDuration(TRANSLATE_GRADUAL);
		mShowAnimation_description.setFillAfter(true);
		 
		// RELATIVE_TO_SELF 2.0 starts the view two of its own heights below its place, then slides
		// it up to 0.
		mShowAnimation_regester = new TranslateAnimation(
		           TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		           TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		           TranslateAnimation.RELATIVE_TO_SELF, 2.0f,
		           TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAnimation_regester.setDuration(TRANSLATE_GRADUAL);
		mShowAnimation_regester.setFillAfter(true);
		mShowAnimation_login = new TranslateAnimation(
		           TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		           TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		           TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
		           TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAnimation_login.setDuration(TRANSLATE_GRADUAL);
		mShowAnimation_regester.setFillAfter(true);
		
		
	}
	@Override
	public void initData() {
		// On the run where the flag is still unset, a launcher shortcut is added if none exists,
		// and the flag is then saved so this is skipped afterwards.
		if(!isFirst()){
			if(!ShortCutTools.hasShortcut(this)){
				ShortCutTools.addShortCut(this, getString(R.string.app_name), R.drawable.ic_launcher, StartActivity.class);
			}
			saveFirst();
		}
	}
	@Override
	public void initEvent() {
		// start() runs before the mask image is loaded, so the intro fade is already scheduled
		// when the mask drawable is set.
		start();
		ImageManager.loadDrawable(R.drawable.kajihuam_03, img_mask);
		// The button replaces this screen with LoginActivity. finish() removes the start screen
		// from the back stack.
		btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.anim_activity_open_left,
						R.anim.anim_activity_open_right);
			}
		});
	}
	/**
	 * Builds the five-page guide pager. It is called either from notAnimation or from
	 * setLogoAlpha, depending on the path start() takes.
	 */
	@SuppressLint("NewApi") private void initVp(){
		list = new ArrayList<Fragment>();
		list.add(new GuidanceOneFragment());
		list.add(new GuidanceTwoFragment());
		list.add(new GuidanceThreeFragment());
		list.add(new GuidanceFourFragment());
		list.add(new GuidanceFiveFragment());
		fragmentManager = getSupportFragmentManager();
		guidanceAdapter = new GuidanceAdapter(fragmentManager, list);
		vp_start.setAdapter(guidanceAdapter);
		vp_start.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				// The dots follow the page that the user swipes to.
				changePointShow(arg0);
			}
			
		});
	}
	
	/**
	 * Handles indices 0 to 4. Any other index hits default and leaves all dots unchanged.
	 */
	private void changePointShow(int index){
		switch (index) {
		case 0:
			img_dot0.setPressed(true);
			img_dot1.setPressed(false);
			img_dot2.setPressed(false);
			img_dot3.setPressed(false);
			img_dot4.setPressed(false);
			break;

		case 1:
			img_dot0.setPressed(false);
			img_dot1.setPressed(true);
			img_dot2.setPressed(false);
			img_dot3.setPressed(false);
			img_dot4.setPressed(false);
			break;
		case 2:
			img_dot0.setPressed(false);
			img_dot1.setPressed(false);
			img_dot2.setPressed(true);
			img_dot3.setPressed(false);
			img_dot4.setPressed(false);
			break;
		case 3:
			img_dot0.setPressed(false);
			img_dot1.setPressed(false);
			img_dot2.setPressed(false);
			img_dot3.setPressed(true);
			img_dot4.setPressed(false);
			break;
		case 4:
			img_dot0.setPressed(false);
			img_dot1.setPressed(false);
			img_dot2.setPressed(false);
			img_dot3.setPressed(false);
			img_dot4.setPressed(true);
			break;

		default:
			break;
		}
	}
	
	private void startbackAlphaAnima(){
		// The uid is read once, before the fade starts. The end listener uses this captured value
		// to choose between auto-login and the intro slides.
		final String uid = CacheDataSetUser.sharedInstance(this).getUid();
		// Delays the background fade by STOP_START, so the splash stays fully visible for that
		// long first.
		animation_alpha.setStartOffset(STOP_START);
		img_background.startAnimation(animation_alpha);
		if(is_show_shoufa&&ApplicationXmlInfo.sharedInstance(this).getBritenorNumber().equals("A001")){
			// The same Animation instance drives both views, so one listener covers both.
			img_yingyongbao.startAnimation(animation_alpha);
		}
		// The listener is attached after startAnimation. It still receives onAnimationEnd, because
		// the animation only runs on later frames after the start offset.
		animation_alpha.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// An empty or null uid means no cached user, so the intro slides play. Otherwise
				// Login sends a login request and its result picks the next screen.
				if(TextUtils.isEmpty(uid)){
					try {
						// Blocks for STOP_ALPA milliseconds inside the animation callback before
						// the background is hidden and the slides start.
						Thread.sleep(STOP_ALPA);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					img_background.setVisibility(View.GONE);
					img_yingyongbao.setVisibility(View.GONE);
					startLogoTranslateAnima();
				}else {
					Login();
				}
			}
		});
		// Runs immediately, while the fade is still waiting out its offset. It sleeps for
		// STOP_START, shows the dots and starts the logo's frame animation.
		startlogoFrameAnima();
	}
	
	/**
	 * Passes login results to the handler as what 1 (success, with the result object) or what 2
	 * (error), so the next screen is opened from handleMessage.
	 */
	RequestCallBack requestCallBack= new RequestCallBack() {
		
		@Override
		public void requestsuccess(Object obj) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		
		@Override
		public void requestError(int code, String msg) {
			// The error code and message are not passed on; any failure leads to the login screen.
			Message msg1 = new Message();
			msg1.what = 2;
			handler.sendMessage(msg1);
		}
	};
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The result is cast to UserEntity, the class that Login passes to every request.
				UserEntity data = (UserEntity)msg.obj;
				// The cache is updated before getStatus is read, so the status comes from this
				// login's data. A status of 0 goes to InformationActivity and any other number
				// goes to home. parseInt throws if the status is not numeric.
				CacheDataSetUser.sharedInstance(StartActivity.this).setUserCache(data);
				Intent intentService =new Intent(getApplicationContext(),AfterLoginService.class);
				startService(intentService);
				if(Integer.parseInt(CacheDataSetUser.sharedInstance(StartActivity.this).getStatus()) == 0 ){
					gotoInformationActivity();
				}else {
					gotoHome();
				}
				break;
			// Any request error sends the user to the login screen.
			case 2:
				gotoLogin();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sends the login request that matches the cached login type. A null or empty type counts as
	 * 0, which uses the mobile number and password. For example, "2" uses the cached QQ id. Values
	 * other than 0 to 3 send no request, so no handler message ever arrives.
	 */
	private void Login(){
		int type =0;
		if(CacheDataSetUser.sharedInstance(this).getLoginRegType()!=null&&CacheDataSetUser.sharedInstance(this).getLoginRegType().length()>0){
			type = Integer.parseInt(CacheDataSetUser.sharedInstance(this).getLoginRegType());
		}
		String ANDROIDID = InstallationUtil.id(this);
		// If getVersionName throws, this "未知" label is sent as the version instead.
		String VersionName = "未知";
		try {
			VersionName = AppServerLog.sharedInstance(this).getVersionName();
		} catch (Exception e) {
		}
		switch (type) {
		case 0:
			ConnectUtil.sharedInstance().loginByUserName(UserEntity.class,CacheDataSetUser.sharedInstance(this).getMobileNum(),
					CacheDataSetUser.sharedInstance(this).getLoginUserPass(), ApplicationXmlInfo.sharedInstance(this).getBritenorNumber(), ANDROIDID,
					VersionName, requestCallBack);
			break;
		case 1:
			ConnectUtil.sharedInstance().loginByWeChat(UserEntity.class,CacheDataSetUser.sharedInstance(this).getWechatOpenId(),
					ApplicationXmlInfo.sharedInstance(this).getBritenorNumber(), ANDROIDID, VersionName,"",requestCallBack);
			break;
		case 2:
			ConnectUtil.sharedInstance().loginByQQ(UserEntity.class,CacheDataSetUser.sharedInstance(this).getQqOpenId(),
					ApplicationXmlInfo.sharedInstance(this).getBritenorNumber(), ANDROIDID,  VersionName,"",requestCallBack);
			break;
		case 3:
			ConnectUtil.sharedInstance().LoginWeiBo(UserEntity.class,CacheDataSetUser.sharedInstance(this).getWeiboOpenId(),
					ApplicationXmlInfo.sharedInstance(this).getBritenorNumber(), ANDROIDID, VersionName,"",requestCallBack);
			break;
		}
	}
	
	/**
	 * Picks the path: no animation when isLogin is true, otherwise the background fade that leads
	 * to auto-login or the intro slides.
	 */
	private void start(){
		if(isLogin){
			notAnimation();
		}else {
			startbackAlphaAnima();
		}
	}
	/**
	 * Pager adapter over a fixed fragment list. getItem returns the stored fragment for a position
	 * rather than making a new one.
	 */
	public class GuidanceAdapter extends FragmentPagerAdapter{
		List<Fragment> list = new ArrayList<Fragment>();
		public GuidanceAdapter(FragmentManager fm,List<Fragment> list) { 
			super(fm);
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}
	
	/**
	 * Opens HomeActivity and finishes this screen, with the same open transition that the other
	 * goto methods use.
	 */
	private void gotoHome(){
		Intent intent = new Intent();
		intent.setClass(StartActivity.this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.anim_activity_open_left,
				R.anim.anim_activity_open_right);
	}
	
	/**
	 * Makes all five dots visible and presses the first one. It does not clear the others, so
	 * changePointShow is used afterwards to set the exact state.
	 */
	private void setDot() {
		img_dot0.setVisibility(View.VISIBLE);
		img_dot1.setVisibility(View.VISIBLE);
		img_dot2.setVisibility(View.VISIBLE);
		img_dot3.setVisibility(View.VISIBLE);
		img_dot4.setVisibility(View.VISIBLE);
		img_dot0.setPressed(true);
	}
	
	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(StartActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.anim_activity_open_left,
				R.anim.anim_activity_open_right);
	}

	/**
	 * Same as gotoHome but opens InformationActivity with the isOperate extra set to true. It is
	 * used when the cached status is 0.
	 */
	private void gotoInformationActivity(){
		Intent intent = new Intent();
		intent.setClass(StartActivity.this, InformationActivity.class);
		intent.putExtra("isOperate", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.anim_activity_open_left,
				R.anim.anim_activity_open_right);
	}
	
	/**
	 * The cast requires the logo's drawable to be an AnimationDrawable. Any other drawable throws
	 * a ClassCastException here.
	 */
	private void startlogoFrameAnima(){
		try {
			Thread.sleep(STOP_START);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setDot();
		AnimationDrawable animationDrawable =  (AnimationDrawable) img_logo.getDrawable();
		animationDrawable.start();
	}
	@Override
	public void uninit() {
		
		
	}
	
	/**
	 * Hides every intro image, builds the pager and shows the dots and register button straight
	 * away, with page 0 marked.
	 */
	private void notAnimation() {
		img_logo.setVisibility(View.GONE);
		img_app_nickname.setVisibility(View.GONE);
		img_background.setVisibility(View.GONE);
		img_yingyongbao.setVisibility(View.GONE);
		img_app_description.setVisibility(View.GONE);
		img_mask.setVisibility(View.GONE);
		setDot();
		initVp();
		layout_dot.setVisibility(View.VISIBLE);
		changePointShow(0);
		btn_register.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts the logo and nickname slides together. Only the nickname's end listener continues the
	 * chain, moving on to the description.
	 */
	private void startLogoTranslateAnima(){
		img_logo.startAnimation(mShowAnimation_logo);
		mShowAnimation_logo.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Moves the real bounds up by DISTANCE before clearAnimation removes the
				// filled-after transform. This keeps the logo where the slide left it.
				int left = img_logo.getLeft();
				int top = img_logo.getTop()+DISTANCE;
				int width =img_logo.getWidth();
				int height = img_logo.getHeight();
				img_logo.layout(left, top, left+width, top+height);
				img_logo.clearAnimation();
				
			}
		});
		starNicknameTranslateAnima();
	}
	
	private void starNicknameTranslateAnima(){
		img_app_nickname.startAnimation(mShowAnimation_nickname);
		img_app_nickname.setVisibility(View.VISIBLE);
		mShowAnimation_nickname.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				int left = img_app_nickname.getLeft();
				int top = img_app_nickname.getTop()+DISTANCE;
				int width =img_app_nickname.getWidth();
				int height = img_app_nickname.getHeight();
				img_app_nickname.layout(left, top, left+width, top+height);
				img_app_nickname.clearAnimation();
				starDescriptionTranslateAnima();
			}
		});
	}
	
	/**
	 * Alpha is restored to 1 before the slide, so the description becomes visible only as it moves
	 * into view.
	 */
	@SuppressLint("NewApi") private void starDescriptionTranslateAnima(){
		img_app_description.setAlpha(1.0F);
		img_app_description.startAnimation(mShowAnimation_description);
		img_app_description.setVisibility(View.VISIBLE);
		mShowAnimation_description.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				int left = img_app_description.getLeft();
				int top = img_app_description.getTop();
				int width =img_app_description.getWidth();
				int height = img_app_description.getHeight();
				// When an on-screen navigation bar is assumed, the description is not shifted.
				// After clearAnimation it returns to its laid-out position.
				boolean flag = checkDeviceHasNavigationBar(StartActivity.this);
				if(!flag){
					top = top+DISTANCE;
				}
				img_app_description.layout(left, top, left+width, top+height);
				img_app_description.clearAnimation();
				// The fade-out starts only after the last slide has ended and its bounds are set.
				setLogoAlpha();
			}
		});
	}
	
	/**
	 * The pager is built before the fade, so it is already in place behind the fading views. The
	 * fade duration is shortened to alpah_background, which is 500 ms.
	 */
	private void setLogoAlpha() {
		initVp();
		animation_alpha1.setDuration(alpah_background);
		img_logo.startAnimation(animation_alpha1);
		img_app_nickname.startAnimation(animation_alpha1);
		img_app_description.startAnimation(animation_alpha1);
		// One animation instance fades all four views, so a single end listener covers them all.
		img_mask.startAnimation(animation_alpha1);
		animation_alpha1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the intro has faded, page 0 is marked and the dots and register button
				// appear.
				changePointShow(0);
				layout_dot.setVisibility(View.VISIBLE);
				btn_register.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// 启动服务
		if (!ServiceTools.isServiceRunning(StartActivity.this,
				"com.britenor.starup.service.ImportantService")) {
			Intent intent = new Intent(getApplicationContext(),
					ImportantService.class);
			startService(intent);
		}
		
		if (!ServiceTools.isServiceRunning(StartActivity.this,
				"com.britenor.framework.realize.camera.service.CameraAssetsService")) {
			Intent intentCameraService = new Intent(getApplicationContext(), CameraAssetsService.class);
			startService(intentCameraService);
		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about each resume here and each pause in onPause, keeping the two calls
		// paired with the activity lifecycle.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/** 没有实体菜单键和返回键时视为有虚拟导航栏 */
	public static boolean checkDeviceHasNavigationBar(Context activity){
	    boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
	    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	    return !hasMenuKey && !hasBackKey;
	}
	
	
	
}
