/*
 * Lets the user bind a phone number by entering the number, a verification code and a 6 to 12
 * character password. The code button validates the number, starts a 60-second TimeCount that
 * disables it, and asks ConnectUtil to check the number. The submit button validates all three
 * fields and sends them with the cached uid and access token. Each network callback turns its
 * outcome into a Message posted to a Handler. That Handler either shows an error toast or, on
 * success, caches the new number, returns result 200 and closes.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.britenor.framework.core.view.CoreCleanEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.toast.LoginFloatToast;
import com.britenor.xxz.common.util.TokenUtil;

public class PersonalSetupBindingAddMobleActivity extends BritenorBaseActivity {

    private CoreTextView titlebar_text;
    private ImageView titlebar_back;
    private ImageView personal_titlebar_other;
    private CoreTextView personal_titlebar_next;

    //用户登录名称
    private CoreCleanEditText username;
    //用户登录验证码
    private CoreCleanEditText usercode;
    //登录验证码按钮
    private Button usercodebutton;
    //用户登录密码
    private CoreCleanEditText userpass;
    //密码显示或隐藏转换按钮
    private ImageView userpassbutton;
    //是否显示登录密码标示
    private boolean userPassDisplayflags = false;
    //提交绑定按钮
    private Button btn_logo;
    //验证码倒计时
    private TimeCount time;

    /**
     * Hold the latest prompt from each field check so ToastHide can dismiss them before the next
     * validation. Each is null until its check first runs, and each check replaces its prompt with
     * a new one.
     */
    private LoginFloatToast usernameFloatToast;
    private LoginFloatToast usercodeFloatToast;
    private LoginFloatToast userpassFloatToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setup_binding_password);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views, hints and listeners are set on every start, so they are applied again after the
        // screen returns to the foreground. initView must come first because the others use its
        // fields.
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
        personal_titlebar_other.setVisibility(View.INVISIBLE);
        personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
        personal_titlebar_next.setVisibility(View.GONE);

        username = (CoreCleanEditText) findViewById(R.id.username);
        usercode = (CoreCleanEditText) findViewById(R.id.usercode);
        usercodebutton = (Button) findViewById(R.id.usercodebutton);
        userpass = (CoreCleanEditText) findViewById(R.id.userpass);
        userpassbutton = (ImageView) findViewById(R.id.userpassbutton);
        btn_logo = (Button) findViewById(R.id.btn_logo);
    }

    @Override
    public void initData() {
        titlebar_text.setText(R.string.personal_activity_setup_binding_add_passwrod_title);
        username.setHint(R.string.personal_activity_setup_binding_add_username);
        usercode.setHint(R.string.personal_activity_setup_binding_add_usercode);
        userpass.setHint(R.string.personal_activity_setup_binding_add_userpass);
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
        //用户名焦点监听
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon appears only while the field has focus and holds text, and it is
                // hidden as soon as focus leaves.
                if (hasFocus) {
                    username.setClearIconVisible(username.getText().length() > 0);
                } else {
                    username.setClearIconVisible(false);
                }
            }
        });
        //验证码焦点监听
        usercode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    usercode.setClearIconVisible(usercode.getText().length() > 0);
                } else {
                    usercode.setClearIconVisible(false);
                }
            }
        });
        //获取验证码
        usercodebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prompts left by an earlier check are dismissed before validating again.
                ToastHide();
                if (CheckUserName(username)) {
                    // A new countdown is created and started before the request is sent. If the
                    // request fails, the code handler ends it early so the button can be pressed
                    // again.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    ConnectUtil.sharedInstance().checkPhoneNumber(username.getText().toString(), UserCodeRequeset);
                }
            }
        });
        //密码焦点监听
        userpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userpass.setClearIconVisible(userpass.getText().length() > 0);
                } else {
                    userpass.setClearIconVisible(false);
                }
            }
        });
        //输入框事件监听
        userpass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the field is emptied, the toggle is hidden and the field is forced back to
                // masked input with the flag reset. As a result, a new password always starts
                // hidden.
                if (s.length() > 0) {
                    userpassbutton.setVisibility(View.VISIBLE);
                } else {
                    userpassbutton.setVisibility(View.GONE);
                    //修改按钮状态
                    userpassbutton.setImageResource(R.drawable.denglu_xtb4);
                    //修改输入框显示方式
                    userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //修改密码显示状态
                    userPassDisplayflags = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //显示密码
        userpassbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag picks the direction. When false, the field switches to plain text with
                // the denglu_xtb4_1 image. When true, it goes back to masked input with
                // denglu_xtb4.
                if (!userPassDisplayflags) {
                    //修改按钮状态
                    userpassbutton.setImageResource(R.drawable.denglu_xtb4_1);
                    //修改输入框显示方式
                    userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    //修改密码显示状态
                    userPassDisplayflags = true;
                } else {
                    //修改按钮状态
                    userpassbutton.setImageResource(R.drawable.denglu_xtb4);
                    //修改输入框显示方式
                    userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //修改密码显示状态
                    userPassDisplayflags = false;
                }
            }
        });
        btn_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHide();
                // The checks short-circuit, so only the first failing field shows a prompt. For
                // example, with a valid number but an empty code, the password is never checked.
                if (CheckUserName(username) && CheckUserCode(usercode) && CheckUserPass(userpass)) {
                    // The number is kept here because the success handler runs later and writes it
                    // to the cache.
                    newmobile = username.getText().toString();
                    // The cached uid must parse as an int, or parseInt throws
                    // NumberFormatException before any request is sent. The call passes null, the
                    // constant 1, the number, password, code and access token, and
                    // UserAddMobileRequeset receives the outcome.
                    ConnectUtil.sharedInstance().UserEditMobile(null,
                            Integer.parseInt(CacheDataSetUser.sharedInstance(PersonalSetupBindingAddMobleActivity.this).getUid()),
                            1,
                            username.getText().toString(),
                            userpass.getText().toString(),
                            usercode.getText().toString(),
                            CacheDataSetUser.sharedInstance(PersonalSetupBindingAddMobleActivity.this).getAccessToken(),
                            UserAddMobileRequeset);

                }
            }
        });
    }

    /**
     * Hides whichever field prompts exist, skipping those still null because their check has not
     * run yet.
     */
    private void ToastHide() {
        if (usernameFloatToast != null) {
            usernameFloatToast.hide();
        }
        if (usercodeFloatToast != null) {
            usercodeFloatToast.hide();
        }
        if (userpassFloatToast != null) {
            userpassFloatToast.hide();
        }
    }


    /**
     * **************************************************************
     * 验证码 Handle部分
     */
    @SuppressLint("HandlerLeak")
    private Handler UserCodeRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than RequestSuccess is a server status code. Success needs no action
            // here, since the countdown simply keeps running.
            if (msg.what != RequestSuccess) {
                if (time != null) {
                    // onFinish is called directly to restore the button's text, colours and
                    // clickability, and cancel then stops any further ticks.
                    time.onFinish();
                    time.cancel();
                }
                String errorinfo;
                // The status code is looked up in LIST_ERROR_INFO, and a generic network message
                // is used when the code has no entry.
                if (AppServerConstant.LIST_ERROR_INFO.get(msg.what) != null)
                    errorinfo = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                else
                    errorinfo = "网络出现了点小问题哦，请重试！";
                ToastTools.showLongToast(PersonalSetupBindingAddMobleActivity.this, errorinfo);
            }
        }
    };
    /**
     * Relays the outcome of the code request to UserCodeRequestHandler. For status 10006 it only
     * calls TokenUtil.createToken and posts nothing, so no toast appears and the countdown keeps
     * running.
     */
    private RequestCallBack UserCodeRequeset = new RequestCallBack() {

        @Override
        public void requestError(int statusCode, String content) {

            if (statusCode == 10006) {
                TokenUtil.createToken(PersonalSetupBindingAddMobleActivity.this);
            } else {
                // Posting a Message moves the UI work onto the Handler's thread. That thread is
                // the main thread, because the no-argument Handler binds to the Looper of the
                // thread that constructs the activity.
                Message message = new Message();
                message.what = statusCode;
                message.obj = content;
                if (UserCodeRequestHandler != null) {
                    UserCodeRequestHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void requestsuccess(Object object) {
            Message message = new Message();
            message.what = RequestSuccess;
            message.obj = object;
            if (UserCodeRequestHandler != null) {
                UserCodeRequestHandler.sendMessage(message);
            }
        }
    };

    /**
     * **************************************************************
     * 提交绑定 Handle部分
     */
    @SuppressLint("HandlerLeak")
    private Handler UserAddMobileRequesetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On success, the new number replaces both the login username and the bound number in
            // the cache. Result 200 then tells the calling screen to reload before this screen
            // closes.
            if (msg.what == RequestSuccess) {
                CacheDataSetUser.sharedInstance(PersonalSetupBindingAddMobleActivity.this).setLoginUsername(newmobile);
                CacheDataSetUser.sharedInstance(PersonalSetupBindingAddMobleActivity.this).setMobileNum(newmobile);
                ToastTools.showLongToast(PersonalSetupBindingAddMobleActivity.this, "绑定成功");
                PersonalSetupBindingAddMobleActivity.this.setResult(200);
                finish();
                //activity切换动画
                overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            } else {
                String errorinfo;
                if (AppServerConstant.LIST_ERROR_INFO.get(msg.what) != null)
                    errorinfo = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                else
                    errorinfo = "网络出现了点小问题哦，请重试！";
                // Failures leave the screen open with the fields intact, so the user can correct
                // them and submit again.
                ToastTools.showLongToast(PersonalSetupBindingAddMobleActivity.this, errorinfo);
            }
        }
    };
    /**
     * Works the same way as UserCodeRequeset but feeds the submit handler. Status 10006 again
     * triggers only TokenUtil.createToken and shows nothing.
     */
    private RequestCallBack UserAddMobileRequeset = new RequestCallBack() {

        @Override
        public void requestError(int statusCode, String content) {

            if (statusCode == 10006) {
                TokenUtil.createToken(PersonalSetupBindingAddMobleActivity.this);
            } else {
                Message message = new Message();
                message.what = statusCode;
                message.obj = content;
                if (UserAddMobileRequesetHandler != null) {
                    UserAddMobileRequesetHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void requestsuccess(Object object) {
            Message message = new Message();
            message.what = RequestSuccess;
            message.obj = object;
            if (UserAddMobileRequesetHandler != null) {
                UserAddMobileRequesetHandler.sendMessage(message);
            }
        }
    };
    /**
     * The what value meaning success. Server status codes share the same field, so a status of 0
     * would be read as success.
     */
    private final int RequestSuccess = 0;

    /**
     * Measures only the number field's length. A length of 0 shows an enter-number prompt, 1 to 10
     * shows a wrong-length prompt, and 11 or more passes, so 12 digits are accepted too. The view
     * argument serves only as the prompt's anchor.
     */
    private boolean CheckUserName(View view) {
        usernameFloatToast = new LoginFloatToast(PersonalSetupBindingAddMobleActivity.this);
        if (username.length() == 0) {
            usernameFloatToast.makeText(view, "请输入你的手机号", Toast.LENGTH_LONG);
            usernameFloatToast.show();
            return false;
        } else {
            if (username.length() < 11) {
                usernameFloatToast.makeText(view, "你输入的手机号位数不正确", Toast.LENGTH_LONG);
                usernameFloatToast.show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Written when a valid submit is sent and read when the success message arrives.
     */
    private String newmobile;

    /**
     * Passes any non-empty code; its content is left for the server to judge.
     */
    private boolean CheckUserCode(View view) {
        usercodeFloatToast = new LoginFloatToast(PersonalSetupBindingAddMobleActivity.this);
        if (usercode.length() == 0) {
            usercodeFloatToast.makeText(view, "请输入你收到的验证码", Toast.LENGTH_LONG);
            usercodeFloatToast.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts 6 to 12 characters inclusive, so lengths 5 and 13 fail while 6 and 12 pass.
     */
    private boolean CheckUserPass(View view) {
        userpassFloatToast = new LoginFloatToast(PersonalSetupBindingAddMobleActivity.this);
        if (userpass.length() < 6 || userpass.length() > 12) {
            userpassFloatToast.makeText(view, "请输入你的6~12位密码", Toast.LENGTH_LONG);
            userpassFloatToast.show();
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void uninit() {

    }

    //验证码倒计时的方法类
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Puts the button back into its clickable state. The code handler also calls this directly
         * when a request fails, before cancelling the timer.
         */
        @Override
        public void onFinish() {
            usercodebutton.setText("重新验证");
            usercodebutton.setClickable(true);
            //设置按钮完成时Button的背景色
            usercodebutton.setBackgroundResource(R.drawable.registrat_code_button_background_nomal);
            //设置验证完成时Button的字体颜色
            usercodebutton.setTextColor(Color.rgb(61, 226, 187));
        }

        /**
         * Runs about once per second, keeping the button grey and unclickable. It shows the whole
         * seconds left using integer division, so 45300 ms displays as 45s.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //设置按钮未完成时记时的背景色
            usercodebutton.setBackgroundResource(R.drawable.registrat_code_button_background_focus);
            //设置验证中时Button的字体颜色
            usercodebutton.setTextColor(Color.rgb(152, 152, 152));
            //设置按钮为灰色，这时是不允许点击的
            usercodebutton.setClickable(false);
            //显示剩余秒数
            usercodebutton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
