/*
 * Resets a forgotten password: the user enters a phone number, requests an SMS code, then submits
 * the code with a new password. Each button click first hides old tips, then checks the fields
 * with the Check methods, which show floating tips, and only calls ConnectUtil when the checks
 * pass. Network callbacks turn each result into a Message for a Handler. The Handlers show toasts,
 * and on reset success they store the new password in the user cache and close the screen. The
 * TimeCount countdown holds the state of the code button, and the code error path restores that
 * button.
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

/**
 * 功能：忘记密码页面
 */
public class PersonalSetupBindingPasswrodForgetActivity extends BritenorBaseActivity
{

    // 定义控件变量
    private CoreTextView titlebar_text;

    /**
     * Back arrow in the title bar; its click listener finishes the screen with the closing
     * animation.
     */
    private ImageView titlebar_back;

    /**
     * Set INVISIBLE in initView, so it stays hidden but keeps its space in the title bar.
     */
    private ImageView personal_titlebar_other;

    /**
     * Set GONE in initView, so it is hidden and takes no layout space.
     */
    private CoreTextView personal_titlebar_next;

    /**
     * Phone number field; CheckUserName accepts it when it has at least 11 characters.
     */
    private CoreCleanEditText username;

    /**
     * SMS code field; CheckUserCode only requires it to be non-empty.
     */
    private CoreCleanEditText usercode;

    /**
     * Code request button; while a countdown runs, TimeCount disables it and shows the seconds
     * left.
     */
    private Button usercodebutton;

    /**
     * New password field; CheckUserPass accepts 6 to 12 characters inclusive.
     */
    private CoreCleanEditText userpass;

    /**
     * Show/hide toggle for the password; the text watcher shows it only while the password field
     * has text.
     */
    private ImageView userpassbutton;

    /**
     * Submit button that sends phone, new password and code to the reset request.
     */
    private Button btn_logo;

    // 浮动提示框
    private LoginFloatToast usernameFloatToast;

    /**
     * Like the phone tip, each check replaces this with a new instance, and ToastHide hides only
     * the latest one.
     */
    private LoginFloatToast usercodeFloatToast;

    private LoginFloatToast userpassFloatToast;

    // 密码显示标志
    private boolean userPassDisplayflags = false;

    // 新密码
    private String newpass;

    // 定义Handler处理不同的任务
    /**
     * 成功
     */
    private final int RequestSuccess = 0;

    // 短信验证
    private TimeCount time;

