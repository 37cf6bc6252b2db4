/*
 * Shows the square page: a list of categories, each with a row of topics, fetched from the server
 * with the cached user id and access token. A fetch starts from initData on view creation, from
 * pull-to-refresh and from RequestData. The server callback never touches the UI; it wraps the
 * result or error code in a Message for the handler. The handler parses the JSON into the list
 * that the adapter also holds, then notifies the adapter. initView must run before initEvent,
 * because initEvent attaches the adapter and listeners to the list view that initView finds.
 */
package com.britenor.xxz.activity.star;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.star.adapter.StarSquareAdapter;
import com.britenor.xxz.activity.star.entity.SquareEntity;
import com.britenor.xxz.activity.star.entity.SquareItemEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.app.ApplicationGuideInfo;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarSquareFragment extends BritenorBaseFragment {

    // 首页子页--广场
    private View view;
    private BritenorListView listView;
    private StarSquareAdapter starSquareAdapter;
    /**
     * One list instance is shared with the adapter built in initEvent, so the handler only clears
     * and refills it and never reassigns it.
     */
    private List<SquareEntity> list = new ArrayList<SquareEntity>();
    /**
     * Shares the Message.what field with server error codes, which all fall to the default branch
     * of the handler.
     */
    private final int SQUARE_SUCCESS = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, but the init steps below still run on every
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_star_square, container, false);
        }
        initView();
        initData();
        initEvent();

        return view;
    }

    /**
     * Public entry point so callers outside this fragment can trigger a fresh fetch.
     */
    public void RequestData() {
        request();
    }

    @Override
    public void initView() {
        // 新手引导
        HomeActivity home = (HomeActivity) getActivity();
        if (home != null) {
            try {
                // Any exception from setting up the guide is swallowed so the list setup below
                // still runs.
                new ApplicationGuideInfo(home.getGuideInfo(), "Square_1", R.drawable.m0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        listView = (BritenorListView) view.findViewById(R.id.listView);
        // Only pull-to-refresh is enabled; load-more stays off, matching the empty load listener
        // in initEvent.
        listView.setRefreshOpen(true);
        listView.setLoadOpen(false);
    }

    @Override
    public void initData() {
        request();
    }

    public void request() {
        // parseInt throws NumberFormatException if the cached uid is empty or not numeric, and no
        // request is sent.
        int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(getActivity()).getUid());
        String accessToken = CacheDataSetUser.sharedInstance(getActivity()).getAccessToken();
        // Both callback paths post a Message instead of updating views directly, so parsing and
        // adapter updates run on the handler's looper thread.
        ConnectUtil.sharedInstance().getStarSquare(null, uid, accessToken, new RequestCallBack() {
            @Override
            public void requestError(int error, String errorInfo) {
                // 10006: token 失效，重新获取
                if (error == 10006) {
                    // Only the token is renewed here; no message is posted, so the handler does
                    // not run for this error.
                    TokenUtil.createToken(getActivity());
                } else {
                    Message message = new Message();
                    message.what = error;
                    message.obj = errorInfo;
                    if (handler != null)
                        handler.sendMessage(message);
                }
            }

            @Override
            public void requestsuccess(Object json) {
                Message message = new Message();
                message.what = SQUARE_SUCCESS;
                message.obj = json;
                if (handler != null)
                    handler.sendMessage(message);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SQUARE_SUCCESS:
                    if (list != null) {
                        try {
                            // The list is cleared before parsing, so if a JSONException occurs at
                            // the third category, the list keeps only the first two.
                            list.clear();
                            String jsonString = (String) msg.obj;
                            // optJSONArray returns null when "sortList" is missing, which makes
                            // the loop below throw.
                            JSONArray jsonArray = new JSONObject(jsonString).optJSONArray("sortList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SquareEntity data = new SquareEntity();
                                data.setSortBackcolor(jsonObject.optString("sortBackcolor"));
                                data.setSortId(jsonObject.optInt("sortId"));
                                data.setSortIcon(jsonObject.optString("sortIcon"));
                                data.setSortIntro(jsonObject.optString("sortIntro"));
                                data.setSortName(jsonObject.optString("sortName"));
                                JSONArray topicListJson = jsonObject.optJSONArray("topicList");
                                // The array is sized to the topic count, so every slot is filled
                                // by the inner loop.
                                SquareItemEntity[] topicList = new SquareItemEntity[topicListJson.length()];
                                for (int j = 0; j < topicListJson.length(); j++) {
                                    JSONObject jsonListObject = topicListJson.getJSONObject(j);
                                    topicList[j] = new SquareItemEntity();
                                    topicList[j].setTopicId(jsonListObject.optInt("topicId"));
                                    topicList[j].setTopicType(jsonListObject.optInt("topicType"));
                                    topicList[j].setContentImg(jsonListObject.optString("contentImg"));
                                }
                                data.setTopicList(topicList);
                                list.add(data);
                            }
                            if (starSquareAdapter != null)
                                starSquareAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            ToastTools.showLongToast(getActivity(), "数据出错了");
                            e.printStackTrace();
                        }
                    }
                    // Ends both the refresh and load indicators once the response is handled,
                    // whether parsing succeeded or not.
                    if (listView != null) {
                        listView.RefreshComplete();
                        listView.LoadComplete();
                    }
                    break;
                default:
                    // 10007: 无数据，显示空页
                    if (msg.what == 10007) {
                        if (list != null)
                            list.clear();
                        // A single null entry stands for the empty page that the comment above
                        // describes.
                        list.add(null);
                        starSquareAdapter.notifyDataSetChanged();
                    } else {
                        // The lookup table is keyed by the error code; codes without an entry fall
                        // back to the generic network message.
                        String err = AppServerConstant.LIST_ERROR_INFO.get(msg.what) == null ? "网络出现了点小问题哦，请重试！" : AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                        ToastTools.showLongToast(getActivity(), err);
                    }
                    if (listView != null) {
                        listView.RefreshComplete();
                        listView.LoadComplete();
                    }
                    break;
            }
        }
    };

    @Override
    public void initEvent() {
        // The adapter receives the same list the handler fills, so notifyDataSetChanged shows each
        // refill.
        starSquareAdapter = new StarSquareAdapter(list, getActivity());
        listView.setAdapter(starSquareAdapter);

        listView.setOnRefreshListener(new BritenorListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                request();
            }
        });
        listView.setOnLoadListener(new BritenorListView.OnLoadListener() {

            @Override
            public void onLoadMore() {
            }

        });

    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    @Override
    public void uninit() {

    }

}
