/*
 * Splash screen that decides where the app goes on launch. On the first run it adds a home-screen
 * shortcut if one is missing, clears the first-start flag and, after 3 seconds, opens
 * GuidanceActivity. On later runs it either schedules LoginActivity or tries a silent login, using
 * stored credentials or a cached openId. The login reply comes back through handler: success saves
 * the user data and opens IndexActivtiy, and any failure falls back to the delayed login screen.
 * The intent field is shared by the two scheduling helpers and the handler, which reads it when
 * the timer message arrives.
 */
package com.britenor.xxz.activity.login;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.main.IndexActivtiy;
import com.britenor.xxz.entity.login.UserLoginEntity;
import com.britenor.xxz.utils.ShortCutUtils;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends BaseActivity {
    /**
     * Destination set by startupLoginActivity or startupGuidanceActivity and read by the handler
     * when message 10001 arrives; it stays null until one of them runs.
     */
    private Intent intent = null;
    /**
     * Values compared against the cached lastLoginType to pick the third-party login endpoint.
     */
    private final String LOGIN_BY_WECHAT = "login_by_wechat";
    private final String LOGIN_BY_WEIBO = "login_by_weibo";
    private final String LOGIN_BY_QQ = "login_by_qq";
    /**
     * Built while the activity is constructed on the UI thread, so timer messages and request
     * replies posted here run on the main thread, where activities may be started.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 10001 is sent only by the two timer tasks below; this branch starts whichever intent
            // they stored and finishes the splash so Back does not return to it.
            if (msg.what == 10001) {
                startActivity(intent);
                StartupActivity.this.finish();
                overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
            } else if (msg.what == 200) {
                UserLoginEntity entity = (UserLoginEntity) msg.obj;
                if (entity.getErrCode() == 0) {
                    LoginTesting.LoginSaveUserInfo(StartupActivity.this, entity.getResult().getData());
                    Intent intentIndex = new Intent(StartupActivity.this,
                            IndexActivtiy.class);
                    startActivity(intentIndex);
                    StartupActivity.this.finish();
                    overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                } else {
                    startupLoginActivity();
                }
            } else {
                // Every other what value is treated as a request failure: it is looked up in
                // ServerConstant.HTTP_ERROR_INFO_MAP for the log text, a fixed text is used when
                // the code has no entry, and the login screen is still scheduled.
                Toast.makeText(getApplicationContext(),
                        "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!",
                        Toast.LENGTH_LONG).show();
                String error = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);
                if (error == null) {
                    error = "未知异常";
                }
                startupLoginActivity();
                Log.e("xxz_logger error", error);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_startup);

        // Points GlobalCacheInit at a subdirectory of the app cache directory; this runs on every
        // launch, whether or not it is the first run.
        GlobalCacheInit.Set(getCacheDir().getPath() + "/" + "BritenorHttpImageCache");
        // A missing SD card only produces a warning; startup continues either way.
        if (!SystemInfo.getSD()) {
            Toast.makeText(StartupActivity.this,
                    "SD卡不可用，请检查SD卡是否存在或者有没有插好！", Toast.LENGTH_LONG).show();
        }
        // 开启程序首先判断是否为第一次启动
        SharedPreferences preferences = getSharedPreferences("sharendpregrences",
                Context.MODE_PRIVATE);
        //获取存储的xml中是否为第一次启动的值，由于是第一次使用，所以此处为true
        boolean isFirstStartup = preferences.getBoolean("isFirstStartup", true);

        // A missing key reads as true, so only a fresh install, or one whose preferences were
        // cleared, takes this branch.
        if (isFirstStartup) {
            // 如果在本程序首次使用时，生成快捷方式。
            if (!ShortCutUtils.hasShortcut(StartupActivity.this)) {
                ShortCutUtils.addShortCut(StartupActivity.this, getString(R.string.app_name), R.drawable.app_logo, StartupActivity.class);
            }
            // False is written with the synchronous commit before guidance is scheduled, so every
            // later launch takes the login path even if the process dies during the 3-second
            // delay.
            SharedPreferences.Editor editor = preferences.edit();
            //存入键值对，第一次启动赋值为false
            editor.putBoolean("isFirstStartup", false);
            //提交
            editor.commit();
            startupGuidanceActivity();
        } else {

            // Without a saved login the form is shown after 3 seconds; otherwise a silent login is
            // attempted, and no timer runs until the reply reaches handler.
            if (!LoginTesting.LoginCheck(this)) {
                startupLoginActivity();
            } else {
                String url = Url.url("http://api.app-service.example/Api/Index/login.html", this);
                String userName = LoginTesting.getTextUserName(this);
                String userPass = LoginTesting.getTextUserPass(this);
                String LoginType = LoginTesting.getCache(this, "lastLoginType");
                // An empty or missing username or password is taken to mean a third-party login,
                // so only the cached openId is posted, to the endpoint matching lastLoginType.
                if (userName == null || "".equals(userName) || userPass == null || "".equals(userPass)) {
                    if (LoginType != null) {
                        // A type matching none of the three cases leaves url at the password-login
                        // address, and the openId is still posted there.
                        switch (LoginType) {
                            case LOGIN_BY_WECHAT:
                                url = Url.url("http://api.app-service.example/Api/OAuth/wechat.html", this);
                                break;
                            case LOGIN_BY_WEIBO:
                                url = Url.url("http://api.app-service.example/Api/OAuth/weibo.html", this);
                                break;
                            case LOGIN_BY_QQ:
                                url = Url.url("http://api.app-service.example/Api/OAuth/qq.html", this);
                                break;
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("openId", LoginTesting.getCache(this, "openId"));
                        // The form is posted as UTF-8 with handler as the receiver, so the reply
                        // lands in the 200 or error branches above.
                        HttpRequest<UserLoginEntity> http = new HttpRequest<UserLoginEntity>(this, "POST", map, "utf-8", handler, false, UserLoginEntity.class);
                        http.execute(url);
                    }
                } else {
                    // Password path: username and password are posted to the login URL, and the
                    // reply is handled by the same branches as the openId path.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userName", userName);
                    map.put("userPass", userPass);
                    HttpRequest<UserLoginEntity> http = new HttpRequest<UserLoginEntity>(this, "POST", map, "utf-8", handler, false, UserLoginEntity.class);
                    http.execute(url);
                }

            }
        }
    }

    @Override
    public void onStart() {
        Log.d("xxz_logger", "in StartupActivity onStart");
        super.onStart();
    }

    @Override
    public void onRestart() {
        Log.d("xxz_logger", "in StartupActivity onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        Log.d("xxz_logger", "in StartupActivity onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("xxz_logger", "in StartupActivity onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("xxz_logger", "in StartupActivity onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("xxz_logger", "in StartupActivity onDestroy");
        super.onDestroy();
        this.setContentView(R.layout.layout_null);
    }

    /**
     * Stores the LoginActivity intent and posts message 10001 after 3000 ms; the Timer thread only
     * sends the message, and the handler does the navigation on the main thread.
     */
    private void startupLoginActivity() {
        intent = new Intent(this, LoginActivity.class);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 10001;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 3000);
    }

    // 首次启动页面
    private void startupGuidanceActivity() {
        // Same delayed hand-off as startupLoginActivity but aimed at GuidanceActivity; in this
        // class it is called only from the first-run branch.
        intent = new Intent(this, GuidanceActivity.class);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 10001;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 3000);
    }

    /**
     * Asks ActivityManager for at most 100 running services and returns true when one's class name
     * equals className exactly; an empty list returns false at once.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        Log.d("xxz_logger", "in StartupActivity isServiceRunning");
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);

        if (serviceList.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < serviceList.size(); i++) {
                // Logs each service checked, up to and including the match.
                Log.d("xxz_logger", ("service name:" + serviceList.get(i).service.getClassName()));
                if (serviceList.get(i).service.getClassName().equals(className)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
}
