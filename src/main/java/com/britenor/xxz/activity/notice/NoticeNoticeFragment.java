/*
 * Lists official announcements in a fragment hosted by HomeActivity, with pull-to-refresh and
 * load-more paging keyed on the last announcementId. requestSend calls ConnectUtil with the cached
 * uid and token. The RequestCallBack posts either the result or the error code to the request
 * Handler. The Handler parses the JSON into NoticeEntity rows in the list shared with the adapter.
 * Before a refresh, RequestPrompt clears the cached announcement counter and hides the notice and
 * tab badges when no unread counts remain; flagClaen, written just before each request, decides
 * whether the response replaces or extends the list.
 */
package com.britenor.xxz.activity.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.notice.adapter.NoticeNoticeAdapter;
import com.britenor.xxz.activity.notice.entity.NoticeEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 到通知的子Fragment
 * 
 *
 */
public class NoticeNoticeFragment extends BritenorBaseFragment {

    public static final int RequestSuccess = 0;// 请求成功

    /**
     * Inflated once and kept, so later onCreateView calls reuse the same view hierarchy.
     */
    private View view;
    /**
     * Set in onAttach, which runs before onCreateView, so the adapter built in initView receives
     * this Context.
     */
    private Context context;

    private BritenorListView listview;// 列表组件

    private NoticeNoticeAdapter adapter;// 列表适配器
    private List<NoticeEntity> list = new ArrayList<NoticeEntity>();// 列表数据

    /**
     * When true, the next successful response replaces the list and scrolls to the top; when
     * false, it appends. Only load-more clears it; each first-page request sets it again.
     */
    private boolean flagClaen = true;// 是否清楚数据列表

    /**
     * Load-more cursor: the announcementId of the last parsed entry. A refresh passes 0 but leaves
     * this field as it was.
     */
    private long lastId = 0;// 最后一个元素的ID号

    /**
     * 连接接口回调
     */
    private RequestCallBack callBack = new RequestCallBack() {

        @Override
        public void requestError(int errorcode, String errorstr) {

            // 10006 refreshes the token and posts nothing to the Handler; every other code becomes
            // a message whose what is that code.
            if (errorcode == 10006) {
                TokenUtil.createToken(context);// 缓存中的token失效
            } else {
                Message msg = new Message();
                msg.what = errorcode;// 错误码
                msg.obj = errorstr;
                if (request != null) {
                    request.sendMessage(msg);
                }
            }

        }// 返回错误信息

        @Override
        public void requestsuccess(Object object) {
            Message msg = new Message();
            msg.what = RequestSuccess;
            msg.obj = object;
            if (request != null) {
                request.sendMessage(msg);
            }
        }// 成功操作

    };

    /**
     * The no-argument Handler binds to the Looper of the thread creating the fragment, so parsing
     * and view updates run on the main thread whichever thread the callback uses.
     */
    @SuppressLint("HandlerLeak")
    private Handler request = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RequestSuccess:

                try {
                    if (flagClaen && list != null) {
                        list.clear();// 清楚当前数据列表
                    }

                    String json = (String) msg.obj;// 得到数据
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Null entries in the array are skipped rather than turned into rows.
                        if (jsonObject != null) {
                            NoticeEntity data = new NoticeEntity();
                            data.setAnnouncementId(jsonObject.optInt("announcementId"));
                            data.setAnnouncementIcon(jsonObject.optString("announcementIcon"));
                            data.setAnnouncementTime(jsonObject.optInt("announcementTime"));
                            data.setAnnouncementContent(jsonObject.optString("announcementContent"));
                            data.setDirectUrl(jsonObject.optString("directUrl"));
                            list.add(data);
                            // Example: entries with announcementId 120, 118, 115 leave lastId at
                            // 115, the cursor for the next load-more.
                            lastId = jsonObject.optLong("announcementId");
                        }
                    }

