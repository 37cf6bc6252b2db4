/*
 * Loads and shows, page by page, the stars linked to one user. That user is the "interviewee"
 * intent extra, or the logged-in user when the extra is missing or empty. initData and the list's
 * refresh and load-more listeners send requests through requestSend, and callBack relays each
 * reply as a Message to the request handler. The handler parses the JSON array into BeanEntity
 * rows in the list the adapter shows. It marks a row collected when the page is the user's own or
 * its starId is among the cached attentive-star ids read in onCreate. flagClaen, refresh, more and
 * lastId decide whether a reply replaces or extends the list and where the next page starts.
 */
package com.britenor.xxz.activity.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalBeanAdapter;
import com.britenor.xxz.activity.personal.entity.BeanEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalBeanActivity extends BritenorBaseActivity {
    /**
     * Message.what value for a successful reply. Failure messages hold the server's failure code
     * in what, so handleMessage tells the two apart by this value.
     */
    public static final int RequestSuccess = 0;

    /*  加载时需用到的引用*/
    private String interviewee;

    /*  搜集已经关注的明星*/
    private ArrayList<String> list_attentionstar;

    /*标题栏*/
    private CoreTextView titlebar_text;                      // 标题
    private ImageView titlebar_back;                        // 返回按钮
    private ImageView personal_titlebar_other;              // 其他按钮
    private CoreTextView personal_titlebar_next;            // 下一步按钮
    /*  listview*/
    private BritenorListView listview;
    /*  adapter*/
    private PersonalBeanAdapter adapter;
    /*  判断是否应该清空重载*/
    private boolean flagClaen = true;
    /*  加载时需用到的引用*/
    private boolean refresh = false;
    /**
     * Set by load-more and reset only in onCreate, so once a load-more has run, every later
     * successful reply also calls LoadComplete.
     */
    private boolean more = false;
    /**
     * Holds the starId of the last row in the latest reply that had rows, and is used as the start
     * position of the next load-more. It stays 0 until rows arrive, which the 10007 branch relies
     * on.
     */
    private int lastId = 0;
    /**
     * 适配器数据源
     */
    private List<BeanEntity> list = new ArrayList<>();

    /*  生命周期*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_bean);

        /*  初始化*/
        refresh = false;
        more = false;

        /*  获取参数*/
        interviewee = getIntent().getStringExtra("interviewee");
        /*判断参数是否存在*/
        if (interviewee != null) {
            /*参数为空*/
            if (interviewee.equals("")) {
                /*自己的个人页*/
                interviewee = CacheDataSetUser.sharedInstance(this).getUid();
            }
        } else {
            /*自己的个人页*/
            interviewee = CacheDataSetUser.sharedInstance(this).getUid();
        }
        // 已关注的明星
        list_attentionstar = CacheDataSetUser.sharedInstance(this).getAttentiveStars();

        /*初始化流程*/
        initView();     /* 初始化View*/
        // Sends the first request, so the cached star ids must already be read above, because the
        // handler compares every parsed row against them.
        initData();     /*初始化数据*/
        initEvent();    /* 初始化事件*/
    }

    /*  初始化具体步骤*/
    @Override
    public void initView() {
        /*  标题栏*/
        titlebar_text = ((CoreTextView) findViewById(R.id.titlebar_text));
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
        // INVISIBLE keeps the button's space in the title bar, while GONE below removes the next
        // button from the layout.
        personal_titlebar_other.setVisibility(View.INVISIBLE);
        personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
        personal_titlebar_next.setVisibility(View.GONE);

        /*  listview*/
        listview = (BritenorListView) findViewById(R.id.listview);
        /*去掉ListView默认的分割线*/
        listview.setDividerHeight(0);
        /*构造适配器*/
        adapter = new PersonalBeanAdapter(this, list);
        /*加载适配器*/
        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        titlebar_text.setText(R.string.personal_fragment_button_bean);
        /*加载数据*/
        requestSend(0, 20);
    }

    @Override
    public void initEvent() {
        /*‘返回’按钮点击事件*/
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*跳转回退*/
                setResult(200);
                // Result code 200 is set before finish so the caller receives it, and the
                // transition override after finish swaps in the closing animation.
                finish();
                overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            }
        });
        /*下拉刷新*/
        listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /*更新标识*/
                flagClaen = true;
                // flagClaen makes the handler drop the shown rows before adding the reply, and the
                // request restarts from position 0.
                refresh = true;
                /*更新数据*/
                requestSend(0, 20);
            }
        });
        /*上拉加载*/
        listview.setOnLoadListener(new BritenorListView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Both flags are set before the request, so the handler that runs on the reply
                // appends the page and ends the load spinner.
                more = true;
                flagClaen = false;
                /*加载数据*/
                requestSend(lastId, 20);
            }
        });
    }

    /**
     * 网络请求发送
     */
    private void requestSend(int position, int max) {
        // Integer.parseInt on the cached uid and interviewee throws NumberFormatException for
        // non-numeric ids. position and max come from the callers as 0 or lastId, and 20.
        ConnectUtil.sharedInstance().UserBean(null,
                Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid()),    /* 查询者的ID*/
                Integer.parseInt(interviewee),                                                          /* 被访问者的ID*/
                position,
                max,
                CacheDataSetUser.sharedInstance(this).getAccessToken(), callBack);
    }

    /* 网络请求 - callback*/
    private RequestCallBack callBack = new RequestCallBack() {
        // Code 10006 only calls TokenUtil.createToken and sends no message, so the handler does
        // not run for it. Other codes reach the handler with the code in what and the server text
        // in obj.
        @Override
        public void requestError(int failureCode, String content) {
            /*Token 值无效*/
            if (failureCode == 10006) {
                /*创建新的Token*/
                TokenUtil.createToken(PersonalBeanActivity.this);
            } else {
                Message message = new Message();
                message.what = failureCode;
                message.obj = content;
                if (request != null) {
                    request.sendMessage(message);
                }
            }
        }

        @Override
        public void requestsuccess(Object successCode) {
            // The reply object is forwarded unchanged, and the handler casts it to String and
            // parses it as a JSON array.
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
                /* 获取数据成功*/
                case RequestSuccess:
                    try {
                        // Logs the cached star-id list on each successful reply before parsing.
                        Log.i("xxz", "startData:" + list_attentionstar);
                        /*判断是否应该清空重载*/
                        if (flagClaen) {
                            if (list != null) {
                                list.clear();
                            }
                            /*更新标识*/
                            flagClaen = true;
                        }

                        String userdata = (String) msg.obj;
                        JSONArray jRoot = new JSONArray(userdata);

                        // Example: rows with starIds 4, 8 and 15 append three rows and leave
                        // lastId at 15, so the next load-more requests position 15.
                        for (int index = 0; index < jRoot.length(); index++) {
                            JSONObject jsonObject = jRoot.getJSONObject(index);

                            // The opt getters yield 0 or an empty string for missing keys, so only
                            // text that is not a JSON array, or an element that is not an object,
                            // reaches the catch.
                            BeanEntity attentionBean = new BeanEntity();

                            /*设置关注数据*/
                            attentionBean.setIcon(jsonObject.optString("icon"));
                            attentionBean.setStarId(jsonObject.optInt("starId"));
                            attentionBean.setStarName(jsonObject.optString("starName"));
                            attentionBean.setFansCount(jsonObject.optInt("fansCount"));
                            attentionBean.setStarIdentity(jsonObject.optInt("starIdentity"));

                            // On the user's own page every row is marked collected without
                            // consulting the cached ids, and the current uid is re-read from the
                            // cache for each row.
                            if (interviewee != null
                                    && interviewee.equals(CacheDataSetUser.sharedInstance(PersonalBeanActivity.this).getUid())) {
                                /*设置已关注*/
                                attentionBean.setIsCollection(1);
                            } else if (list_attentionstar != null && list_attentionstar.size() > 0) {
                                // Cached ids are checked in order: a null or empty entry sets 0
                                // and continues, and an entry equal to starId sets 1 and stops.
                                // Example: cached "3","7" with starId 7 sets 0 at index 0, then 1
                                // with a break at index 1; starId 5 ends at 0. A non-numeric entry
                                // makes Integer.parseInt throw NumberFormatException, which the
                                // JSONException catch does not handle.
                                for (int i = 0; i < list_attentionstar.size(); i++) {
                                    String startData = list_attentionstar.get(i);
                                    if (startData == null || startData.equals("")) {
                                        /*设置未关注*/
                                        attentionBean.setIsCollection(0);
                                    } else {
                                        if (attentionBean.getStarId() == Integer.parseInt(startData)) {
                                            /*设置已关注*/
                                            attentionBean.setIsCollection(1);
                                            break;
                                        } else {
                                            /*设置未关注*/
                                            attentionBean.setIsCollection(0);
                                        }
                                    }
                                }
                            } else {
                                /*设置未关注*/
                                attentionBean.setIsCollection(0);
                            }

                            /*向适配器中插入数据*/
                            list.add(attentionBean);

                            /*  获取最后一个数据*/
                            lastId = jsonObject.optInt("starId");
                        }
                        /*更新数据*/
                        adapter.notifyDataSetChanged();
                        /*重置Listview*/
                        if (listview != null) {
                            // Only the spinner whose action was started is ended, judged by the
                            // refresh and more flags, and neither flag is cleared here.
                            if (refresh) {
                                listview.RefreshComplete();
                            }
                            if (more) {
                                listview.LoadComplete();
                            }
                        }
                    } catch (JSONException e) {
                        ToastTools.showLongToast(PersonalBeanActivity.this, "数据出错了");
                        e.printStackTrace();
                    }
                    break;
                default:
                    /*  首页无数据时插入空项*/
                    if (msg.what == 10007) {
                        // lastId is still 0 only while no page with rows has arrived, so 10007
                        // then replaces the list with one null element for the adapter, while
                        // 10007 on a later load-more keeps the shown rows.
                        if (lastId == 0) {
                            if (list != null) {
                                list.clear();
                            }
                            list.add(null);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The failure code is looked up in LIST_ERROR_INFO, and codes without an
                        // entry show the generic retry text.
                        String message = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                        if (message == null) {
                            message = "网络出现了点小问题哦，请重试！";
                            ToastTools.showLongToast(PersonalBeanActivity.this, message);
                        } else {
                            ToastTools.showLongToast(PersonalBeanActivity.this, message);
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

    /*生命周期*/
    @Override
    protected void onStart() {
        // These lifecycle overrides only call through to the superclass.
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

    /*内存释放*/
    @Override
    public void uninit() {

    }
}