    // 定义网络请求
    /**
     * 获取短信验证码请求
     */
    private RequestCallBack UserCodeRequeset = new RequestCallBack()
    {
        // Posts a message with what 0 and the response object; the code handler does nothing on
        // success, so the countdown keeps running.
        @Override
        public void requestsuccess(Object obj)
        {
            Message msg = new Message();
            msg.what = RequestSuccess;
            msg.obj = obj;
            if (UserCodeRequestHandler != null)
            {
                UserCodeRequestHandler.sendMessage(msg);
            }
        }

        // Code 10006 only calls TokenUtil.createToken and posts nothing, so no toast appears and
        // the countdown is left running. Any other code becomes the message's what, so the handler
        // can look up its text.
        @Override
        public void requestError(int errorCode, String errorMsg)
        {
            if (errorCode == 10006)
            {
                // 重新授权登录
                TokenUtil.createToken(PersonalSetupBindingPasswrodForgetActivity.this);
            }
            else
            {
                Message msg = new Message();
                msg.what = errorCode;
                msg.obj = errorMsg;
                if (UserCodeRequestHandler != null)
                {
                    UserCodeRequestHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * 处理短信验证结果
     */
    @SuppressLint("HandlerLeak")
    private Handler UserCodeRequestHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case RequestSuccess:
                {

                    break;
                }
                default:
                {
                    // 取消定时器提示语改变
                    if (time != null)
                    {
                        // Calling onFinish by hand makes the button clickable again and sets its
                        // text to "重新验证" right away. Cancel then stops further ticks, which would
                        // otherwise disable the button again.
                        time.onFinish();
                        time.cancel();
                    }
                    // Looks up the error text by the server code in LIST_ERROR_INFO. A code with
                    // no entry gets the generic retry message.
                    String errorInfo = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                    if (errorInfo == null)
                    {
                        errorInfo = "网络出现了点小问题哦，请重试！";
                    }
                    ToastTools.showLongToast(PersonalSetupBindingPasswrodForgetActivity.this, errorInfo);
                    break;
                }
            }
        };
    };

    /*--------------------找回密码--------------------*/

    /**
     * 找回密码请求
     */
    private RequestCallBack UserRetrieveRequeset = new RequestCallBack()
    {
        @Override
        public void requestsuccess(Object obj)
        {
            Message msg = new Message();
            msg.what = RequestSuccess;
            msg.obj = obj;
            if (UserRetrieveRequestHandler != null)
            {
                UserRetrieveRequestHandler.sendMessage(msg);
            }
        }

        @Override
        public void requestError(int errorCode, String errorMsg)
        {
            // Handled the same way as the code request: 10006 re-creates the token silently, and
            // any other code is posted for the result handler.
            if (errorCode == 10006)
            {
                // 重新授权登录
                TokenUtil.createToken(PersonalSetupBindingPasswrodForgetActivity.this);
            }
            else
            {
                Message msg = new Message();
                msg.what = errorCode;
                msg.obj = errorMsg;
                if (UserRetrieveRequestHandler != null)
                {
                    UserRetrieveRequestHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * 处理找回密码结果
     */
    @SuppressLint("HandlerLeak")
    private Handler UserRetrieveRequestHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Caches newpass as the login password. newpass was captured at submit time, so it
                // is the value that was sent. A toast confirms the change, and the screen closes
                // with the same animation as the back button.
                case RequestSuccess:
                {
                    // 将新密码存入缓存中
                    CacheDataSetUser.sharedInstance(PersonalSetupBindingPasswrodForgetActivity.this).setLoginuserpass(newpass);
                    ToastTools.showLongToast(PersonalSetupBindingPasswrodForgetActivity.this, "密码修改成功");
                    finish();
                    PersonalSetupBindingPasswrodForgetActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
                    break;
                }
                default:
                {
                    // No countdown belongs to this request, so the error path only shows the
                    // looked-up or generic message.
                    String errorInfo = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                    if (errorInfo == null)
                    {
                        errorInfo = "网络出现了点小问题哦，请重试！";
                    }
                    ToastTools.showLongToast(PersonalSetupBindingPasswrodForgetActivity.this, errorInfo);
                    break;
                }
            }
        };
    };

    /*--------------------找回密码--------------------*/

    /*----------------生命周期-------------*/

    /**
     * 功能：初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Only the layout is set here; views are found and listeners attached in onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setup_binding_password);
    }

    @Override
    protected void onStart()
    {
        // The three init steps run on every onStart, so they run again each time the screen comes
        // back to the foreground after onRestart, not just once.
        super.onStart();
        // 初始化所有的UI控件
        initView();

        // 初始化数据
        initData();

        // 初始化控件的所有事件
        initEvent();
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /*----------------初始化界面-------------*/

    /**
     * 初始化所有的UI控件
     */
    @Override
    public void initView()
    {
        titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
        // INVISIBLE keeps the icon's space, while GONE on the next view removes it from the
        // layout.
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

    /**
     * 初始化数据
     */
    @Override
    public void initData()
    {
        // Title and input hints come from string resources, so initData runs after initView has
        // bound these views.
        titlebar_text.setText(R.string.personal_activity_setup_binding_forget_passwrod_title);
        username.setHint(R.string.personal_activity_setup_binding_forget_username);
        usercode.setHint(R.string.personal_activity_setup_binding_forget_usercode);
        userpass.setHint(R.string.personal_activity_setup_binding_forget_userpass);
    }

    /*----------------事件-------------*/

    /**
     * 初始化控件的所有事件
     */
    @Override
    public void initEvent()
    {
        // 点击返回到上一个界面
        titlebar_back.setOnClickListener(new View.OnClickListener()
        {
            // Finishes the screen, then applies the closing animation pair that is also used after
            // a successful reset.
            @Override
            public void onClick(View arg0)
            {
                // 返回上一级界面
                PersonalSetupBindingPasswrodForgetActivity.this.finish();
                PersonalSetupBindingPasswrodForgetActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            }
        });

        // 用户名焦点改变监听器
        username.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            // The clear icon shows only while the field has focus and holds text; losing focus
            // always hides it. The code and password fields use the same rule.
            @Override
            public void onFocusChange(View arg0, boolean hasFocus)
            {
                if (hasFocus)
                {
                    username.setClearIconVisible(username.getText().length() > 0);
                }
                else
                {
                    username.setClearIconVisible(false);
                }
            }
        });

        // 用户验证焦点改变监听器
        usercode.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus)
            {
                if (hasFocus)
                {
                    usercode.setClearIconVisible(usercode.getText().length() > 0);
                }
                else
                {
                    usercode.setClearIconVisible(false);
                }
            }
        });

        // 用户验证点击
        usercodebutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Hides tips from an earlier attempt before the new check shows its own.
                ToastHide();
                // Only a passing phone check starts the 60000 ms countdown with 1000 ms ticks and
                // sends the code request. While the countdown runs, onTick keeps the button
                // unclickable, so the request cannot be sent again until onFinish.
                if (CheckUserName(username))
                {
                    // 启动倒数计时器
                    time = new TimeCount(60000, 1000);
                    time.start();

                    // 请求服务器
                    ConnectUtil.sharedInstance().getCheckCode(
                            null,
                            username.getText().toString(),
                            UserCodeRequeset);
                }
            }
        });

        // 密码焦点改变监听器
        userpass.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus)
            {
                if (hasFocus)
                {
                    userpass.setClearIconVisible(userpass.getText().length() > 0);
                }
                else
                {
                    userpass.setClearIconVisible(false);
                }
            }
        });

        // 密码改变的监听器
        userpass.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // Clearing the field hides the toggle and masks the text again, with the flag
                // reset to false. The next text typed therefore starts hidden, whatever state the
                // toggle had before.
                if (charSequence.length() > 0)
                {
                    userpassbutton.setVisibility(View.VISIBLE);
                }
                else
                {
                    userpassbutton.setVisibility(View.GONE);
                    userpassbutton.setImageResource(R.drawable.denglu_xtb4);
                    userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    userPassDisplayflags = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        // 密码显示隐藏监听器
        userpassbutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The flag holds the current state. False switches to plain TYPE_CLASS_TEXT with
                // the open-eye icon; true restores the masked password type and icon.
                if (!userPassDisplayflags)
                {
                    userpassbutton.setImageResource(R.drawable.denglu_xtb4_1);
                    userpass.setInputType(InputType.TYPE_CLASS_TEXT);
                    userPassDisplayflags = true;
                }
                else
                {
                    userpassbutton.setImageResource(R.drawable.denglu_xtb4);
                    userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    userPassDisplayflags = false;
                }
            }
        });

        // 确定按钮点击完成往服务器传送数据
        btn_logo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ToastHide();
                // The && operator stops at the first failed check, so only that field's tip
                // appears. For example, a valid phone with an empty code shows only the code tip,
                // and the password is not checked. On success the password is copied to newpass
                // before the request so the success handler can cache it.
                if (CheckUserName(username) && CheckUserCode(usercode) && CheckUserPass(userpass))
                {
                    // 将新密码记录
                    newpass = userpass.getText().toString();

                    // 向服务器请求
                    ConnectUtil.sharedInstance().resetPassword(
                            null,
                            username.getText().toString(),
                            userpass.getText().toString(),
                            usercode.getText().toString(),
                            UserRetrieveRequeset);
                }
            }
        });

    }

    /*----------------必要方法----------*/

    /**
     * 隐藏所有的Toast防止多次触发事件
     */
    private void ToastHide()
    {
        // 手机号
        if (usernameFloatToast != null)
        {
            // Each tip is null until its Check method has run once, hence the checks before hide.
            usernameFloatToast.hide();
        }
        // 验证码
        if (usercodeFloatToast != null)
        {
            usercodeFloatToast.hide();
        }
        // 用户密码
        if (userpassFloatToast != null)
        {
            userpassFloatToast.hide();
        }
    }

    /**
     * 描述：检查手机号码是否正确
     */
    private boolean CheckUserName(View view)
    {
        // A new tip is built on every call and replaces the field, so ToastHide can reach the
        // latest one. The length is read from the username field; the view argument is only the
        // tip's anchor.
        usernameFloatToast = new LoginFloatToast(this);
        boolean result = false;
        // Empty input asks for the number, and 1 to 10 characters reports a wrong length. For
        // example, "1380013" has 7 characters and fails. Eleven or more characters pass, because
        // no upper bound or digit check is made.
        if (username.length() == 0)
        {
            usernameFloatToast.makeText(view, "请输入你的手机号", Toast.LENGTH_LONG);
            usernameFloatToast.show();
        }
        else if (username.length() < 11)
        {
            usernameFloatToast.makeText(view, "你输入的手机号位数不正确", Toast.LENGTH_LONG);
            usernameFloatToast.show();
        }
        else
        {
            result = true;
        }
        return result;
    }

    /**
     * 描述：检查验证码是否已填写
     */
    private boolean CheckUserCode(View view)
    {
        usercodeFloatToast = new LoginFloatToast(this);
        // The result starts true and only an empty code flips it, so any non-empty text passes.
        boolean result = true;
        if (usercode.length() == 0)
        {
            usercodeFloatToast.makeText(view, "请输入你收到的验证码", Toast.LENGTH_LONG);
            usercodeFloatToast.show();
            result = false;
        }
        return result;
    }

    /**
     * 描述：检查密码是否正确
     */
    private boolean CheckUserPass(View view)
    {
        userpassFloatToast = new LoginFloatToast(this);
        boolean result = true;
        // Fails outside 6 to 12 characters inclusive. For example, 5 characters fails, while 6 and
        // 12 both pass.
        if (userpass.length() < 6 || userpass.length() > 12)
        {
            userpassFloatToast.makeText(view, "请输入你的6~12位密码", Toast.LENGTH_LONG);
            userpassFloatToast.show();
            result = false;
        }
        return result;
    }

    /**
     * Nothing is released here.
     */
    @Override
    public void uninit()
    {

    }

    /*----------------定时执行器--------*/

    private class TimeCount extends CountDownTimer
    {
        /**
         * Passes the total duration and tick interval unchanged to CountDownTimer; the click
         * handler uses 60000 and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs when the countdown ends and also when the code error handler calls it directly. It
         * makes the button clickable and restores its normal background and teal text.
         */
        @Override
        public void onFinish()
        {
            // 计时完毕时触发
            usercodebutton.setText("重新验证");
            usercodebutton.setClickable(true);
            usercodebutton.setBackgroundResource(R.drawable.registrat_code_button_background_nomal);
            usercodebutton.setTextColor(Color.rgb(61, 226, 187));
        }

        /**
         * Each tick sets the pressed background and grey text and makes the button unclickable,
         * which blocks repeat code requests.
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            // 计时过程显示
            usercodebutton.setBackgroundResource(R.drawable.registrat_code_button_background_focus);
            usercodebutton.setTextColor(Color.rgb(152, 152, 152));
            usercodebutton.setClickable(false);
            // Integer division drops the fraction: 42,700 ms left shows "42s".
            usercodebutton.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
