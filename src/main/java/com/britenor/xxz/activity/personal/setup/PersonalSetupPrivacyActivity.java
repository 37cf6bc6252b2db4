/*
 * Shows the privacy settings screen: a title bar plus two text rows, where tapping a row opens
 * either the blacklist screen or the shielded-content screen and the back icon closes this one.
 * onCreate only sets the content view. View lookup, title text and click wiring all happen in
 * onStart, in the fixed order initView, initData, initEvent, because the later two use the fields
 * the first assigns.
 */
package com.britenor.xxz.activity.personal.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;

/**
 * 隐私设置
 */
public class PersonalSetupPrivacyActivity extends BritenorBaseActivity {

    private CoreTextView titlebar_text;
    private ImageView titlebar_back;
    private ImageView personal_titlebar_other;
    private CoreTextView personal_titlebar_next;

    private CoreTextView privacy_blacklist;// 黑名单
    private CoreTextView privacy_shield;// 屏蔽内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_setup_privacy);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
        // INVISIBLE hides the icon but keeps its space in the title bar layout, while GONE below
        // also removes the next button's space.
        personal_titlebar_other.setVisibility(View.INVISIBLE);
        personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
        personal_titlebar_next.setVisibility(View.GONE);

        privacy_blacklist = (CoreTextView) findViewById(R.id.privacy_blacklist);
        privacy_shield = (CoreTextView) findViewById(R.id.privacy_shield);
    }

    @Override
    public void initData() {
        titlebar_text.setText(R.string.personal_activity_setup_privacy_title);
    }

    @Override
    public void initEvent() {
        // 返回
        titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalSetupPrivacyActivity.this.finish();
                // Called right after finish so that this closing animation pair replaces the
                // default exit transition for this screen.
                PersonalSetupPrivacyActivity.this.overridePendingTransition(R.anim.anim_activity_close_left,
                        R.anim.anim_activity_close_right);
            }
        });

        // 黑名单
        privacy_blacklist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupPrivacyActivity.this, PersonalSetupPrivacyBlacklistActivity.class);
                // REORDER_TO_FRONT brings an existing blacklist screen in this task to the front
                // instead of stacking a second copy. That screen then passes through onStart
                // again, which sends its request once more.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PersonalSetupPrivacyActivity.this.startActivity(intent);
                PersonalSetupPrivacyActivity.this.overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });

        // 屏蔽内容
        privacy_shield.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupPrivacyActivity.this, PersonalSetupPrivacyShieldActivity.class);
                // Same flag and opening animation as the blacklist row, so both child screens open
                // and reuse instances the same way.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PersonalSetupPrivacyActivity.this.startActivity(intent);
                PersonalSetupPrivacyActivity.this.overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });
    }

    @Override
    public void uninit() {

    }

}
