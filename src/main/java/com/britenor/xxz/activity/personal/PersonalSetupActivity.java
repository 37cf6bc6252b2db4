/*
 * Builds the personal settings screen and wires each of its rows to an action. The layout is
 * inflated once in onCreate, but onStart runs initView, initData and initEvent in that order each
 * time the screen becomes visible, so views are looked up again and the cache size label is
 * recomputed every time. Most rows open a sub-screen with the reorder-to-front flag and a slide
 * animation; the shop row opens a web page through IntentUtil and the share row shows a dialog.
 * Cache clearing runs on a worker thread after a confirmation alert and reports back through the
 * main-thread Handler request, which shows a toast and, for the general cache, refreshes the size
 * label. Logout broadcasts a logout action, blanks the cached user info, opens the login screen
 * and finishes this one.
 */
package com.britenor.xxz.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.activity.login.entity.UserInfoEntity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupAboutActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupAddress;
import com.britenor.xxz.activity.personal.setup.PersonalSetupBindingActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupCollectionActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupFacebookActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupPrivacyActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupWelfareActivity;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.cache.DataCleanManager;
import com.britenor.xxz.common.dialog.LoginPromptDialog;
import com.britenor.xxz.common.dialog.ShareDialog;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.IntentUtil;

/***
 * 个人 - 设置 导航
 *
 */
public class PersonalSetupActivity extends BritenorActivity {
    /**
     * View fields are assigned only in initView, so they stay null until onStart has run; initData
     * and initEvent dereference them and must not run earlier.
     */
    private CoreTextView titlebar_text;
    private ImageView titlebar_back = null;
    private ImageView personal_titlebar_other;
    private CoreTextView personal_titlebar_next;
    private CoreTextView button_shop;
    private CoreTextView button_redy_welfare;
    private CoreTextView button_address;
    private CoreTextView button_collection;
    private CoreTextView button_privacy;
    private CoreTextView button_share;
    private CoreTextView button_edit;
    private CoreTextView button_clean_chat;
    private CoreTextView button_clean;
    private CoreTextView button_clean_number;
    private CoreTextView button_feedback;
    private CoreTextView button_about;
    private Button button_exit;

    /**
     * Size text from DataCleanManager; it starts empty and keeps its previous value if a later
     * size lookup throws.
     */
    private String CacheTotal = "";

