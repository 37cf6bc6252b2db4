/*
 * Collects a nickname and a sex choice and sends them, together with the uid, registration type,
 * access token and a matching open id from the user cache, through
 * ConnectUtil.userRegistPerfectionProfile. The request callback only packs its result into a
 * Message for InformationRequesetHandler, whose handleMessage does the UI work: on success it
 * stores the returned UserEntity and opens StarSelectActivity, otherwise it hides the loading
 * dialog and shows an alert. When started with the "isOperate" extra, it also shows an image that
 * fades out after three seconds. uninit, run from onDestroy, clears the handler so late callbacks
 * are dropped.
 */
package com.britenor.xxz.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.britenor.framework.core.view.CoreCleanEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.Md5Tools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.activity.start.StarSelectActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.StarUpServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginLoadingDialog;
import com.britenor.xxz.common.dialog.LoginPromptDialog;
import com.britenor.xxz.common.toast.LoginFloatToast;
import com.britenor.xxz.common.util.CommonUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The back key is consumed in onKeyDown, so this screen is left only by a successful submit or by
 * confirming the 10006 alert.
 */
public class InformationActivity extends BritenorActivity {
	/*Button*/
	private Button btn_commit;
	/*控件*/
	private CoreTextView TitleBarText;
	/**
	 * img_operations holds the image shown only when isOperate is true.
	 */
	private ImageView titlebar_back,female,male,img_operations;
	private CoreCleanEditText nickName;
	private CoreTextView femaleText,maleText;
	/*Toast*/
	private LoginFloatToast nickNameToast;
	/*进度条*/
	private LoginLoadingDialog loading;
	/*性别*/
	private int sex = 0;
	/*请求状态*/
	private final int RequestSuccess = 0;
	/*是否操作*/
	private boolean isOperate = false;
	/*渐变时间*/
	private final long ALPHA_GRADUAL = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		// Read before onStart runs, because initView uses it to decide whether the image is shown.
		isOperate = getIntent().getBooleanExtra("isOperate", false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These run on every onStart, not once, so the image check, the three-second fade timer
		// and the listeners are set up again each time the activity comes back to the foreground.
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
	}
	
