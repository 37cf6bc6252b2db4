/*
 * Main screen that hosts four bottom tabs in one fragment container and can ask the server whether
 * a newer app version exists. A tab tap calls getTabHostEvent unless ClientConstant.UPDATE_IDE is
 * set or the tab is already current. In one transaction, getTabHostEvent resets all tab icons,
 * removes whichever fragment exists and puts a freshly built fragment for the chosen tab in the
 * container. The version check posts to respondHandler, which compares the installed versionCode
 * with the server's latest and minimum and shows an update dialog. Back must be pressed twice
 * within two seconds to broadcast a close request.
 */
package com.britenor.xxz.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.ClientConstant;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseFragmentActivity;
import com.britenor.xxz.common.dialog.DowloadDialog;
import com.britenor.xxz.activity.main.fragment.IndexFragment;
import com.britenor.xxz.activity.main.fragment.PersonalFragment;
import com.britenor.xxz.activity.main.fragment.StarFragment;
import com.britenor.xxz.activity.main.fragment.WelfareFragment;
import com.britenor.xxz.entity.personal.Versions;
import com.britenor.xxz.exception.personal.PersonalCenterException;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;

/**
 * 主页
 */
public class IndexActivtiy extends BaseFragmentActivity {
    /**
     * Clickable tab areas for indexes 0 to 3 in the order getTabHostEvent uses.
     */
    private View tab_index, tab_star, tab_welfare, tab_personal;// 主页底部客户端按下选项
    /**
     * TextView inside the most recent update dialog; it is reassigned each time getCheckverDialog
     * runs.
     */
    private TextView character;
    // 主页底部客户端显示图片
    private ImageView tab_index_image, tab_star_image, tab_welfare_image, tab_personal_image;
    /**
     * Index of the tab treated as current (0 index, 1 star, 2 welfare, 3 personal); a tap on that
     * same index is ignored.
     */
    private int ident = 0;// 主页底部客户端
    // 主页底部客户端的Fragment显示对象
    private IndexFragment index;
    /**
     * Of index, star, welfare and personal, at most one is non-null after a switch: the fragment
     * now in the container.
     */
    private StarFragment star;
    private WelfareFragment welfare;
    private PersonalFragment personal;
    private FragmentManager fragmentManager;// Fragment管理器
    /**
     * Rebuilt on every switch; getTabHostEventclarn relies on getTabHostEvent having begun it.
     */
    private FragmentTransaction transaction;// 用于对Fragment执行操作
    /**
     * Installed versionCode; it stays 0 until threadRequest reads it, and a value of 0 suppresses
     * every update dialog.
     */
    private int versionNum = 0;
    private String versionString = "";

