/*
 * Loads and shows, page by page, the users that one user follows. That user is the "interviewee"
 * intent extra, or the logged-in user when the extra is missing or empty. initData and the list's
 * pull-to-refresh and load-more listeners all send requests through requestSend, and callBack
 * hands each reply to the request handler as a Message. The handler parses the JSON array into
 * FansAttentionEntity rows in the list the adapter shows, then ends the list's spinners.
 * flagClaen, refresh, more and lastId are set by the listeners and read by the handler to decide
 * whether a reply replaces or extends the list and where the next page starts.
 */
package com.britenor.xxz.activity.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalFansAttentionAdapter;
import com.britenor.xxz.activity.personal.entity.FansAttentionEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAttentionActivity extends BritenorBaseActivity {
    /**
     * Message.what value for a successful reply. Failure messages carry the server's failure code
     * in what instead, and handleMessage switches on this value to tell the two apart.
     */
    public static final int RequestSuccess = 0;

    /*标题栏*/
    private CoreTextView titlebar_text;                      // 标题
    private ImageView titlebar_back;                        // 返回按钮
    private ImageView personal_titlebar_other;              // 其他按钮
    private CoreTextView personal_titlebar_next;            //下一步按钮
    /*  listview*/
    private BritenorListView listview;
    /*  adapter*/
    private PersonalFansAttentionAdapter adapter;
    /*  加载时需用到的引用*/
    private String interviewee;
    /*  判断是否应该清空重载*/
    private boolean flagClaen = true;
    /*  加载时需用到的引用*/
    private boolean refresh = false;
    /**
     * Set by load-more and reset only in onCreate, so after the first load-more every later
     * successful reply also calls LoadComplete.
     */
    private boolean more = false;
    /**
     * Holds the uid of the last row in the latest reply that had rows, and is sent as the start
     * position of the next load-more, so paging follows the last uid rather than a row count. It
     * stays 0 until a reply with rows arrives.
     */
    private int lastId = 0;

    /**
     * 适配器数据源
     */
    private List<FansAttentionEntity> list = new ArrayList<>();

    /*  生命周期*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_attention);

        /*  初始化*/
        refresh = false;
        more = false;

        /*  获取参数*/
        interviewee = getIntent().getStringExtra("interviewee");

        /*  判断参数是否存在*/
        if (interviewee != null) {
            /*  参数为空*/
            if (interviewee.equals("")) {
                /*  自己的个人页*/
                interviewee = CacheDataSetUser.sharedInstance(this).getUid();
            }
        } else {
            /*  自己的个人页*/
            interviewee = CacheDataSetUser.sharedInstance(this).getUid();
        }

        /*初始化流程*/
        initView();     /* 初始化View*/
        // Sends the first request, so it must run after initView, which finds titlebar_text, and
        // after the interviewee setup above, whose value requestSend parses.
        initData();     /* 初始化数据*/
        initEvent();    /* 初始化事件 */
    }

    /*  初始化具体步骤*/
    @Override
    public void initView() {
        /*  标题栏*/
        titlebar_text = ((CoreTextView) findViewById(R.id.titlebar_text));
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
        // INVISIBLE keeps the button's space in the title bar, while GONE below takes the next
        // button out of the layout entirely.
        personal_titlebar_other.setVisibility(View.INVISIBLE);
        personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
        personal_titlebar_next.setVisibility(View.GONE);

        /*  listview*/
        listview = (BritenorListView) findViewById(R.id.listview);
        /*  去掉ListView默认的分割线*/
        listview.setDividerHeight(0);
        /*  构造适配器*/
        adapter = new PersonalFansAttentionAdapter(this, list);
        /*   加载适配器*/
        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        titlebar_text.setText(R.string.personal_activity_attention);
        /*  加载数据*/
        requestSend(0, 20);
    }

    @Override
    public void initEvent() {
        /*  “返回”按钮点击事件*/
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*  跳转回退*/
                setResult(200);
                // Result code 200 is set before finish so the calling activity receives it, and
                // the transition override follows finish to replace the exit animation.
                finish();
                overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            }
        });
        /*  下拉刷新*/
        listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /*  更新标识*/
                flagClaen = true;
                // flagClaen makes the handler clear the list before adding the reply, and the
                // request restarts from position 0.
                refresh = true;
                /*  更新数据*/
                requestSend(0, 20);
            }
        });
        /*  上拉加载*/
        listview.setOnLoadListener(new BritenorListView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // false makes the handler append the reply to the rows already shown, with the
                // page starting after lastId.
                flagClaen = false;
                /*  更新标识*/
                more = true;

                /*  加载数据*/
                requestSend(lastId, 20);
            }
        });
    }

    /**
     * 网络请求发送
     */
    private void requestSend(int position, int max) {
        // Both ids go through Integer.parseInt, so a non-numeric cached uid or interviewee throws
        // NumberFormatException here. position and max are the page start and size (0 or lastId,
        // and 20, from the callers), and the reply arrives at callBack.
        ConnectUtil.sharedInstance().UserAttentionFans(null,
                Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid()),    /*  查询者的ID*/
                Integer.parseInt(interviewee),                                                        /*  被访问者的ID*/
                position, max, 1,                                                       /*  请求类型 :  1->关注*/
                CacheDataSetUser.sharedInstance(this).getAccessToken(), callBack);
    }

    /*  网络请求 - callback*/
    private RequestCallBack callBack = new RequestCallBack() {
        // Code 10006 only triggers TokenUtil.createToken and sends nothing to the handler. Any
        // other code is forwarded with the code in what and the server text in obj.
        @Override
        public void requestError(int failureCode, String content) {
            /*  Token 值无效*/
            if (failureCode == 10006) {
                /*  创建新的Token*/
                TokenUtil.createToken(PersonalAttentionActivity.this);
            } else {
                Message message = new Message();
                message.what = failureCode;
                message.obj = content;
                // Posting to the handler moves the list and adapter updates onto the looper the
                // handler was created on, which is the thread that constructed the activity.
                if (request != null) {
                    request.sendMessage(message);
                }
            }
        }

        @Override
        public void requestsuccess(Object successCode) {
            // successCode is passed on unchanged, and the handler casts it to String and reads it
            // as the JSON array text of one page.
            Message message = new Message();
            message.what = RequestSuccess;
            message.obj = successCode;
            if (request != null) {
                request.sendMessage(message);
            }
        }
    };

    /*  Handler - 处理数据*/
    @SuppressLint("HandlerLeak")
    private Handler request = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /*  获取数据成功*/
                case RequestSuccess:
                    try {
                        /*  判断是否应该清空重载*/
                        if (flagClaen) {
                            if (list != null) {
                                list.clear();
                            }
                            /*  更新标识*/
                            flagClaen = true;
                        }

                        String userdata = (String) msg.obj;
                        JSONArray jRoot = new JSONArray(userdata);

                        // Example: a page with uids 5, 9 and 12 appends three rows in that order
                        // and leaves lastId at 12, so the next load-more asks for position 12.
                        for (int index = 0; index < jRoot.length(); index++) {
                            JSONObject jsonObject = jRoot.getJSONObject(index);

                            // The opt getters give 0 or an empty string for missing keys, so only
                            // text that is not a JSON array, or an element that is not an object,
                            // reaches the catch below.
                            FansAttentionEntity attentionBean = new FansAttentionEntity();

                            /*  设置关注数据*/
                            attentionBean.setUid(jsonObject.optInt("uid"));
                            attentionBean.setNickname(jsonObject.optString("nickname"));
                            attentionBean.setUserLevel(jsonObject.optInt("userLevel"));         /*  设置等级*/
                            attentionBean.setIcon(jsonObject.optString("icon"));                /*  设置头像*/
                            attentionBean.setSignature(jsonObject.optString("signature"));
                            attentionBean.setRelationshipFlag(jsonObject.optInt("relationshipFlag"));

                            /*  向适配器中插入数据*/
                            list.add(attentionBean);

                            /*  获取最后一个数据*/
                            lastId = jsonObject.optInt("uid");

                        }
                        /*  更新数据*/
                        adapter.notifyDataSetChanged();

                        /*  重置Listview*/
                        if (listview != null) {
                            // Only the spinner whose action was started is ended, judged by the
                            // refresh and more flags; neither flag is cleared here.
                            if (refresh) {
                                listview.RefreshComplete();
                            }
                            if (more) {
                                listview.LoadComplete();
                            }
                        }

                    } catch (JSONException e) {

                        ToastTools.showLongToast(PersonalAttentionActivity.this, "数据出错了");
                        e.printStackTrace();
                    }

                    break;
                default:
                    /*  首页无数据时插入空项*/
                    if (msg.what == 10007) {
                        // lastId is 0 only while no page with rows has arrived. So a 10007 reply
                        // at that point replaces the list with a single null element for the
                        // adapter, while 10007 after rows were shown leaves them in place.
                        if (lastId == 0) {
                            if (list != null) {
                                list.clear();
                            }
                            list.add(null);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Failure codes are looked up in LIST_ERROR_INFO, and a code with no entry
                        // shows the generic retry text instead.
                        String message = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                        if (message == null) {
                            message = "网络出现了点小问题哦，请重试！";
                            ToastTools.showLongToast(PersonalAttentionActivity.this, message);
                        } else {
                            ToastTools.showLongToast(PersonalAttentionActivity.this, message);
                        }
                    }
                    // Every failure path ends both spinners, whichever action was started.
                    if (listview != null) {
                        listview.RefreshComplete();
                        listview.LoadComplete();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * These lifecycle overrides only call through to the superclass.
     */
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

    /*  内存释放*/
    @Override
    public void uninit() {

    }
}
