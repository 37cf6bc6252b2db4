/*
 * Shows a paged list of welfare items, split into items for followed and not-followed stars.
 * Refresh and first load request with lastId 0 and type 1. Load-more sends the id and type of the
 * last item received. Every response goes through one shared callback into the handler, and
 * flagClaen decides whether the handler replaces the list or appends to it. A scroll listener
 * shows a sticky title naming the section of the item at the top of the list. RequestPrompt clears
 * the welfare-news markers before a user-started refresh.
 */
package com.britenor.xxz.activity.star;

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
import android.widget.AbsListView;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.star.adapter.StarWelfareAdpapter;
import com.britenor.xxz.activity.star.entity.WelfareEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarWelfareFragment extends BritenorBaseFragment {


    private View view;
    private BritenorListView listView;
    private List<WelfareEntity> list = new ArrayList<WelfareEntity>();
    private StarWelfareAdpapter starWelfareAdpapter;
    /**
     * The value 0 serves both as the success message code and as the lastId for a first-page
     * request.
     */
    public static final int RequestSuccess = 0;
    /**
     * Starts at 0 and stays 0 until a success response contains an item; the 10007 branch relies
     * on this to tell an empty first page apart.
     */
    private int WelfareLastId;//最后的福利id号_上拉刷新时有用.
    private int WelfareType;//福利类型(1:已关注的明星；2：未关注的明星)_上拉刷新时有用.
    private Context context;
    private CoreTextView listView_title;
    /**
     * True makes the next successful response replace the list; false makes it append.
     */
    private boolean flagClaen = true;//上拉加载标识

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_star_welfare, container, false);
        }
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before initView runs so the adapter can be built with it.
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void initView() {
        listView = (BritenorListView) view.findViewById(R.id.listView);
        listView_title = (CoreTextView) view.findViewById(R.id.listView_title);
        listView_title.setVisibility(View.GONE);
        // Built here, before initData sends the first request, so the handler finds an adapter
        // when the response arrives.
        starWelfareAdpapter = new StarWelfareAdpapter(context, list);
        listView.setAdapter(starWelfareAdpapter);
    }

    @Override
    public void initData() {
        // The first load leaves the welfare-news markers alone and relies on flagClaen starting as
        // true.
        requestSend(RequestSuccess, 1);
    }

    /**
     * Lets outside callers run the same sequence as pull-to-refresh: clear the markers, then load
     * the first page in replace mode.
     */
    public void RequestData() {
        RequestPrompt();
        flagClaen = true;
        requestSend(RequestSuccess, 1);
    }

    private void requestSend(int lastId, int type) {
        // The uid is cached as a string and parsed below; a non-numeric value throws before any
        // request is sent.
        String uid = CacheDataSetUser.sharedInstance(getActivity()).getUid();
        String accessToken = CacheDataSetUser.sharedInstance(getActivity()).getAccessToken();
        ConnectUtil.sharedInstance().StarWelfare(null,
                Integer.parseInt(uid), lastId, type, accessToken, callBack);
    }

    /**
     * A single callback instance serves every request, so first-page and load-more responses can
     * only be told apart through flagClaen.
     */
    private RequestCallBack callBack = new RequestCallBack() {
        @Override
        public void requestError(int error, String errorInfo) {
            // 10006: token 失效，重新获取
            if (error == 10006) {
                TokenUtil.createToken(getActivity());
            } else {
                Message message = new Message();
                message.what = error;
                message.obj = errorInfo;
                if (request != null)
                    request.sendMessage(message);
            }
        }

        @Override
        public void requestsuccess(Object json) {
            Message message = new Message();
            message.what = RequestSuccess;
            message.obj = json;
            if (request != null)
                request.sendMessage(message);
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler request = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RequestSuccess:
                    try {
                        // In append mode, existing items stay and new ones are added after them.
                        if (flagClaen) {
                            if (list != null) list.clear();
                        }
                        String json = (String) msg.obj;
                        // This response is a bare JSON array, unlike the square response, which is
                        // wrapped in an object.
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            WelfareEntity data = new WelfareEntity();
                            data.setWelfareId(jsonObject.optInt("welfareId"));
                            data.setWelfareName(jsonObject.optString("welfareName"));
                            data.setStarTime(jsonObject.optInt("starTime"));
                            data.setEndTime(jsonObject.optInt("endTime"));
                            data.setOnTime(jsonObject.optInt("onTime"));
                            data.setWelfareImg(jsonObject.optString("welfareImg"));
                            data.setDirectUrl(jsonObject.optString("directUrl"));
                            data.setBrowseNum(jsonObject.optInt("browseNum"));
                            data.setCollectNum(jsonObject.optInt("collectNum"));
                            data.setStarId(jsonObject.optInt("starId"));
                            data.setAuthName(jsonObject.optString("authName"));
                            data.setAuthIdentity(jsonObject.optInt("authIdentity"));
                            data.setAuthIcon(jsonObject.optString("authIcon"));
                            data.setIsCollect(jsonObject.optInt("isCollect"));
                            data.setWelfareType(jsonObject.optInt("welfareType"));
                            data.setIsFrist(jsonObject.optInt("isFrist"));
                            data.setWelfareStatus(jsonObject.optInt("welfareStatus"));
                            list.add(data);

                            // These fields are overwritten on each pass, so after the loop they
                            // hold the last item's values; for items with ids 30, 29 and 28,
                            // WelfareLastId ends as 28. An empty array leaves them unchanged.
                            WelfareLastId = jsonObject.optInt("welfareId");
                            WelfareType = jsonObject.optInt("welfareType");

                        }
                        if (starWelfareAdpapter != null) starWelfareAdpapter.notifyDataSetChanged();
                        if (flagClaen) {
                            if (listView != null) {
                                // The list jumps back to the top only after a replacing load,
                                // never after an append.
                                listView.setSelection(0);
                                listView.setSelectionAfterHeaderView();
                            }
                            flagClaen = true;
                        }
                        // Reached only when parsing succeeds; a JSONException skips these calls
                        // and shows a toast instead.
                        if (listView != null) {
                            listView.RefreshComplete();
                            listView.LoadComplete();
                        }
                    } catch (JSONException e) {
                        ToastTools.showLongToast(getActivity(), "数据出错了");
                        e.printStackTrace();
                    }

                    break;
                default:
                    // 10007: 无数据，首页为空时显示空页
                    if (msg.what == 10007) {
                        // Once any item has been parsed, WelfareLastId is nonzero, so a 10007
                        // during load-more keeps the items already shown.
                        if (WelfareLastId == 0) {
                            if (list != null) list.clear();
                            // A single null entry stands for the empty page.
                            list.add(null);
                            starWelfareAdpapter.notifyDataSetChanged();
                        }
                    } else {
                        // Unknown error codes fall back to the generic network message.
                        String err = AppServerConstant.LIST_ERROR_INFO.get(msg.what) == null ? "网络出现了点小问题哦，请重试！" : AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                        ToastTools.showLongToast(getActivity(), err);
                    }
                    if (listView != null) {
                        listView.RefreshComplete();
                        listView.LoadComplete();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initEvent() {
        listView.setOnRefreshListener(new BritenorListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                RequestPrompt();
                flagClaen = true;
                requestSend(RequestSuccess, 1);
            }
        });
        listView.setOnLoadListener(new BritenorListView.OnLoadListener() {

            @Override
            public void onLoadMore() {
                // Switches to append mode so the next page is added below the current items.
                flagClaen = false;
                requestSend(WelfareLastId,
                        WelfareType);
            }

        });
        listView.setOnListViewScrollListerner(new BritenorListView.OnListViewScrollListerner() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is treated as the header, so position p reads list index p - 1; for
                // example, firstVisibleItem 3 reads item 2. At position 0 the title is hidden.
                if (firstVisibleItem > 0) {
                    if (list.size() > 0) {
                        // An index past the end, for instance when a footer is the top row, throws
                        // here and the exception is caught, leaving the title unchanged.
                        try {
                            WelfareEntity data = list.get(firstVisibleItem - 1);
                            // The empty-page null entry leaves the title as it is.
                            if (data == null) return;
                            // Uses the type codes described on WelfareType: 1 for followed stars,
                            // 2 for not-followed stars; any other value leaves the title
                            // unchanged.
                            if (data.getWelfareType() == 1) {
                                listView_title.setVisibility(View.VISIBLE);
                                listView_title.setText(R.string.attention_welfare);
                            } else if (data.getWelfareType() == 2) {
                                listView_title.setVisibility(View.VISIBLE);
                                listView_title.setText(R.string.no_attention_welfare);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    listView_title.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Does nothing unless the fragment is attached to a HomeActivity.
     */
    private void RequestPrompt() {
        HomeActivity s = (HomeActivity) getActivity();
        if (s != null) {
            StarFragment sf = s.getStarFragment();
            if (sf != null) {
                // Clears the welfare marker on the star fragment's tab.
                sf.setTableHeartbeatWelfare(false);
            }
            CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanWelfareNews();
            String welfareNews = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getWelfareNews();
            String homepageNews = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getHomepageNews();
            // The tab-one count is hidden only when both the welfare and homepage news values are
            // "0" or empty; otherwise it stays visible.
            if ((welfareNews.equals("0") || welfareNews.equals("")) && (homepageNews.equals("0") || homepageNews.equals(""))) {
                s.setLayoutTabOneNumberHide();
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    @Override
    public void uninit() {

    }

}
