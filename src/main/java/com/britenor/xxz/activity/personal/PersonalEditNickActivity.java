/*
 * Screen for editing the current user's nickname: the field is filled from the cached user data,
 * and tapping the title bar's next text hands the edited text back to the caller as an activity
 * result. Views are looked up, filled and wired in onStart, so each time the screen becomes
 * visible the field is reset to the cached nickname.
 */
package com.britenor.xxz.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.common.cache.CacheDataSetUser;

/**
 * personal_edit_nick
 * 
 */
public class PersonalEditNickActivity extends BritenorBaseActivity {
	private CoreTextView titlebar_text; 
	private ImageView titlebar_back;
	
	
	private CoreTextView personal_titlebar_next;
	private ImageView personal_titlebar_other;
	
	private CoreEditText user_nick;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_edit_nick);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not just once, so returning from another screen rebuilds the
		// listeners and overwrites any typed but unsent text.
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
		
		user_nick = (CoreEditText) findViewById(R.id.user_nick);
	}
	
	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_edit_nick);
		personal_titlebar_next.setText(R.string.personal_activity_edit_nick_next);
		// Prefilling from the cache means an unchanged submit returns the current nickname.
		user_nick.setText(CacheDataSetUser.sharedInstance(this).getNickname());
	}
	
	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes without setResult, so the caller receives the default canceled
				// result and no nickname extra.
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
		
		personal_titlebar_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nick = user_nick.getText().toString();
				
				Intent intent = new Intent();
				// The caller reads the new value from the OutNickName extra under result code 200;
				// the text is passed as typed, even when empty.
				intent.putExtra("OutNickName", nick);
				setResult(200, intent);
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
	}
	
	@Override
	public void uninit() {
	}
	
}
