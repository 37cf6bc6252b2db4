/*
 * Shows a list of followed topics under a banner header, filled from JSON that arrives as messages
 * on the handler given to StarFragmentDataManager. onCreateView builds the views, starts the first
 * load and wires the listeners; pull-to-refresh and load-more go back through the manager, and
 * each message's what code decides whether the list is replaced, appended to or only has its
 * loading state ended. One list backs the adapter and is changed in place by the handler, by like
 * and unlike, and by reply results. Scrolling tracks the top row's screen position to stop barrage
 * videos that leave view, and onPause stops the ones still visible.
 */
package com.britenor.xxz.activity.star;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.numberstar.entity.ReviewEntity;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.PareJsonUtil;
import com.britenor.xxz.activity.numberstar.view.TopicView;
import com.britenor.xxz.activity.star.adapter.StarAttentionAdapter;
import com.britenor.xxz.activity.star.entity.BannerDataEntity;
import com.britenor.xxz.activity.star.manager.StarFragmentDataManager;
import com.britenor.xxz.activity.star.view.BannerView;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.view.BritenorBarrageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint for the anonymous Handler, for inflating the header with a null parent and for
 * touch handling.
 */
@SuppressLint({"HandlerLeak", "InflateParams", "ClickableViewAccessibility"})
public class StarAttentionFragment extends BritenorBaseFragment {

