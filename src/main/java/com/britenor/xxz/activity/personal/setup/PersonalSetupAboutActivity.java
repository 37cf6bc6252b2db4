/*
 * Shows the about screen: the title bar, the installed version read from the package manager, and
 * buttons for a chat link, a feedback email, the agreement text and an update check. onStart runs
 * initView, initData and initEvent in that order. initView looks up the views, initData fills the
 * title and the version through getPackage, and initEvent attaches the click handlers. The
 * agreement handler calls getAgreementDialog, which wraps a WebView showing a bundled HTML asset
 * in a themed AlertDialog. Because the setup sits in onStart, it repeats each time the activity
 * becomes visible again.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.common.util.UploadUtil;

/**
 * @Filename: PersonalSetupAboutActivity.java
 * @Package: com.britenor.xxz.activity.personal.setup
 * @Description: 个人设置-关于
 */
public class PersonalSetupAboutActivity extends BritenorBaseActivity {

	private CoreTextView titlebar_text;// 标题
	private CoreTextView personal_titlebar_next;// 右侧下一步（编辑）
	private ImageView titlebar_back;// 返回按钮图标
	private ImageView personal_titlebar_other;// 右侧其他（替代按钮）

	/**
	 * Holds the version label; it keeps its layout text when the package info cannot be read.
	 */
	private CoreTextView about_code;// 包装app的版本号

	private Button upload_button, button_qq, button_email;
	private CoreTextView about_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_about);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The order matters: initView assigns the fields that initData and initEvent dereference,
		// so calling them first would throw NullPointerException.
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

	}

	@Override
	public void initView() {
		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
		personal_titlebar_other.setVisibility(View.INVISIBLE);

		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.VISIBLE);

		about_code = (CoreTextView) findViewById(R.id.about_code);

		upload_button = (Button) findViewById(R.id.upload_button);
		button_qq = (Button) findViewById(R.id.button_qq);
		button_email = (Button) findViewById(R.id.button_email);
		about_agreement = (CoreTextView) findViewById(R.id.about_agreement);
	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_setup_about_title);

		// getPackage returns null when the lookup fails, so the label is only overwritten on
		// success; a versionName of "1.2" is shown as "版本 1.2".
		PackageInfo info = getPackage();
		if (info != null) {
			about_code.setText("版本 " + info.versionName);
		}

	}

	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalSetupAboutActivity.this.finish();
				// Called right after finish so the closing enter and exit animations replace the
				// default transition.
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});

		button_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// resolveActivity finds no handler when no app claims this URI scheme;
				// startActivity would then throw ActivityNotFoundException, so a toast asking the
				// user to install the app is shown instead.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					ToastTools.showToast(PersonalSetupAboutActivity.this, "还没安装QQ，请下载QQ后再联系我们");
				}
			}
		});

		button_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("mailto:feedback@company.example");
				// ACTION_SENDTO with a mailto URI targets email apps; unlike the chat button, no
				// resolve check comes before startActivity.
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			}
		});

		about_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAgreementDialog();
			}
		});

		upload_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gets the UploadUtil shared instance for this activity with false as the second
				// argument and starts it.
				UploadUtil.sharedInstance(PersonalSetupAboutActivity.this, false).start();
			}
		});

	}

	@Override
	public void uninit() {

	}

	@SuppressLint("InflateParams")
	private void getAgreementDialog() {
		// The null root is allowed because the dialog supplies the parent; the SuppressLint
		// annotation silences the lint warning about it.
		LinearLayout personEditNameDialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_personal_about, null);

		WebView about_agreement = (WebView) personEditNameDialog.findViewById(R.id.personal_about);
		about_agreement.loadUrl("file:///android_asset/about.html");

		// The wrapper applies R.style.about to every view and the dialog the builder creates from
		// it.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.about);
		AlertDialog.Builder dialog = new AlertDialog.Builder(contextThemeWrapper);
		dialog.setView(personEditNameDialog);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The created dialog is discarded; Builder.show() creates and shows its own dialog.
		dialog.create();
		dialog.show();
	}

	/**
	 * @Title: getPackage
	 * @Description: 获取APP包装类
	 * @return PackageInfo
	 */
	private PackageInfo getPackage() {
		// Stays null if the package name is not found, which is why initData null-checks the
		// result.
		PackageInfo info = null;
		PackageManager manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
}
