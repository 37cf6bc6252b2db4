/*
 * Seeds a single text field from the cached signature and returns the edited text to the caller
 * without saving anything itself. onCreate fills the field once, and a TextWatcher added
 * afterwards keeps the counter in step with every change. The length limit is applied both by an
 * InputFilter on input and by truncating the cached value before display, so the counter never
 * goes past its maximum.
 */
package com.britenor.xxz.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.common.cache.CacheDataSetUser;

/**
 * personal_edit_content
 * Edits the signature, at most {@link #MAX_LENGTH} characters, with a live "n/30" counter. Confirm
 * returns result 200 with the text in "OutContent"; back returns no result.
 */
public class PersonalEditContentActivity extends BritenorBaseActivity {

	/**
	 * Shared by the input filter, the truncation and the counter text, so changing it here changes
	 * all three.
	 */
	public static final int MAX_LENGTH = 30;

	private CoreTextView titlebar_text;
	private ImageView titlebar_back;

	private CoreTextView personal_titlebar_next;
	private ImageView personal_titlebar_other;

	private CoreEditText user_content;
	private CoreTextView user_content_length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_edit_content);
		// Set up once, so an edit in progress survives the screen going to the background.
		initView();
		initData();
		initEvent();
	}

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
	public void initView() {
		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
		personal_titlebar_other.setVisibility(View.INVISIBLE);

		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.VISIBLE);

		user_content = (CoreEditText) findViewById(R.id.user_content);
		// LengthFilter counts UTF-16 chars and cuts typed or pasted text that would go past 30.
		user_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
		user_content_length = (CoreTextView) findViewById(R.id.user_content_length);
	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_edit_content);
		personal_titlebar_next.setText(R.string.personal_activity_edit_content_next);
		String signature = CacheDataSetUser.sharedInstance(this).getSignature();
		if (signature == null) {
			signature = "";
		}
		if (signature.length() > MAX_LENGTH) {
			// A 35-char cached signature is cut to its first 30 chars, so the field and the
			// counter, "30/30", agree.
			signature = signature.substring(0, MAX_LENGTH);
		}
		user_content.setText(signature);
		// Needed here because initEvent, which adds the watcher, runs after initData.
		showLength(signature.length());
	}

	private void showLength(int length) {
		user_content_length.setText(length + "/" + MAX_LENGTH);
	}

	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});

		user_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, deletions included, so the count always matches the
				// field.
				showLength(s.length());
			}
		});

		personal_titlebar_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The text is returned untrimmed; the caller compares it with the cache and sends
				// it only when it differs.
				intent.putExtra("OutContent", user_content.getText().toString());
				// The caller acts on the reply only when this code matches
				// ResultActivityConstant.SUCCESS.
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