    /**
     * Receives the version reply on the main thread; only what 200 is acted on, with a Versions
     * object in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler respondHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                Versions versions = (Versions) msg.obj;
                if (versions.getErrCode() == 0) {
                    if (versions != null) {
                        // versionNum is still 0 when reading the package info failed, and then no
                        // dialog is shown.
                        if (versionNum != 0) {
                            int versionNums = Integer.parseInt(versions.getResult().getData().getVersionNum());// 最新版本
                            // Both server values arrive as strings; a non-numeric value makes
                            // parseInt throw NumberFormatException here.
                            int versionMinimum = Integer.parseInt(versions.getResult().getData().getVersionMinimum());// 最小版本

                            // Example: installed 5, latest 8 and minimum 6 gives the forced dialog
                            // (type 2); installed 7 is below 8 but not below 6, so it gets the
                            // optional dialog (type 1); installed 8 or more gets type 3, the
                            // up-to-date message.
                            if ((versionNum < versionNums) && (versionNum < versionMinimum)) {
                                getCheckverDialog(2, versions.getResult().getData().getVersionDownLink());// 强制更新
                                // setText must follow getCheckverDialog, because that call assigns
                                // character from the newly inflated dialog layout; called first,
                                // it would write into the previous dialog's view or hit null.
                                character.setText(versions.getResult().getData().getVersionDec());// 修复内容

                            } else if (versionNum < versionNums) {
                                getCheckverDialog(1, versions.getResult().getData().getVersionDownLink());// 非强制更新
                                character.setText(versions.getResult().getData().getVersionDec());// 修复内容
                            } else {
                                getCheckverDialog(3, versions.getResult().getData().getVersionDownLink());

                            }
                        }
                    }
                } else if (versions.getErrCode() == 1) {

                } else {
                    versions.getErrCode();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which is the order Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // 初始化View
        initView();

        // 重设Content
        int TabInt = this.getIntent().getIntExtra("tab", 0);
        // The optional tab extra picks the first tab shown; without it the index tab (0) is used.
        getTabHostEvent(TabInt);
    }

    /**
     * Entry point for the version check; an exception from starting the request is printed rather
     * than shown.
     */
    private void ckeckVersion() {
        try {
            threadRequest();
        } catch (PersonalCenterException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the installed version first so respondHandler has it to compare, then posts the
     * request with no form fields. Errors reading the version are only printed, but a failure
     * starting the request is rethrown as PersonalCenterException with code 2.
     */
    private void threadRequest() throws PersonalCenterException {
        try {
            versionNum = getVersionName();
            versionString = getVersionString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new HttpRequest<Versions>(this, "POST", null, "utf-8", respondHandler, false, Versions.class)
                    .execute(Url.url("http://api.app-service.example/Api/AppProfile/lastVersion.html", this));
        } catch (Exception e) {
            throw new PersonalCenterException(e.getMessage(), 2);
        }
    }

    /**
     * 获取版本信息
     */
    private String getVersionString() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        String version;
        // Flags 0 ask only for the basic package info, which is enough for the version fields.
        packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        version = packInfo.versionName;
        return version;
    }

    /**
     * Returns the package's integer versionCode, the value compared with the server's version
     * numbers.
     */
    private int getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        int version;
        packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        version = packInfo.versionCode;
        return version;
    }