	@Override
	protected void onPause() {
		super.onPause();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true marks the event as handled, so the default back behavior never
				// runs.
				return true;
			default:
				return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	public void initView() {
		/*TitleBar*/
		TitleBarText = (CoreTextView) findViewById(R.id.titlebar_text);
		TitleBarText.setText(R.string.information_title);
		/*返回视图*/
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.INVISIBLE);
		/*昵称*/
		nickName = (CoreCleanEditText) findViewById(R.id.nickname);
		/*性别*/
		female = (ImageView) findViewById(R.id.female_image);
		femaleText = (CoreTextView) findViewById(R.id.female_text);
		male = (ImageView) findViewById(R.id.male_image);
		maleText = (CoreTextView) findViewById(R.id.male_text);
		/*提交*/
		btn_commit = (Button) findViewById(R.id.btn_commit);
		
		
		/* 营销图 */
		
		img_operations = (ImageView) findViewById(R.id.img_operations);
		// Without the extra, the image is hidden and no fade is scheduled.
		if (isOperate == false) {
			StarUpServerConstant.HomeStartAnimation = true;
			img_operations.setVisibility(View.GONE);
		} else {
			StarUpServerConstant.HomeStartAnimation = false;
			String operationsPath = getApplicationContext().getFilesDir().getPath() + "/Publicity/public.jpg";
			String md5           = CacheDataSetUser.sharedInstance(InformationActivity.this).getDowloadPublicMd5();
			// The file on disk is used only when a cached MD5 exists and equals the file's MD5; in
			// every other case the bundled drawable is shown instead.
			if (!md5.equals("")) {
				String ImageMd5 = Md5Tools.FileMd5(operationsPath);
				if (ImageMd5.equals(md5)) {
					Uri uri = Uri.fromFile(new File(operationsPath));
					img_operations.setImageURI(uri);
				} else {
					img_operations.setImageResource(R.drawable.publics);
				}
			} else {
				img_operations.setImageResource(R.drawable.publics);
			}
			// The TimerTask runs on the Timer's own thread, so it only posts a message, and
			// AnimationRequesetHandler runs the fade on the main thread.
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					AnimationRequesetHandler.sendMessage(message);
				}
			};
			timer.schedule(timerTask, 3000);
		}
	}
	
	/**
	 * Created with the activity on the main thread, before onStart calls initView, so it already
	 * exists when the timer fires and it delivers to the UI thread.
	 */
	@SuppressLint("HandlerLeak") private Handler AnimationRequesetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startAnimation();
		}
	};
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public void initEvent() {
		femaleText.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				setSexFemale();
			}
		});
		female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSexFemale();
			}
		});
		maleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSexMale();
			}
		});
		male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSexMale();
			}
		});
		/*昵称监听器*/
		nickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The clear icon shows only while the field has focus and holds text; losing
					// focus always hides it.
					nickName.setClearIconVisible(nickName.getText().length() > 0 ? true : false);
				} else {
					nickName.setClearIconVisible(false);
				}
			}
		});
		
		/*提交*/
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nickName.length() == 0) {
					// Any earlier nickname toast is hidden first so a second tap does not stack
					// toasts.
					ToastHide();
					nickNameToast = new LoginFloatToast(InformationActivity.this);
					nickNameToast.makeText(nickName, "请输入昵称", Toast.LENGTH_LONG);
					nickNameToast.show();
				} else {
					// The dialog stays up until the handler gets a result; on success it is left
					// for uninit to hide when the activity is destroyed.
					loading = new LoginLoadingDialog(InformationActivity.this);
					loading.showDialog();
					String uid 			= CacheDataSetUser.sharedInstance(InformationActivity.this).getUid();
					String nickNames	= nickName.getText().toString();
					String regType      = CacheDataSetUser.sharedInstance(InformationActivity.this).getRegType();
					String token        = CacheDataSetUser.sharedInstance(InformationActivity.this).getAccessToken();
					String openId       = "";
					// regType 1, 2 and 3 pick the WeChat, QQ and Weibo open id; any other value
					// sends an empty open id.
					if (Integer.parseInt(regType) == 1) {
						openId = CacheDataSetUser.sharedInstance(InformationActivity.this).getWechatOpenId();
					} else if (Integer.parseInt(regType) == 2) {
						openId = CacheDataSetUser.sharedInstance(InformationActivity.this).getQqOpenId();
					} else if (Integer.parseInt(regType) == 3) {
						openId = CacheDataSetUser.sharedInstance(InformationActivity.this).getWeiboOpenId();
					}
					// sex is 0 unless male was picked, so an untouched selection is sent as 0.
					ConnectUtil.sharedInstance().userRegistPerfectionProfile(UserEntity.class, Integer.parseInt(uid), nickNames, sex, Integer.parseInt(regType), token, openId, InformationRequeset);
				}
			}
		});
	}
	
	/**
	 * Both methods only forward data: requestError puts the server code in what and the text in
	 * obj, and requestsuccess puts RequestSuccess (0) in what and the entity in obj. The null
	 * check stops sending once uninit has cleared the handler.
	 */
	private RequestCallBack InformationRequeset = new RequestCallBack() {
		@Override
		public void requestError(int code, String message) {
			Message msg = new Message();
			msg.what = code;
			msg.obj = message;
			if (InformationRequesetHandler != null) {
				InformationRequesetHandler.sendMessage(msg);
			}
		}
		@Override
		public void requestsuccess(Object object) {
			Message msg = new Message();
			msg.what = RequestSuccess;
			msg.obj = object;
			if (InformationRequesetHandler != null) {
				InformationRequesetHandler.sendMessage(msg);
			}
		}
	};
	
	@SuppressLint("HandlerLeak") private Handler InformationRequesetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RequestSuccess) {
				UserEntity data = (UserEntity) msg.obj;
				if (data != null) {
					// The move to StarSelectActivity happens only if the cache write reports
					// success; a false result or a null entity both hide the dialog and show the
					// same alert.
					if (CacheDataSetUser.sharedInstance(InformationActivity.this).setUserCache(data)) {
						Intent intent = new Intent();
						intent.setClass(InformationActivity.this, StarSelectActivity.class);
						// REORDER_TO_FRONT brings an existing StarSelectActivity forward instead
						// of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
						startActivity(intent);
						InformationActivity.this.finish();
						overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
					} else {
						if (loading != null) {
							loading.hideDiaload();
						} 
						CommonUtil.sharedInstance(InformationActivity.this).Alert("2B Mike 这什么情况？", null);
					}
				} else {
					if (loading != null) {
						loading.hideDiaload();
					} 
					CommonUtil.sharedInstance(InformationActivity.this).Alert("2B Mike 这什么情况？", null);
				}
		    } else {
		    	if (loading != null) {
					loading.hideDiaload();
				} 
		    	// Error text is looked up by server code; an unknown code falls back to the code
		    	// plus a generic retry message, e.g. code 500 gives "500网络出现了点小问题哦，请重试！".
		    	String errorMessage = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
		    	if (errorMessage == null) {
		    		errorMessage = msg.what + "网络出现了点小问题哦，请重试！";
		    	}
		    	// Only code 10006 gets a confirm action, which opens LoginActivity and closes this
		    	// screen.
		    	if (msg.what == 10006) {
		    		CommonUtil.sharedInstance(InformationActivity.this).Alert(errorMessage, null, new LoginPromptDialog.OnConfirmClickListener() {
						@Override
						public void OnConfirm() {
							Intent intent = new Intent();
							intent.setClass(InformationActivity.this, LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
							startActivity(intent);
							InformationActivity.this.finish();
							overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
						}
					});
				} else {
					CommonUtil.sharedInstance(InformationActivity.this).Alert(errorMessage, null);
				}
		    }
		}
	};
	
	private void startAnimation() {
		// Fades from fully opaque to fully transparent over ALPHA_GRADUAL (1000 ms).
		AlphaAnimation animation_alpha = new AlphaAnimation(1.0f, 0.0f);
		// 淡出后保持最终状态
		animation_alpha.setFillAfter(true);
		// 设置持续时间
		animation_alpha.setDuration(ALPHA_GRADUAL);
		img_operations.startAnimation(animation_alpha);
	}
	
	@Override
	public void uninit() {
		if (loading != null) {
			loading.hideDiaload();
		} 
		if (InformationRequesetHandler != null) {
			// Removing every pending message and then nulling the field means responses that
			// arrive after destruction are neither handled nor queued.
			InformationRequesetHandler.removeCallbacksAndMessages(null);
			InformationRequesetHandler = null;
		}
	}
	
	/**
	 * Does nothing if female is already chosen; otherwise the chosen image gets xingbie02, the
	 * other gets xingbie01, and sex becomes 0.
	 */
	private void setSexFemale() {
		if (sex != 0) {
			female.setBackgroundResource(R.drawable.xingbie02);
			male.setBackgroundResource(R.drawable.xingbie01);
			sex = 0;
		}
	}
	
	/**
	 * Mirror of setSexFemale, setting sex to 1.
	 */
	private void setSexMale() {
		if (sex != 1) {
			male.setBackgroundResource(R.drawable.xingbie02);
			female.setBackgroundResource(R.drawable.xingbie01);
			sex = 1;
		}
	}
	
	private void ToastHide() {
		if (nickNameToast != null) {
			nickNameToast.hide();
		}
	}
}