    /**
     * Message codes read by request's switch; they must stay distinct. 200 means the general cache
     * was cleared, 300 the chat cache.
     */
    private final int REFRESH_CACHE = 200;
    private final int REFRESH_CACHE_CHAT = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; looking up views and attaching listeners happen in onStart.
        setContentView(R.layout.activity_personal_setup);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initView must come first because initData and initEvent both use the fields it fills;
        // running on every start also refreshes the cache size after returning from a sub-screen.
        initView();
        initData();
        initEvent();
    }

    /**
     * These lifecycle overrides only forward to the superclass.
     */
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
        // INVISIBLE hides the icon but keeps its space in the title bar, while GONE below removes
        // the text view from layout entirely.
        personal_titlebar_other.setVisibility(View.INVISIBLE);
        personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
        personal_titlebar_next.setVisibility(View.GONE);

        button_shop = (CoreTextView) findViewById(R.id.button_shop);
        button_redy_welfare = (CoreTextView) findViewById(R.id.button_redy_welfare);
        button_address = (CoreTextView) findViewById(R.id.button_address);
        button_collection = (CoreTextView) findViewById(R.id.button_collection);
        button_privacy = (CoreTextView) findViewById(R.id.button_privacy);
        button_share = (CoreTextView) findViewById(R.id.button_share);
        button_edit = (CoreTextView) findViewById(R.id.button_edit);
        button_clean_chat = (CoreTextView) findViewById(R.id.button_clean_chat);
        button_clean = (CoreTextView) findViewById(R.id.button_clean);
        button_clean_number = (CoreTextView) findViewById(R.id.button_clean_number);
        button_feedback = (CoreTextView) findViewById(R.id.button_feedback);
        button_about = (CoreTextView) findViewById(R.id.button_about);
        button_exit = (Button) findViewById(R.id.button_exit);
    }

    @Override
    public void uninit() {
    }

    @Override
    public void initData() {
        // Sets the title bar text from a string resource.
        titlebar_text.setText(R.string.personal_activity_setup);

        // getTotalCacheSize may throw; the exception is only printed, and CacheTotal then keeps
        // its earlier value, which is empty on the first call.
        try {
            CacheTotal = DataCleanManager.sharedInstance(this)
                    .getTotalCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-empty size is wrapped in parentheses, so "2.5MB" is shown as "(2.5MB)"; an empty
        // value falls back to fixed text without parentheses.
        if (!CacheTotal.equals("")) {
            button_clean_number.setText("(" + CacheTotal + ")");
        } else {
            button_clean_number.setText("0.00MB");
        }

    }

    @Override
    public void initEvent() {
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish so the closing animation
                // pair is used for this exit.
                finish();
                overridePendingTransition(R.anim.anim_activity_close_left,
                        R.anim.anim_activity_close_right);
            }
        });

        button_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop row opens a fixed web page through IntentUtil with the reorder-to-front
                // flag instead of starting a local activity.
                IntentUtil intentUtil = new IntentUtil(PersonalSetupActivity.this);
                intentUtil.Goto("http://wap.koudaitong.com/v2/showcase/feature?alias=3qe5ld38", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
            }
        });

        button_redy_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation row follows this pattern: REORDER_TO_FRONT brings an existing
                // instance of the target activity in the task forward instead of stacking a new
                // one, and the open animation pair is applied right after startActivity.
                Intent intent = new Intent(PersonalSetupActivity.this,
                        PersonalSetupWelfareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });

        button_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupActivity.this,
                        PersonalSetupAddress.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });

        button_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupActivity.this,
                        PersonalSetupCollectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });

        button_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupActivity.this,
                        PersonalSetupPrivacyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given a title, an image link, a description and a share link; the
                // trailing 0L and 1 are passed as they stand.
                ShareDialog share = new ShareDialog(PersonalSetupActivity.this,"星星站，有逼格的追星舞台",
                        "http://cdn.example/share.png",
                        "粉丝们，你家爱豆的独家资讯、福利、好礼在这里，爱豆会经常来这儿串门哦。",
                        "http://portal.example/AppPage/shareFriend.html",0L,1);
                share.show();
            }
        });
        button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupActivity.this,
                        PersonalSetupBindingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });
        button_clean_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing starts only from the confirm callback; the cancel callback is empty, so
                // dismissing the alert changes nothing.
                CommonUtil.sharedInstance(PersonalSetupActivity.this).Alert("确定要清除所有聊天记录缓存吗？", null, new LoginPromptDialog.OnConfirmClickListener() {
                    @Override
                    public void OnConfirm() {
                        // Deleting the chat cache is done on a new thread so disk work does not
                        // block the UI; the result goes back to request because toasts must be
                        // shown from the main thread.
                        new Thread(){
                            public void run() {
                                DataCleanManager.sharedInstance(PersonalSetupActivity.this)
                                        .clearChatCache();
                                Message msg = new Message();
                                msg.what = REFRESH_CACHE_CHAT;
                                // Guards against a null handler field before posting; the message
                                // carries only its what code.
                                if (request != null) {
                                    request.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                }, new LoginPromptDialog.OnCannelClickListener() {
                    @Override
                    public void OnCannel() {

                    }
                });
            }
        });
        button_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm-then-clear flow as the chat row, but it calls clearAllCache.
                CommonUtil.sharedInstance(PersonalSetupActivity.this).Alert("确定要清除缓存吗？", null, new LoginPromptDialog.OnConfirmClickListener() {
                    @Override
                    public void OnConfirm() {
                        new Thread(){
                            public void run() {
                                DataCleanManager.sharedInstance(PersonalSetupActivity.this)
                                        .clearAllCache();
                                Message msg = new Message();
                                // REFRESH_CACHE makes the handler call initData again, so the
                                // label shows the size measured after clearing.
                                msg.what = REFRESH_CACHE;
                                if (request != null) {
                                    request.sendMessage(msg);
                                }
                            }
                        }.start();

                    }
                }, new LoginPromptDialog.OnCannelClickListener() {
                    @Override
                    public void OnCannel() {

                    }
                });
            }
        });
        button_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupActivity.this,
                        PersonalSetupFacebookActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });
        button_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSetupActivity.this,
                        PersonalSetupAboutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });
        button_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout happens only after the user confirms; cancelling leaves the session as it
                // is.
                CommonUtil.sharedInstance(PersonalSetupActivity.this).Alert("是否退出登录？", null, new LoginPromptDialog.OnConfirmClickListener() {
                            @Override
                            public void OnConfirm() {
                                // Sent first so any receivers registered for the "logout_activity"
                                // action can react before this screen finishes.
                                Intent intent = new Intent(
                                        "logout_activity");
                                sendBroadcast(intent);

                                // A new entity with empty open id, user name and password is
                                // written over the cached user info, blanking the stored login.
                                UserInfoEntity datainfo = new UserInfoEntity();

                                datainfo.setOpenId("");
                                datainfo.setUsername("");
                                datainfo.setUserpass("");
                                CacheDataSetUser.sharedInstance(PersonalSetupActivity.this).setUserInfoCache(datainfo);

                                Intent startintent = new Intent(
                                        PersonalSetupActivity.this,
                                        LoginActivity.class);
                                // Login is started before finish so it is already on its way to
                                // the front when this activity closes.
                                startintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(startintent);
                                finish();
                                overridePendingTransition(R.anim.anim_activity_open_left,
                                        R.anim.anim_activity_open_right);
                            }
                        }, new LoginPromptDialog.OnCannelClickListener() {
                            @Override
                            public void OnCannel() {

                            }
                        }
                );
            }
        });
    }

    /**
     * Created on the main thread together with the activity, so handleMessage runs on the UI
     * thread; it is the only route by which the cleaning threads reach the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler request = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than the two cache codes take no action here and go only to the
            // superclass.
            switch (msg.what) {
                case REFRESH_CACHE:
                    Toast.makeText(PersonalSetupActivity.this, "缓存清除成功！",
                            Toast.LENGTH_LONG).show();
                    initData();
                    break;
                case REFRESH_CACHE_CHAT:
                    Toast.makeText(PersonalSetupActivity.this, "聊天记录清空成功！",
                            Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
