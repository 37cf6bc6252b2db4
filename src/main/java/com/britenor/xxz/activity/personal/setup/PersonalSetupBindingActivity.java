/*
 * Shows whether the current user has a phone number bound, reading it from CacheDataSetUser, and
 * offers either a bind button or password-change and rebind buttons. Views are looked up, filled
 * and wired on every onStart, so the state is redrawn each time the screen returns. The bind and
 * rebind screens are started for result with request code 10000. A result of 200 from them makes
 * onActivityResult reload the cached number.
 */
package com.britenor.xxz.activity.personal.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.common.cache.CacheDataSetUser;

public class PersonalSetupBindingActivity extends BritenorBaseActivity {

    private CoreTextView titlebar_text;
    private ImageView titlebar_back;
    private ImageView personal_titlebar_other;
    private CoreTextView personal_titlebar_next;
    private CoreTextView user_mobile;
    private Button edit_password;
    private Button reset_mobile;
    private Button binding_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setup_binding);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, not only after creation, so lookups, cached data and listeners are
        // applied again whenever the screen becomes visible. initView must come first because the
        // other two use the fields it fills.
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
        // INVISIBLE keeps the icon's space in the title bar, while GONE below removes the text's
        // space entirely.
        personal_titlebar_other.setVisibility(View.INVISIBLE);
        personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
        personal_titlebar_next.setVisibility(View.GONE);
        user_mobile = (CoreTextView) findViewById(R.id.user_mobile);
        edit_password = (Button) findViewById(R.id.edit_password);
        reset_mobile = (Button) findViewById(R.id.reset_mobile);
        binding_mobile = (Button) findViewById(R.id.binding_mobile);
    }

    @Override
    public void initData() {
        titlebar_text.setText(R.string.personal_activity_setup_binding_title);
        String tempstring = CacheDataSetUser.sharedInstance(this).getMobileNum();
        // An empty cached number selects the unbound layout, where only the bind button is shown.
        if (tempstring.equals("")) {
            user_mobile.setText("未绑定 ");
            edit_password.setVisibility(View.GONE);
            reset_mobile.setVisibility(View.GONE);
            binding_mobile.setVisibility(View.VISIBLE);
        } else {
            // Numbers of 11 or more characters are masked by replacing characters 3 to 6, so
            // 13812345678 becomes 138****5678. Shorter values are shown as stored.
            if (tempstring.length() >= 11) {
                tempstring = tempstring.substring(0, 3) + "****" + tempstring.substring(7, tempstring.length());
            }
            user_mobile.setText("已绑定 " + tempstring);
            edit_password.setVisibility(View.VISIBLE);
            reset_mobile.setVisibility(View.VISIBLE);
            binding_mobile.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        //返回
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                //activity切换动画
                overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            }
        });
        //修改密码
        edit_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupBindingActivity.this, PersonalSetupBindingPasswrodEditActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the target screen forward
                // instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                //activity切换动画
                overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
            }
        });
        //重新绑定手机
        reset_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupBindingActivity.this, PersonalSetupBindingEditMobleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 10000 is shared with the bind button, so one check in
                // onActivityResult covers both child screens.
                startActivityForResult(intent,10000);
                //activity切换动画
                overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);

            }
        });
        //绑定手机
        binding_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupBindingActivity.this, PersonalSetupBindingAddMobleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent,10000);
                //activity切换动画
                overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10000 with result 200 triggers a reload, and the bind screen sets 200 after
        // a successful save. Any other result leaves the display as it is.
        if (requestCode==10000&&resultCode==200){
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void uninit() {

    }
}
