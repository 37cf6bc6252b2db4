/*
 * Shows one category of star-square topics in a pull-to-refresh grid, with the category id and
 * title taken from the launching intent. request asks the server for a page of topics after a
 * given topic id. Its callback never touches the views; it posts a Message to handler, and
 * handleMessage parses the JSON, fills list and refreshes the adapter. Pulling the header reloads
 * from the start and replaces list, while pulling the footer continues after the last topic id
 * received and appends. isMove and Intent_lastTopicId are the shared state that tie a response to
 * the refresh that asked for it.
 */
package com.britenor.xxz.activity.star;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorGridView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.star.adapter.StarSquareActivityAdapter;
import com.britenor.xxz.activity.star.entity.SquareListEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarSquareActivity extends BritenorBaseActivity {
    private ImageView titlebar_back;    // 标题返回
    private CoreTextView titlebar_text; // 标题文字
    private ImageView personal_titlebar_other; // 标题编辑按钮
    private CoreTextView personal_titlebar_next; // 标题完成按钮

    private GridView gridview;
    private BritenorGridView gridview_box;
    private StarSquareActivityAdapter adapter;

    private int Intent_sortId; // 分类id
    private String Intent_sortName; // 分类名称
    /**
     * Paging cursor: 0 asks for the first page, and each parsed topic overwrites it, so it ends at
     * the last topic of the latest response. For example, a page with topic ids 50, 47, 41 leaves
     * 41, and the next footer refresh passes 41 as lastTopicId.
     */
    private long Intent_lastTopicId = 0; // 最近一条话题id

    private List<SquareListEntity> list = new ArrayList<SquareListEntity>();
    private final int SQUARE_SUCCESS = 1; // 广场列表请求成功
    /**
     * True while the latest request came from the footer. A success then appends instead of
     * clearing list and closes the footer indicator rather than the header one.
     */
    private boolean isMove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_square);

        // sortId must arrive as a string extra holding a decimal integer; Integer.parseInt throws
        // NumberFormatException when it is absent or not numeric.
        Intent_sortId = Integer.parseInt(getIntent().getStringExtra("sortId"));
        Intent_sortName = getIntent().getStringExtra("sortName");

        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
        titlebar_text.setText(Intent_sortName);

        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);

        personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
        personal_titlebar_other.setVisibility(View.INVISIBLE);
        personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
        personal_titlebar_next.setVisibility(View.GONE);

        gridview_box = (BritenorGridView) findViewById(R.id.gridview_box);

        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void initData() {
        // The first load uses cursor 0, the same request a header refresh makes.
        request(Intent_sortId, 0);
    }

    /**
     * 请求数据
     */
    public void request(int sortId, long lastTopicId) {
        // The cached uid must be a decimal string for parseInt to succeed. The uid and token are
        // read from the cache on every call rather than kept in fields.
        int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid());
        String accessToken = CacheDataSetUser.sharedInstance(this).getAccessToken();

        // 请求明星广场表
        ConnectUtil.sharedInstance().getStarSquareList(null, uid, sortId, lastTopicId,
                accessToken, new RequestCallBack() {
                    // For code 10006 only TokenUtil.createToken runs and nothing is posted to
                    // handler, so neither refresh indicator is completed by this response.
                    @Override
                    public void requestError(int errorCode, String errorContent) {
                        // token 失效时重新获取
                        if (errorCode == 10006) {
                            TokenUtil.createToken(StarSquareActivity.this);
                        } else {
                            // 请求error
                            Message msg = new Message();
                            msg.what = errorCode;
                            msg.obj = errorContent;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void requestsuccess(Object obj) {
                        // 请求success
                        Message msg = new Message();
                        msg.what = SQUARE_SUCCESS;
                        msg.obj = obj;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 初始化点击事件
     */
    @Override
    public void initEvent() {
        // adapter is set here, after initData has already sent the first request. handleMessage
        // runs on the main thread only after onCreate returns, so adapter exists by the time a
        // response is handled. The adapter gets list itself, so changes to list show after
        // notifyDataSetChanged.
        adapter = new StarSquareActivityAdapter(list, this);
        gridview.setAdapter(adapter);
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSquareActivity.this.finish();

                // 当结束之后添加的动画
                StarSquareActivity.this.overridePendingTransition(
                        R.anim.anim_activity_close_left,
                        R.anim.anim_activity_close_right);
            }
        });

        gridview_box.setOnHeaderRefreshListener(new BritenorGridView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(BritenorGridView view) {
                // Resetting isMove and the cursor before requesting makes the response replace
                // list, and lets an empty result show the placeholder.
                isMove = false;
                Intent_lastTopicId = 0;
                request(Intent_sortId, 0);
            }
        });
        gridview_box.setOnFooterRefreshListener(new BritenorGridView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(BritenorGridView view) {
                // Continues from the last received topic id; isMove makes the response append.
                isMove = true;
                request(Intent_sortId, Intent_lastTopicId);
            }
        });
    }

    /**
     * 处理数据
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SQUARE_SUCCESS: // 明星广场
                    if (list != null) {
                        try {

                            if (gridview != null) {
                                // Restores two columns, since an empty result switches the grid to
                                // one column for its placeholder.
                                gridview.setNumColumns(2);
                            }

                            if (isMove == false) {
                                list.clear();
                            }

                            String data = (String) msg.obj;
                            JSONArray jsonarray = new JSONArray(data);
                            // optString and optInt return "" and 0 for missing or mistyped keys,
                            // so an incomplete item is still added. An empty array adds nothing
                            // and leaves the cursor unchanged.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                SquareListEntity entity = new SquareListEntity();

                                // 作者
                                entity.setAuthor(jsonobject.optString("author"));
                                // 作者头像
                                entity.setAuthorIcon(jsonobject.optString("authorIcon"));
                                // 作者id
                                entity.setAuthorId(jsonobject.optInt("authorId"));
                                // 作者身份
                                entity.setAuthorIdentity(jsonobject.optInt("authorIdentity"));
                                // 作者等级
                                entity.setAuthorLevel(jsonobject.optInt("authorLevel"));
                                // 内容图片
                                entity.setContentImg(jsonobject.optString("contentImg"));
                                // 是否已点赞
                                entity.setHasPraise(jsonobject.optInt("hasPraise"));
                                // 点赞数
                                entity.setPraiseCount(jsonobject.optInt("praiseCount"));
                                // 发布时间
                                entity.setReleaseTime(jsonobject.optInt("releaseTime"));
                                // 明星id
                                entity.setStarId(jsonobject.optInt("starId"));
                                // 明星名
                                entity.setStarName(jsonobject.optString("starName"));
                                // 话题id
                                entity.setTopicId(jsonobject.optInt("topicId"));
                                // 话题类型
                                entity.setTopicType(jsonobject.optInt("topicType"));
                                // 视频
                                entity.setVideo(jsonobject.optString("video"));

                                list.add(entity);

                                Intent_lastTopicId = entity.getTopicId();
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            ToastTools.showLongToast(StarSquareActivity.this, "数据出错了");
                            e.printStackTrace();
                        }
                    }
                    if (gridview_box != null) {
                        // The indicator closed matches the refresh that started the request, as
                        // recorded in isMove.
                        if(isMove == false) {
                            gridview_box.onHeaderRefreshComplete();
                        } else {
                            gridview_box.onFooterRefreshComplete();
                        }
                    }
                    break;
                default: // 配置错误信息
                    // 空数据
                    if (msg.what == 10007) {
                        if (Intent_lastTopicId == 0) {
                            if(list != null){
                                list.clear();
                            }

                            if(gridview != null){
                                gridview.setNumColumns(1);
                            }

                            list.add(null);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Other codes are looked up in LIST_ERROR_INFO, and an unknown code falls
                        // back to the generic network message.
                        String toast = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                        if (null == toast) {
                            toast = "网络出现了点小问题哦，请重试！";
                        }
                        ToastTools.showLongToast(StarSquareActivity.this, toast);
                    }
                    // Errors can answer either kind of refresh, so both indicators are completed.
                    if (gridview_box != null) {
                        gridview_box.onHeaderRefreshComplete();
                        gridview_box.onFooterRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * 释放所持资源
     */
    @Override
    public void uninit() {
    }
}