    /*
     * 显示版本更新对话框
     */
    @SuppressLint("InflateParams")
    private void getCheckverDialog(int position, final String url) {
        /**
         * 获取界面
         */
        LinearLayout personal_about_xxz_edit_name = (LinearLayout) LayoutInflater
                .from(this).inflate(R.layout.personal_about_xxz_checkver_dialog,
                        null);
        character = (TextView) personal_about_xxz_edit_name
                .findViewById(R.id.personal_about_xxz_dialog);
        /**
         * 获取style的效果
         */
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this,
                R.style.AlertDialog);
        /**
         * 从界面处加载样式
         */
        AlertDialog.Builder dialog = new AlertDialog.Builder(contextThemeWrapper);
        // Type 1 offers update or postpone, type 2 offers only the update button, and type 3 shows
        // a plain up-to-date message; any other value shows nothing.
        switch (position) {
            case 1:
                dialog.setView(personal_about_xxz_edit_name);
                dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download dialog is built with this activity as context and the
                        // server-supplied link.
                        DowloadDialog dowload = new DowloadDialog(IndexActivtiy.this, url);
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
            case 2:
                dialog.setView(personal_about_xxz_edit_name);
                dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DowloadDialog dowload = new DowloadDialog(IndexActivtiy.this, url);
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
            default:
                break;
        }

    }


    /**
     * Wires the four tabs. Each listener ignores a tap on the current tab, shows a wait message
     * while ClientConstant.UPDATE_IDE is true, and otherwise switches tabs and records the new
     * index.
     */
    private void initView() {
        // The manager must be set here, before onCreate's first getTabHostEvent call begins a
        // transaction on it.
        fragmentManager = getSupportFragmentManager();// 获取Fragment管理器
        tab_index = findViewById(R.id.activity_main_index_index);// 首頁
        tab_index_image = (ImageView) findViewById(R.id.activity_main_index_index_image);
        tab_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ident != 0) {
                    // While the flag is set the tap is refused and ident stays unchanged, so the
                    // same tab can be tapped again later.
                    if (ClientConstant.UPDATE_IDE) {
                        Toast.makeText(IndexActivtiy.this, "页面正在刷新，请稍后再点击。", Toast.LENGTH_LONG).show();
                    } else {
                        getTabHostEvent(0);
                        ident = 0;
                    }
                }
            }
        });
        tab_star = findViewById(R.id.activity_main_index_star);// 明星
        tab_star_image = (ImageView) findViewById(R.id.activity_main_index_star_image);
        tab_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ident != 1) {
                    if (ClientConstant.UPDATE_IDE) {
                        Toast.makeText(IndexActivtiy.this, "页面正在刷新，请稍后再点击。", Toast.LENGTH_LONG).show();
                    } else {
                        getTabHostEvent(1);
                        ident = 1;
                    }
                }
            }
        });
        tab_welfare = findViewById(R.id.activity_main_index_welfare);// 福利直聘
        tab_welfare_image = (ImageView) findViewById(R.id.activity_main_index_welfare_image);
        tab_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ident != 2) {
                    if (ClientConstant.UPDATE_IDE) {
                        Toast.makeText(IndexActivtiy.this, "页面正在刷新，请稍后再点击。", Toast.LENGTH_LONG).show();
                    } else {
                        getTabHostEvent(2);
                        ident = 2;
                    }
                }
            }
        });
        tab_personal = findViewById(R.id.activity_main_index_personal);// 个人
        tab_personal_image = (ImageView) findViewById(R.id.activity_main_index_personal_image);
        tab_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ident != 3) {
                    if (ClientConstant.UPDATE_IDE) {
                        Toast.makeText(IndexActivtiy.this, "页面正在刷新，请稍后再点击。", Toast.LENGTH_LONG).show();
                    } else {
                        getTabHostEvent(3);
                        ident = 3;
                    }
                }
            }
        });
    }

    /**
     * Clears the old state and then adds a new fragment for postion, so returning to a tab always
     * starts a fresh fragment instance. An index outside 0 to 3 commits only the removal, leaving
     * the container empty and no icon selected.
     */
    private void getTabHostEvent(int postion) {
        // Fragment显示
        transaction = fragmentManager.beginTransaction();// 开启一个事务
        // Must run after beginTransaction, because it queues its removals on transaction.
        getTabHostEventclarn();// 默认情况
        switch (postion) {
            case 0:
                index = new IndexFragment();
                tab_index_image.setImageResource(R.drawable.index_yes);
                transaction.replace(R.id.activity_main_fragment, index);
                break;
            case 1:
                star = new StarFragment();
                transaction.replace(R.id.activity_main_fragment, star);
                tab_star_image.setImageResource(R.drawable.star_yes);
                break;
            case 2:
                welfare = new WelfareFragment();
                transaction.replace(R.id.activity_main_fragment, welfare);
                tab_welfare_image.setImageResource(R.drawable.welfare_yes);
                break;
            case 3:
                personal = new PersonalFragment();
                transaction.replace(R.id.activity_main_fragment, personal);
                tab_personal_image.setImageResource(R.drawable.personal_yes);
                break;
            default:
                break;
        }
        if (transaction != null) {
            transaction.commit();
        }
    }

    /**
     * Sets all four icons to their unselected drawables and queues removal of any existing tab
     * fragment, nulling its field; the caller then selects one icon and commits.
     */
    private void getTabHostEventclarn() {

        tab_index_image.setImageResource(R.drawable.index_no);
        tab_star_image.setImageResource(R.drawable.star_no);
        tab_welfare_image.setImageResource(R.drawable.welfare_no);
        tab_personal_image.setImageResource(R.drawable.personal_no);
        if (index != null) {
            transaction.remove(index);
            index = null;
        }
        if (star != null) {
            transaction.remove(star);
            star = null;
        }
        if (welfare != null) {
            transaction.remove(welfare);
            welfare = null;
        }
        if (personal != null) {
            transaction.remove(personal);
            personal = null;
        }
    }

    /**
     * Time of the last Back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: a press at time t shows the hint and stores t; a second press at t+1500 ms
        // broadcasts CLOSE_ACTIVITY, while one at t+2500 ms only shows the hint again.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {

                // Closing is left to whatever receives the CLOSE_ACTIVITY broadcast; this activity
                // does not finish itself here.
                Intent intent = new Intent("CLOSE_ACTIVITY");
                this.sendBroadcast(intent);
            }
            // Back is consumed in both branches, so the default handling that would finish the
            // activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        Log.d("xxz_logger", "in IndexActivtiy onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d("xxz_logger", "in IndexActivtiy onStop");
        super.onStop();
    }
}
