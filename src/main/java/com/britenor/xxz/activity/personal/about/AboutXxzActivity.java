/*
 * Runs the About screen, which offers a user agreement dialog and a version check. onCreate reads
 * the installed versionCode and versionName from the package manager. The name goes into the
 * check-version row label, and the code is kept for comparing with the server's values. Tapping
 * the check row starts an HttpRequest when the network is up, and its result comes back as a
 * Message on respondHandler. That handler picks one of three modes of getCheckverDialog.
 * getCheckverDialog stores the dialog's text view in the character field, so it must run before
 * the handler sets that text.
 */
package com.britenor.xxz.activity.personal.about;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.common.dialog.DowloadDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.entity.personal.Versions;
import com.britenor.xxz.exception.personal.PersonalCenterException;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

public class AboutXxzActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout titleBack,userAgreement,checkver;
	private TextView  checkver_tv,character;
	private WebView agreement;
	/**
	 * Installed versionCode. It stays 0 if the lookup fails, and the handler treats 0 as unknown:
	 * it shows a toast instead of comparing.
	 */
	private int versionNum = 0;
	/**
	 * Shown in the check-version label; it stays empty if the lookup fails.
	 */
	private String versionString ="";
	/**
	 * Replaced by a new request on every tap of the check row.
	 */
	private HttpRequest<Versions> ThreadRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_about_xxz);
		
		// Both lookups share one try, so if the first one throws, versionString also keeps its
		// empty default.
		try {
			versionNum = getVersionName();
			versionString = getVersionString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		getTitleBar();// 标题栏
		getWidget();
	}
	
	/**
	 * Returns the versionName of this app's own package; flag 0 asks for no extra package details.
	 */
	private String getVersionString() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Despite its name, this returns the integer versionCode, which is the value the update
	 * comparison uses.
	 */
	private int getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		int version = packInfo.versionCode;
		return version;
	}
			
	/**
	 * 标题栏
	 */
	private void getTitleBar(){
		titleBack = (RelativeLayout)findViewById(R.id.person_starstand_title_back);
		titleBack.setOnClickListener(this);
	}
	
	/**
	 * 控件
	 */
	private void getWidget(){
		userAgreement = (RelativeLayout)findViewById(R.id.person_starstand_user_agreement);
		checkver = (RelativeLayout)findViewById(R.id.person_starstand_checkver);
		checkver_tv = (TextView)findViewById(R.id.person_starstand_checkver_tv);
		// Appends the installed name to the label text, e.g. versionName 1.2.0 gives
		// "...(当前：1.2.0)".
		checkver_tv.setText(getResources().getString(R.string.personal_starstand_checkver) + "(当前："+versionString+")");
		userAgreement.setOnClickListener(this);
		checkver.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.person_starstand_title_back:
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,R.anim.anim_activity_close_right);
			break;
			
		case R.id.person_starstand_user_agreement:
			getAgreementDialog();
			break;
			
		case R.id.person_starstand_checkver:
			// When offline, no request is started and only a toast is shown; a
			// PersonalCenterException from threadRequest is just logged.
			if(SystemNetwork.isNetworkConnected(this)){//检测网络是否正常连接
				try {
					threadRequest();
				} catch (PersonalCenterException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	private void getCheckverDialog(int position,final String url){
		LinearLayout personEditNameDialog =(LinearLayout) LayoutInflater.from( 
				AboutXxzActivity.this).inflate(R.layout.personal_about_xxz_checkver_dialog,null); 
		character = (TextView)personEditNameDialog.findViewById(R.id.personal_about_xxz_dialog);
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(AboutXxzActivity.this,R.style.AlertDialog);
		AlertDialog.Builder dialog = new AlertDialog.Builder(contextThemeWrapper);
		switch(position){
		case 1:
			dialog.setView(personEditNameDialog);
			dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   dialog.dismiss();
		            	   DowloadDialog dowload = new DowloadDialog(AboutXxzActivity.this,url);
		            	   dowload.show();
		               }
		    });
			dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create();
			dialog.show();
			break;
			
		// Mode 2 has no negative button, so the only button the user gets is the one that starts
		// the download.
		case 2:
			dialog.setView(personEditNameDialog);
			dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   dialog.dismiss();
		            	   DowloadDialog dowload = new DowloadDialog(AboutXxzActivity.this,url);
		            	   dowload.show();
		               }
		    });

			dialog.create();
			dialog.show();
			break;
			
		case 3:
			dialog.setMessage("当前已是最新版本");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create();
			dialog.show();
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	private void getAgreementDialog(){
		LinearLayout personEditNameDialog =(LinearLayout) LayoutInflater.from( 
				AboutXxzActivity.this).inflate(R.layout.personal_about_xxz_agreement_dialog,null); 
		agreement = (WebView)personEditNameDialog.findViewById(R.id.personal_about_xxz_agreement_dialog);
		// The agreement text is a local HTML page bundled in the app's assets, so it loads without
		// the network.
		agreement.loadUrl("file:///android_asset/britenor_Agreement.html");
	    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(AboutXxzActivity.this,R.style.AlertDialog);
		AlertDialog.Builder dialog = new AlertDialog.Builder(contextThemeWrapper);
		dialog.setView(personEditNameDialog);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	            	   dialog.dismiss();
	               }
	    });
		dialog.create();
		dialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler  respondHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 200 carries the parsed Versions in obj; any other what value is reported as a
			// network failure.
			if(msg.what == 200){
				Versions versions = (Versions) msg.obj;
				// errCode 0 means version data follows, 1 shows the up-to-date dialog, 101 logs
				// the user out, and any other code shows the server's errMsg.
				if(versions.getErrCode() == 0 ){
					if(versions != null){
						if(versionNum != 0){
							// Both server fields must be decimal integer strings; Integer.parseInt
							// throws NumberFormatException otherwise.
							int versionNums =Integer.parseInt(versions.getResult().getData().getVersionNum());
							int versionMinimum=Integer.parseInt(versions.getResult().getData().getVersionMinimum());
							// Example: installed 5, latest 7, minimum 6 gives 5 < 7 and 5 < 6, so
							// mode 2. Installed 6 gives only 6 < 7, so mode 1. Installed 7 falls
							// to mode 3.
							if(versionNum < versionNums && versionNum < versionMinimum){
								 getCheckverDialog(2,versions.getResult().getData().getVersionDownLink());
								 // character is assigned inside getCheckverDialog, so the text can
								 // only be set after that call returns.
								 character.setText(versions.getResult().getData().getVersionDec());
							} else if(versionNum < versionNums){
								getCheckverDialog(1,versions.getResult().getData().getVersionDownLink());
								character.setText(versions.getResult().getData().getVersionDec());
							}else{
								 getCheckverDialog(3,versions.getResult().getData().getVersionDownLink());
							}
						} else {
							Toast.makeText(AboutXxzActivity.this, "版本没有获取到，请重新获取！", Toast.LENGTH_LONG).show();
						}
					}
				} else if(versions.getErrCode() == 1) {
					getCheckverDialog(3,"");
				}else if(versions.getErrCode() == 101){
					LoginTesting.Logout(AboutXxzActivity.this, "登陆超时，请重新登陆！");
				} else {
					Toast.makeText(AboutXxzActivity.this, versions.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(AboutXxzActivity.this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
			}
		};
		
	};
	
	/**
	 * 发送请求
	 * @throws PersonalCenterException
	 */
	private void threadRequest() throws PersonalCenterException{
		try {
			// respondHandler is passed in so the finished request can report back as a Message;
			// the URL comes from Url.url.
			ThreadRequest = new  HttpRequest<Versions>(AboutXxzActivity.this,"POST",null,"utf-8",respondHandler,false,Versions.class);
			ThreadRequest.execute(new String[]{Url.url("http://api.appserver.example/Api/AppProfile/lastVersion.html", AboutXxzActivity.this)});
		} catch (Exception e) {
			// Any failure while building or starting the request is rethrown as
			// PersonalCenterException with code 2.
			throw new PersonalCenterException(e.getMessage(),2);
		}
	}
	
	/**
	 * This and the following lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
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
	}
	
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event){   
		// The back key finishes with the same close animation as the title back button; the event
		// is still passed to super, and its result is returned.
		if( keyCode == KeyEvent.KEYCODE_BACK){ 
				
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,R.anim.anim_activity_close_right);
		}   
		return super.onKeyDown(keyCode, event);   
	}
}