                    // initView normally binds an adapter, so this branch only builds one if none
                    // exists; otherwise the shared list is already the adapter's data.
                    if (adapter == null) {
                        adapter = new NoticeNoticeAdapter(context, list);
                        listview.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // Scrolls to the top only when the list was replaced, so appending a page
                    // keeps the current scroll position.
                    if (flagClaen) {
                        listview.setSelection(0);// 回到列表顶部
                        listview.setSelectionAfterHeaderView();
                        flagClaen = true;
                    }

                    if (listview != null) {
                        listview.RefreshComplete();
                        listview.LoadComplete();
                    }

                } catch (Exception e) {
                    // Any exception while parsing or updating, including a payload that is not a
                    // String, ends in this toast.
                    ToastTools.showLongToast(getActivity(), "数据出错了");
                    e.printStackTrace();
                }
                break;
            default:
                // 10007 signals no data; only while lastId is still 0 is the list reduced to one
                // null element for the empty view, otherwise paging just ends.
                if (msg.what == 10007) {// 无数据
                    if (lastId == 0) {
                        if (list != null) {
                            list.clear();
                        }
                        list.add(null);// 添加一个空列表，就可以显示无数据了
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Other codes map to a message through LIST_ERROR_INFO, falling back to a
                    // generic retry prompt.
                    String info = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                    if (info == null) {
                        info = "网络出现了点小问题哦，请重试！";
                    }
                    ToastTools.showLongToast(getActivity(), info);
                }

                if (listview != null) {
                    listview.RefreshComplete();
                    listview.LoadComplete();
                }
                break;
            }

            super.handleMessage(msg);
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflation is skipped when the view already exists, but initView, initData and initEvent
        // run on every call, so each call binds a new adapter over the same list and sends a
        // first-page request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_notice_chlid, container, false);
        }
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void initView() {
        listview = (BritenorListView) view.findViewById(R.id.listview);
        listview.setDividerHeight(0);
        adapter = new NoticeNoticeAdapter(context, list);
        listview.setAdapter(adapter);
    }

    /**
     * 返回列表控件
     * 
     * @return
     */
    public BritenorListView getListView() {
        // Returns null until initView has run.
        return listview;
    }

    @Override
    public void initData() {
        // Reset explicitly because an earlier load-more may have left the flag false.
        flagClaen = true;// 清楚当前列表数据
        requestSend(0);// 请求数据
    }

    /**
     * 请求数据
     */
    public void RequestData() {
        // Public entry for callers outside the fragment: updates the badge state first, then
        // reloads the first page.
        RequestPrompt();
        flagClaen = true;// 清楚当前列表数据
        requestSend(0);// 刷新最新数据
    }

    /**
     * 发送请求
     */
    private void requestSend(long lastId) {
        // Integer.valueOf throws NumberFormatException if the cached uid is not numeric.
        int uid = Integer.valueOf(CacheDataSetUser.sharedInstance(getActivity()).getUid());// 用户ID
        String accessToken = CacheDataSetUser.sharedInstance(getActivity()).getAccessToken();// 用户token
        ConnectUtil.sharedInstance().NoticeNotice(null, uid, lastId, accessToken, callBack);// 发送请求
    }

    @Override
    public void initEvent() {
        listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
            public void onRefresh() {
                // 消息提示操作
                RequestPrompt();
                flagClaen = true;// 清楚当前列表数据
                requestSend(0);// 刷新最新数据
            }

        });

        listview.setOnLoadListener(new BritenorListView.OnLoadListener() {

            public void onLoadMore() {
                flagClaen = false;// 不清楚当前列表数据
                requestSend(lastId);// 看更多
            }

        });

    }

    /**
     * 请求的消息提示
     */
    private void RequestPrompt() {
        // The cast throws ClassCastException under any other host activity; a null activity skips
        // the whole update.
        HomeActivity home = (HomeActivity) getActivity();
        if (home != null) {
            // 发起请求框之前,清空官方通知数据
            CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanAnnouncementNews();

            // Becomes true when any cached chat entry for this uid has a positive messageCount.
            boolean flag = false;
            String fans = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getFansNews();// 新增粉丝数量
            String praise = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getPraiseNews();// 未处理的点赞数量
            String notice = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getAnnouncementNews();// 未处理的通知数量

            List<HeartbeatChatNewsEntity> list = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getChatNewsGet(
                    Integer.parseInt(CacheDataSetUser.sharedInstance(getActivity()).getUid()));
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMessageCount() > 0) {
                        flag = true;
                        break;
                    }
                }
            }

            NoticeFragment noticeFragment = home.getNoticeFragment();// 当前消息页提示显示
            if (noticeFragment != null) {
                // An empty or "0" announcement count hides the notice marker; any other value
                // leaves the marker as it is.
                if (notice.equals("") || notice.equals("0")) {
                    noticeFragment.setNotice(false);// 不显示
                }
            }

            // Example: fans "0", praise "", notice "0" and no chat entry with messages hides the
            // tab badge; fans "3" alone keeps it.
            if ((fans.equals("") || fans.equals("0")) && (praise.equals("") || praise.equals("0")) && (notice.equals("") || notice.equals("0")) && !flag) {
                home.setLayoutTabThreeNumberHide();// 第三个标签:消息提示隐藏
            }

        }
    }

    @Override
    public void uninit() {

    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

}