    // Set in onAttach and used for inflation, toasts, animations and the user cache, so it is null
    // until the fragment is attached.
    private Context context;
    private View view;
    private BritenorListView listView;
    private LinearLayout view_loading;
    // The banner header; initView replaces it each time, after taking the previous one off the
    // list.
    private View HeaderView;
    private StarFragmentDataManager starFragmentDataManager;
    private BannerView banner;
    private StarAttentionAdapter starAttentionAdapter;
    // Measured height of the first visible row at the last scroll, read by both visibility tests.
    private int vHeight;
    // This and the next field keep the last scroll values so that stopVideoPlay can use them in
    // onPause.
    private int firstVisibleItem_Current;
    private int visibleItemCount_Current;
    // On-screen Y of the first visible row at the previous scroll; 0 means nothing recorded yet,
    // so no direction is judged.
    private int oldposition;
    public boolean flag_more;
    // The only list handed to the adapter; it is cleared and refilled in place, never reassigned,
    // so the adapter keeps seeing the same object.
    private List<TopicInfoEntity> list = new ArrayList<TopicInfoEntity>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, but initView, initData and
        // initEvent still run every time: the banner header is swapped and the listeners set again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_star_attention, container, false);
        }
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void initView() {
        // Re-arms load-more each time the views are set up.
        flag_more = true;
        listView = (BritenorListView) view.findViewById(R.id.listView);
        listView.setMoreLoaction(5);
        view_loading = (LinearLayout) view.findViewById(R.id.view_loading);

        // Removes the header added by an earlier initEvent, so repeated onCreateView calls don't
        // stack banners.
        listView.removeHeaderView(HeaderView);
        HeaderView = LayoutInflater.from(context).inflate(R.layout.fragment_star_attention_banner, null);
        banner = new BannerView(context, 3000);
        LinearLayout fragment_main_index_banner = (LinearLayout) HeaderView
                .findViewById(R.id.fragment_main_index_banner);
        fragment_main_index_banner.addView(banner.getViewBanner());
    }

    @Override
    public void initData() {
        // The overlay stays until the first handler message, since every message hides it.
        view_loading.setVisibility(View.VISIBLE);
        // A new manager is bound to this fragment's handler each time, so its results reach
        // handleMessage below.
        this.starFragmentDataManager = new StarFragmentDataManager(context, handler);
        starFragmentDataManager.loadAttention(true);
    }

    // Public refresh entry; it does nothing until initData has created the manager, and it clears
    // the new-content prompt first, as pull-to-refresh does.
    public void RequestData() {
        if (starFragmentDataManager != null) {
            RequestPrompt();
            starFragmentDataManager.loadAttention(false);
        }
    }

    @Override
    public void initEvent() {
        // The header is added before setAdapter, because plain ListView on older Android versions
        // rejects headers added after an adapter is set.
        listView.addHeaderView(HeaderView);
        starAttentionAdapter = new StarAttentionAdapter(list, context, null);
        listView.setAdapter(starAttentionAdapter);

        listView.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RequestPrompt();
                starFragmentDataManager.loadAttention(false);
            }
        });

        listView.setOnLoadListener(new BritenorListView.OnLoadListener() {

            @Override
            public void onLoadMore() {
                // flag_more blocks a second load-more call until the handler sees result 5, 6 or
                // 7; an empty list has no id to page from, so load-more only completes then.
                if (flag_more) {
                    if (list.isEmpty()) {
                        listView.LoadComplete();
                        return;
                    }
                    flag_more = false;
                    // The next page is requested from the id of the last topic now in the list.
                    starFragmentDataManager.loadAttentionMore(list.get(list.size() - 1).getTopicId());
                }
            }

        });

        listView.setOnListViewScrollListerner(new BritenorListView.OnListViewScrollListerner() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Stored for stopVideoPlay, which runs in onPause when no scroll event is at hand.
                StarAttentionFragment.this.firstVisibleItem_Current = firstVisibleItem;
                StarAttentionFragment.this.visibleItemCount_Current = visibleItemCount;

                // Nothing is tracked while position 0 is the first visible one.
                if (firstVisibleItem > 0) {
                    // Child index is the adapter position minus the first visible position; the
                    // two are normally equal, so this reads child 0.
                    View view_Visible = (View) view.getChildAt(firstVisibleItem - listView.getFirstVisiblePosition());
                    int location[] = new int[2];
                    view_Visible.getLocationOnScreen(location);

                    vHeight = view_Visible.getMeasuredHeight();

                    if (oldposition != 0) {
                        // The top row's Y fell, so content moves up; once that row is mostly gone
                        // above the screen, its video stops.
                        if (oldposition > location[1]) {
                            if (isItemViewLittleVisibleUp(location[1])) {
                                BritenorBarrageView v = (BritenorBarrageView) view
                                        .getChildAt(firstVisibleItem - listView.getFirstVisiblePosition())
                                        .findViewById(R.id.britenorBarrageView);
                                if (v != null) {
                                    v.stopVideo();
                                }
                            }
                        }

                        // The top row's Y rose, so content moves down; the test uses the top row's
                        // Y but stops the video in the last visible child (first index +
                        // visibleItemCount - 1).
                        if (oldposition < location[1]) {
                            if (isItemViewLittleVisible(location[1])) {
                                BritenorBarrageView v = (BritenorBarrageView) view.getChildAt(
                                                firstVisibleItem - listView.getFirstVisiblePosition() + visibleItemCount -
                                                        1)
                                        .findViewById(R.id.britenorBarrageView);
                                if (v != null) {
                                    v.stopVideo();
                                }
                            }
                        }
                    }
                    // Saved after the comparison, so the next scroll event compares against this
                    // one.
                    oldposition = location[1];
                }
            }
        });

        // flag true means the topic is already liked, so the tap cancels it; the icon and count
        // change at once, and the empty callbacks leave them as set whatever the server answers.
        starAttentionAdapter.setPointListenter(new TopicView.PointListener() {

            @Override
            public void createPoint(TopicInfoEntity topicInfoEntity, View v, boolean flag) {
                if (flag) {
                    cancleLike(v, topicInfoEntity);
                    // Arguments map to replyId 0, action 0 (cancel) or 1 (like), type 1 and the
                    // topic id.
                    snedPointLike(0, 0, 1, topicInfoEntity.getTopicId(), new RequestCallBack() {
                        @Override
                        public void requestsuccess(Object indexobj) {
                        }

                        @Override
                        public void requestError(int errortype, String describe) {
                        }
                    });
                } else {
                    pointLike(v, topicInfoEntity);
                    snedPointLike(0, 1, 1, topicInfoEntity.getTopicId(), new RequestCallBack() {
                        @Override
                        public void requestsuccess(Object indexobj) {
                        }

                        @Override
                        public void requestError(int errortype, String describe) {
                        }
                    });
                }

            }
        });
    }

    // The cached uid goes through Integer.parseInt, which throws NumberFormatException if it is
    // not a decimal int; the first argument is passed as null.
    public void snedPointLike(long replyId, int action, int type, long topicId, RequestCallBack requestCallBack) {
        ConnectUtil.sharedInstance().pariseOrCancle(null,
                Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
                CacheDataSetUser.sharedInstance(context).getAccessToken(), topicId, replyId, action, type,
                requestCallBack);
    }

    // The label shows the passed entity's count plus one, and the matching list entry gets the
    // same increment plus hasPraise 1; for example 9 shows 10 and the entry becomes 10.
    private void pointLike(View v, TopicInfoEntity topicInfoEntity) {
        final ImageView img = (ImageView) v.findViewById(R.id.img_pl);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_welfare_collection_open);
        img.startAnimation(animation);
        ((CoreTextView) v.findViewById(R.id.txt_pl_counts)).setText(
                NumUtil.sharedInstance().getFansCountNoPoint(topicInfoEntity.getPraiseCount() + 1));

        // Topics are matched by id, and only the first match is updated.
        for (TopicInfoEntity top : list) {
            if (top.getTopicId() == topicInfoEntity.getTopicId()) {
                top.setPraiseCount(top.getPraiseCount() + 1);
                top.setHasPraise(1);
                break;
            }
        }

        // Attached after startAnimation, yet onAnimationStart still fires, because the animation
        // begins on the view's next draw pass.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                img.setImageResource(R.drawable.praise_select);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the closing animation once the opening one ends.
                Animation animationEnd = AnimationUtils.loadAnimation(context, R.anim.anim_welfare_collection_close);
                img.startAnimation(animationEnd);
            }
        });
    }

    // Reverse of pointLike, without animation: the icon resets at once and, for example, a count
    // of 10 shows 9.
    private void cancleLike(View v, TopicInfoEntity topicInfoEntity) {
        ((ImageView) v.findViewById(R.id.img_pl)).setImageResource(R.drawable.prasie_normal);
        ((CoreTextView) v.findViewById(R.id.txt_pl_counts)).setText(
                NumUtil.sharedInstance().getFansCountNoPoint(topicInfoEntity.getPraiseCount() - 1));
        // As in pointLike, hasPraise is updated too, so a rebind shows the topic as not liked.
        for (TopicInfoEntity top : list) {
            if (top.getTopicId() == topicInfoEntity.getTopicId()) {
                top.setPraiseCount(top.getPraiseCount() - 1);
                top.setHasPraise(0);
                break;
            }
        }
    }


    // Every message first hides the loading overlay, then what selects the case: 1 and 3 load and
    // refresh, 5 appends a page, and 2, 4, 6 and 7 only end the matching state, with a toast for
    // 2, 4 and 6.
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            view_loading.setVisibility(View.GONE);
            switch (msg.what) {
                // Result 1 is the first load and fills the list afresh; result 3 is a
                // pull-to-refresh and replaces the list.
                case 1:
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());

                            // getJSONArray throws if "banner" is missing, which skips the rest of
                            // the case and leaves the list unchanged; the opt getters fall back to
                            // 0 or "" for missing banner fields.
                            JSONArray jsonBanner = json.getJSONArray("banner");
                            BannerDataEntity[] dataBanner = new BannerDataEntity[jsonBanner.length()];

                            for (int i = 0; i < jsonBanner.length(); i++) {
                                JSONObject jsonBannerList = jsonBanner.getJSONObject(i);
                                dataBanner[i] = new BannerDataEntity();
                                dataBanner[i].setBannerId(jsonBannerList.optInt("bannerId"));
                                dataBanner[i].setBannerUrl(jsonBannerList.optString("bannerUrl"));
                                dataBanner[i].setDirectUrl(jsonBannerList.optString("directUrl"));
                            }
                            banner.setdata(dataBanner);


                            JSONArray jsonTopic = json.getJSONArray("focusTopics");
                            List<TopicInfoEntity> list_temp = PareJsonUtil.sharedInstance().pjListTopicInfoEntity(jsonTopic.toString());
                            // Cleared only after parsing, so malformed JSON keeps the items
                            // already shown.
                            list.clear();
                            list.addAll(list_temp);

                            starAttentionAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            ToastTools.showToast(context, "数据出错了");
                            e.printStackTrace();
                        }
                    }
                    break;
                // The first load failed; the overlay is already hidden and the list is left as it
                // was.
                case 2:
                    ToastTools.showToast(context, R.string.load_data_false);
                    break;
                case 3:
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            JSONArray jsonBanner = json.getJSONArray("banner");
                            BannerDataEntity[] dataBanner = new BannerDataEntity[jsonBanner.length()];

                            for (int i = 0; i < jsonBanner.length(); i++) {
                                JSONObject jsonBannerList = jsonBanner.getJSONObject(i);
                                dataBanner[i] = new BannerDataEntity();
                                dataBanner[i].setBannerId(jsonBannerList.optInt("bannerId"));
                                dataBanner[i].setBannerUrl(jsonBannerList.optString("bannerUrl"));
                                dataBanner[i].setDirectUrl(jsonBannerList.optString("directUrl"));
                            }
                            banner.setdata(dataBanner);


                            JSONArray jsonTopic = json.getJSONArray("focusTopics");
                            List<TopicInfoEntity> list_temp = PareJsonUtil.sharedInstance().pjListTopicInfoEntity(jsonTopic.toString());
                            if (list != null) {
                                list.clear();
                            }
                            list.addAll(list_temp);
                            starAttentionAdapter.notifyDataSetChanged();

                            // Jumps to the top, then to the first row below the header.
                            listView.setSelection(0);
                            listView.setSelectionAfterHeaderView();
                        } catch (JSONException e) {
                            ToastTools.showToast(context, "数据出错了");
                            e.printStackTrace();
                        }
                    }
                    // Runs whether parsing succeeded, failed or msg.obj was null, so the refresh
                    // spinner always ends.
                    listView.RefreshComplete();
                    break;
                // Refresh failed; the old list stays.
                case 4:
                    listView.RefreshComplete();
                    ToastTools.showToast(context, R.string.refresh_false);
                    break;
                case 5:
                    // Re-enabled before parsing, so a failed or empty page still allows another
                    // load-more.
                    flag_more = true;
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            JSONArray jsonTopic = json.getJSONArray("focusTopics");
                            List<TopicInfoEntity> list_temp = PareJsonUtil.sharedInstance().pjListTopicInfoEntity(jsonTopic.toString());
                            // An empty page only shows a toast and leaves the list as it is.
                            if (list_temp.size() == 0) {
                                ToastTools.showToast(context, R.string.load_more_nodata);
                            } else {
                                list.addAll(list_temp);
                                starAttentionAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            ToastTools.showToast(context, "数据出错了");
                            e.printStackTrace();
                        }
                    }
                    listView.LoadComplete();
                    break;
                // Load-more failed; paging is re-enabled and the toast shows.
                case 6:
                    flag_more = true;
                    listView.LoadComplete();
                    ToastTools.showToast(context, R.string.load_more_false);
                    break;
                // Ends the load-more state without a toast.
                case 7:
                    flag_more = true;
                    listView.LoadComplete();
                    break;
                default:
                    break;
            }
        }
    };

    // Clears the star tab's attention marker and the homepage news cache, then hides the first
    // tab's badge only when both welfare and homepage news read "0" or empty; the host must be
    // HomeActivity, or the cast fails.
    private void RequestPrompt() {
        HomeActivity s = (HomeActivity) getActivity();
        if (s != null) {
            StarFragment sf = s.getStarFragment();
            if (sf != null) {
                sf.setTableHeartbeatAttention(false);
            }
            // homepageNews is read after cleanHomepageNews, so the check sees whatever value that
            // call leaves.
            CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanHomepageNews();
            String welfareNews = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext())
                    .getWelfareNews();
            String homepageNews = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext())
                    .getHomepageNews();
            if ((welfareNews.equals("0") || welfareNews.equals("")) && (homepageNews.equals("0") || homepageNews
                    .equals(""))) {
                s.setLayoutTabOneNumberHide();
            }
        }
    }


    // vHeight + itemY is the row's bottom edge on screen; true while it lies below four fifths of
    // the row height, e.g. vHeight 500 gives threshold 400, and itemY -50 gives 450, which is
    // true.
    private boolean isItemViewLittleVisible(int itemY) {
        return (vHeight + itemY) > (vHeight / 5 * 4);
    }

    // True once the bottom edge is above a third of the row height, e.g. vHeight 600 gives 200
    // after integer division, and itemY -450 gives 150, which is true; a and b only feed the log.
    private boolean isItemViewLittleVisibleUp(int itemY) {
        float a = vHeight + itemY;
        float b = vHeight / 3 * 1;
        Log.i("xxz", "StarAttention a = " + a + ", b = " + b);
        return (vHeight + itemY) < (vHeight / 3 * 1);
    }

    @Override
    public void uninit() {
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    // With the header off screen, every visible child's video stops; at position 0, child 0 is the
    // header and is skipped.
    private void stopVideoPlay() {
        if (firstVisibleItem_Current + 1 > 1) {
            for (int i = 0; i < visibleItemCount_Current; i++) {
                BritenorBarrageView v = (BritenorBarrageView) listView.getChildAt(i + 0)
                        .findViewById(R.id.britenorBarrageView);
                if (v != null) {
                    v.stopVideo();
                }
            }
        } else if (firstVisibleItem_Current == 0) {
            for (int i = 0; i < visibleItemCount_Current; i++) {
                if (i > 0) {
                    BritenorBarrageView v = (BritenorBarrageView) listView.getChildAt(i + 0)
                            .findViewById(R.id.britenorBarrageView);
                    if (v != null) {
                        v.stopVideo();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the scroll values from the last onScroll, so the children stopped are those visible
        // at that time.
        stopVideoPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the "reply" extra as a JSON list of reviews; the topic whose id matches the first
        // review gets that list as its first replies and one more reply count, and the adapter
        // refreshes only when a reply was parsed.
        if (requestCode == 0 && resultCode == 2 && data != null) {
            String reply = data.getStringExtra("reply");
            List<ReviewEntity> firstReply = PareJsonUtil.sharedInstance().pjReviewEntityList(reply);
            if (firstReply != null && firstReply.size() > 0) {
                for (TopicInfoEntity topicInfoEntity : list) {
                    if (topicInfoEntity.getTopicId() == firstReply.get(0).getTopicId()) {
                        topicInfoEntity.setFirstReply(firstReply);
                        topicInfoEntity.setReplyCount(topicInfoEntity.getReplyCount() + 1);
                        break;
                    }
                }
                starAttentionAdapter.notifyDataSetChanged();
            }
        }
    }
}
