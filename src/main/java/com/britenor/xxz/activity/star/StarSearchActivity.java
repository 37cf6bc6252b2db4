/*
 * Runs a two-tab search screen in which a ViewPager holds a user list and a star (爱豆) list. Tab 0
 * asks the server for users page by page, while tab 1 filters a star list read from a local JSON
 * file. Before a search, each list shows a header of hot entries, its cached keyword history and a
 * footer that clears the history. A search removes that header and footer and installs a result
 * adapter; clearing the text or switching tabs brings the defaults back. Network callbacks become
 * Messages for the handler, which parses the JSON and updates lists, headers and toasts.
 */
package com.britenor.xxz.activity.star;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.framework.view.BritenorSearchTextView;
import com.britenor.framework.view.BritenorTextButton;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.entity.StarSearchEntity;
import com.britenor.xxz.activity.numberstar.util.SearchUtil;
import com.britenor.xxz.activity.star.adapter.StarSearchBeanDefault;
import com.britenor.xxz.activity.star.adapter.StarSearchBeanSuccess;
import com.britenor.xxz.activity.star.adapter.StarSearchUserDefault;
import com.britenor.xxz.activity.star.adapter.StarSearchUserSuccess;
import com.britenor.xxz.activity.star.entity.SearchKeyEntity;
import com.britenor.xxz.activity.star.entity.SearchRecommendEntity;
import com.britenor.xxz.activity.star.entity.SearchUserEntity;
import com.britenor.xxz.activity.star.view.SearchHeaderView;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetSearch;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.service.manager.StarSearchKeyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @discription 搜索页（用户、爱豆）
 */
public class StarSearchActivity extends BritenorBaseActivity {
    /* 界面 */
    private BritenorTextButton txt_cancle;// 取消按钮
    private BritenorSearchTextView search_txt;// 搜索框
    private Button button_user, button_bean;// 切换按钮1、2
    private ViewPager vPager;// viewpager
    /**
     * Page 0 is the user list and page 1 the star list, in the order initView adds them; postion,
     * the two tab buttons and the search branch all depend on this order.
     */
    private List<BritenorListView> list = new ArrayList<BritenorListView>();// viewpager的页面列表
    private BritenorListView listview_user;// 搜索用户列表
    private BritenorListView listview_bean;// 搜索爱豆列表
    private LinearLayout userFootVeiw, beanFootVeiw;// 尾布局
    private SearchHeaderView userHeaderView, beanHeaderView;// 热门头布局

    /* 适配器 */
    private StarSearchUserDefault userDefault;// 默认用户列表适配器
    private StarSearchBeanDefault beanDefault;// 默认偶像列表适配器
    private StarSearchUserSuccess userSuccess;// 搜索结果用户列表
    private StarSearchBeanSuccess beanSuccess;// 搜索结果偶像列表
    /**
     * Updated by onPageSelected and read by the keyboard search action, which runs a user search
     * for 0 and a star search for 1. It starts at 0 to match the pager's first page.
     */
    private int postion = 0;// viewpager目前下标

    /* 数据配置 */
    private List<SearchRecommendEntity> listUserDefault = new ArrayList<SearchRecommendEntity>();// 热门用户
    private List<SearchRecommendEntity> listBeanDefault = new ArrayList<SearchRecommendEntity>();// 热门爱豆
    /**
     * Replaced by the cache's return value on each loadKey(0). The history footer walks it to
     * delete every cached user keyword by id.
     */
    private List<SearchKeyEntity> listAllUserKey = new ArrayList<SearchKeyEntity>();// 缓存用户搜索关键词
    /**
     * The default user adapter is given this list object. loadKey and the footer only clear and
     * refill it in place and never reassign it.
     */
    private List<SearchKeyEntity> listUserKey = new ArrayList<SearchKeyEntity>();// 默认展示的缓存用户搜索关键词
    private List<SearchKeyEntity> listAllBeanKey = new ArrayList<SearchKeyEntity>();// 缓存爱豆搜索关键词
    private List<SearchKeyEntity> listBeanKey = new ArrayList<SearchKeyEntity>();// 默认展示的缓存爱豆搜索关键词
    /**
     * Never reassigned, and userSuccess is built once over it. Results are cleared or appended in
     * place depending on isMore, and a single null element is added when the server reports no
     * results.
     */
    private List<SearchUserEntity> listUser = new ArrayList<SearchUserEntity>();// 搜索结果用户列表
    /**
     * Filled once by loadStar; it is the source that SearchBean filters on every star search.
     */
    private List<StarSearchEntity> listAllBean = new ArrayList<StarSearchEntity>();// 用户本地的爱豆列表
    /**
     * Reassigned to the return value of SearchUtil.search on each star search, and handed to a new
     * StarSearchBeanSuccess each time.
     */
    private List<StarSearchEntity> listBean = new ArrayList<StarSearchEntity>();// 搜索结果爱豆列表
    /**
     * Starts at 1 and is reset to 1 by initListView and by a keyboard user search. It grows by one
     * on each load-more before SearchUser sends it.
     */
    private int page = 1;// 搜索请求页数
    /**
     * When false, the next SEARCH_USER result replaces listUser and installs the result adapter;
     * when true, rows are appended and the adapter is only notified. It also decides whether an
     * empty-result status shows the placeholder row.
     */
    private boolean isMore = false;// 暂时只用于是否需要清空用户列表时使用
    /**
     * Saved by SearchUser so that load-more repeats the last query with the next page, even if the
     * text in the box has changed since.
     */
    private String keyword = "";// 搜索用户时的关键字
    /**
     * Set true by SearchUser and false by SearchBean. The handler reads it so that an empty-result
     * status only affects the user list after a user search.
     */
    private boolean isSearchUser;// 判断是否是搜索用户列表

    /* 标识 */
    private final int SEARCH_USER_HOT = 1;// 刷新用户热门列表，下同
    private final int SEARCH_BEAN_HOT = 2;
    private final int SEARCH_USER = 3;
    private final int SEARCH_HOT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将布局文件设置给Activity
        setContentView(R.layout.activity_star_search);
        // initView must come first because initData adds headers to the list views it creates.
        // initEvent comes last because it attaches listeners to the header and footer views that
        // initData builds through initListView.
        initView();
        initData();
        initEvent();
    }

    /**
     * 加载控件
     */
    @Override
    public void initView() {
        txt_cancle = (BritenorTextButton) findViewById(R.id.txt_cancle);
        search_txt = (BritenorSearchTextView) findViewById(R.id.search_txt);

        button_user = (Button) findViewById(R.id.button_user);
        button_bean = (Button) findViewById(R.id.button_bean);

        vPager = (ViewPager) findViewById(R.id.vPager);

        listview_user = new BritenorListView(this);
        // Both lists start with refresh and load-more turned off. Load-more is turned on only when
        // user search results are installed in the handler.
        listview_user.setRefreshOpen(false);
        listview_user.setLoadOpen(false);
        listview_user.setDividerHeight(0);
        list.add(listview_user);

        listview_bean = new BritenorListView(this);
        listview_bean.setRefreshOpen(false);
        listview_bean.setLoadOpen(false);
        listview_bean.setDividerHeight(0);
        list.add(listview_bean);

        // The pages are the two list views themselves, taken from the list object filled above.
        vPager.setAdapter(new ListPagerAdapter(list));
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // 初始化列表
        initListView();
        // 加载缓存
        loadKey(0);
        loadKey(1);
        // 本地加载爱豆名称
        loadStar();
        // 请求热门用户、爱豆列表
        int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid());
        String token = CacheDataSetUser.sharedInstance(this).getAccessToken();
        // A single hot-list request serves both tabs; the SEARCH_HOT case splits its result
        // between the two headers. Integer.parseInt above throws NumberFormatException if the
        // cached uid is null or not numeric.
        ConnectUtil.sharedInstance().getSearchHot(null, uid, 0, token, new RequestCallBack() {
            @Override
            public void requestError(int status, String result) {
                // Status 10006 calls TokenUtil.createToken and posts nothing, so the handler shows
                // no toast for it. Any other status is posted with the status itself as what.
                if (status == 10006) {
                    TokenUtil.createToken(StarSearchActivity.this);
                } else {
                    Message msg = new Message();
                    msg.what = status;
                    msg.obj = result;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void requestsuccess(Object msg) {
                Message message = new Message();
                message.what = SEARCH_HOT;
                message.obj = msg;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 加载事件
     */
    @Override
    public void initEvent() {
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The index is stored before setSelect runs, so a later keyboard search goes to
                // the tab now on screen.
                postion = arg0;
                setSelect(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 取消按钮点击事件
        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish, which replaces the
                // default exit animation with the two close animations.
                StarSearchActivity.this.finish();
                overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            }
        });

        // 用户按钮点击事件
        button_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When the page actually changes, onPageSelected updates postion and the button
                // styling; the buttons themselves do neither.
                vPager.setCurrentItem(0);
            }
        });

        // 爱豆按钮点击事件
        button_bean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                vPager.setCurrentItem(1);
            }
        });

        // 搜索框键盘搜索事件
        search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String str = search_txt.getText().toString();
                // Only editor action 3 with non-empty text starts a search. Returning false does
                // not consume the event, so the view keeps its default handling.
                if (!TextUtils.isEmpty(str) && actionId == 3) {
                    if (postion == 0) {
                        // The keyword is written to cache slot 1, and loadKey(0) reloads the
                        // history so the new entry is there when the defaults return. isMore and
                        // page are reset so the results replace earlier ones, starting from page
                        // 1.
                        CacheDataSetSearch.sharedInstance(StarSearchActivity.this).setContent(1, search_txt.getText().toString());
                        loadKey(0);
                        isMore = false;
                        page = 1;
                        SearchUser(search_txt.getText().toString());
                    } else if (postion == 1) {
                        // Star keywords go to cache slot 2. The star search is local, so no paging
                        // state is touched.
                        CacheDataSetSearch.sharedInstance(StarSearchActivity.this).setContent(2, search_txt.getText().toString());
                        loadKey(1);
                        SearchBean(search_txt.getText().toString());
                    }

                    // 点击完搜索自动收起键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 切换软键盘的开启与关闭状态
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        // 热门用户刷新监听
        userHeaderView.setOnClickRefreshListener(new SearchHeaderView.onClickRefreshListener() {
            @Override
            public void refresh(View v) {
                UserRefresh();
            }
        });

        // 热门用户点击监听
        userHeaderView.setOnClickItemListener(new SearchHeaderView.onClickItemListener() {
            @Override
            public void item(View v, int userId) {
                // The profile screen opens only when IntentUtil.isFastDoubleClick returns true.
                if (IntentUtil.isFastDoubleClick()) {
                    // 定向到个人界面
                    new IntentUtil(StarSearchActivity.this).goPersonalActivity(userId, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
                }
            }
        });

        // 热门爱豆刷新监听
        beanHeaderView.setOnClickRefreshListener(new SearchHeaderView.onClickRefreshListener() {
            @Override
            public void refresh(View v) {
                BeanRefresh();
            }
        });

        // 热门爱豆点击监听
        beanHeaderView.setOnClickItemListener(new SearchHeaderView.onClickItemListener() {
            @Override
            public void item(View v, int starId) {
                if (IntentUtil.isFastDoubleClick()) {
                    // 定向到爱豆界面
                    new IntentUtil(StarSearchActivity.this).goStarCommentActivity(starId, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
                }
            }
        });

        // EditText内容被清空的监听
        search_txt.setOnEditHasContentClearListener(new BritenorSearchTextView.EditHasContentClearListener() {
            @Override
            public void clear() {
                // Header and footer are removed first so that initListView, which adds them
                // unconditionally, does not add them twice. initListView then reinstalls both
                // default adapters and resets page to 1.
                listview_user.removeHeaderView(userHeaderView.getView());
                listview_bean.removeHeaderView(beanHeaderView.getView());
                listview_user.removeFooterView(userFootVeiw);
                listview_bean.removeFooterView(beanFootVeiw);
                initListView();
            }
        });

        // 上拉事件
        listview_user.setOnLoadListener(new BritenorListView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before the request so that the next page is sent. isMore
                // makes the handler append the rows instead of replacing the list.
                page = page + 1;
                isMore = true;
                SearchUser(keyword);
            }
        });

        // 用户列表下方历史清空
        userFootVeiw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empties the history shown on screen, then deletes each cached user keyword by
                // id, so the next loadKey(0) finds none.
                if (listUserKey != null) {
                    listUserKey.clear();
                }
                if (userDefault != null) {
                    userDefault.notifyDataSetChanged();
                }
                if (listAllUserKey != null) {
                    for (int i = 0; i < listAllUserKey.size(); i++) {
                        CacheDataSetSearch.sharedInstance(StarSearchActivity.this).cleanContent(listAllUserKey.get(i).getId());
                    }
                }
            }
        });

        // 爱豆列表下方历史清空
        beanFootVeiw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same as the user footer, but for the star history list and its cached keywords.
                if (listBeanKey != null) {
                    listBeanKey.clear();
                }
                if (beanDefault != null) {
                    beanDefault.notifyDataSetChanged();
                }
                if (listAllBeanKey != null) {
                    for (int i = 0; i < listAllBeanKey.size(); i++) {
                        CacheDataSetSearch.sharedInstance(StarSearchActivity.this).cleanContent(listAllBeanKey.get(i).getId());
                    }
                }
            }
        });
    }

    @Override
    public void uninit() {

    }

    /**
     * 选择了按钮1或2
     * @param val
     */
    public void setSelect(int val) {
        // Example: val 1 gives the star button the focus drawable with #ff666666 text, the user
        // button the normal drawable with #ff999999 text, and sets the star hint. A value other
        // than 0 or 1 changes no styling but still resets both lists and the text.
        if (val == 0) {
            button_user.setBackgroundResource(R.drawable.search_button_focus);
            button_user.setTextColor(Color.parseColor("#ff666666"));
            button_bean.setBackgroundResource(R.drawable.search_button_nomal);
            button_bean.setTextColor(Color.parseColor("#ff999999"));
            search_txt.setHint(R.string.search_hint_user);
        } else if (val == 1) {
            button_user.setBackgroundResource(R.drawable.search_button_nomal);
            button_user.setTextColor(Color.parseColor("#ff999999"));
            button_bean.setBackgroundResource(R.drawable.search_button_focus);
            button_bean.setTextColor(Color.parseColor("#ff666666"));
            search_txt.setHint(R.string.search_hint_bean);
        }
        // Reloads the history of the newly selected tab, then rebuilds both lists to their
        // defaults, so results from either tab are dropped on every switch.
        loadKey(val);// 加载关键词
        listview_user.removeHeaderView(userHeaderView.getView());
        listview_bean.removeHeaderView(beanHeaderView.getView());
        listview_user.removeFooterView(userFootVeiw);
        listview_bean.removeFooterView(beanFootVeiw);
        initListView();
        search_txt.setText("");// 清空输入框
    }

    /**
     * 加载关键词
     * @param index
     */
    private void loadKey(int index) {
        // 加载用户搜索历史
        if (index == 0) {
            // Each branch empties both history lists, takes a new list from the cache (slot 1 for
            // users, slot 2 for stars) and copies every element into the list shown on screen. If
            // the cache returns null, the shown list stays empty and the adapter is not notified.
            if (listAllUserKey != null) {
                listAllUserKey.clear();
            }
            if (listUserKey != null) {
                listUserKey.clear();
            }
            listAllUserKey = CacheDataSetSearch.sharedInstance(this).getContent(1);
            if (listAllUserKey != null) {
                for (int i = 0; i < listAllUserKey.size(); i++) {
                    listUserKey.add(listAllUserKey.get(i));
                }
                if (userDefault != null) {
                    userDefault.notifyDataSetChanged();
                }
            }

        }
        // 加载爱豆名称历史
        else if (index == 1) {
            if (listAllBeanKey != null) {
                listAllBeanKey.clear();
            }
            if (listBeanKey != null) {
                listBeanKey.clear();
            }
            listAllBeanKey = CacheDataSetSearch.sharedInstance(this).getContent(2);
            if (listAllBeanKey != null) {
                for (int i = 0; i < listAllBeanKey.size(); i++) {
                    listBeanKey.add(listAllBeanKey.get(i));
                }
                if (beanDefault != null) {
                    beanDefault.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 本地加载爱豆名称
     */
    private void loadStar() {
        // The file text must be a JSON array of objects with StarId, StarName and KeyNameList.
        // KeyNameList is split on commas, so "a,b,c" becomes the three-element array {a, b, c}
        // passed to setAllname.
        try {
            // 从本地文件中获取爱豆名称列表并存入listAllBean
            String key = StarSearchKeyManager.sharedInstance().getFileData();
            JSONArray json = new JSONArray(key);
            listAllBean.clear();
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                String nameall = jsonObject.getString("KeyNameList");
                StarSearchEntity searchEntity = new StarSearchEntity();
                searchEntity.setStarId(jsonObject.getString("StarId"));
                searchEntity.setStarName(jsonObject.getString("StarName"));
                searchEntity.setAllname(nameall.split(","));
                listAllBean.add(searchEntity);
            }
        } catch (Exception e) {
            // Any exception, such as a missing key or text that is not a JSON array, is only
            // printed. Entries parsed before the failure stay in listAllBean, and star search runs
            // over whatever was loaded.
            e.printStackTrace();
        }
    }

    /**
     * 初始化ListView，判断是否默认，读取缓存
     */
    @SuppressLint("InflateParams")
    private void initListView() {
        // Header and footer views are created on the first call and reused after that. Each call
        // adds them to the lists again, so callers after initData remove them first.
        if (userHeaderView == null) {
            userHeaderView = new SearchHeaderView(this, "热门用户");
        }
        listview_user.addHeaderView(userHeaderView.getView());// 添加所有刷新头布局

        if (userFootVeiw == null) {
            // Inflated with a null parent, which the InflateParams suppression on this method
            // covers.
            userFootVeiw = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_star_search_footer, null);
        }
        listview_user.addFooterView(userFootVeiw);// 添加所有历史清空脚布局

        if (beanHeaderView == null) {
            beanHeaderView = new SearchHeaderView(this, "热门爱豆");
        }
        listview_bean.addHeaderView(beanHeaderView.getView());// 添加所有刷新头布局

        if (beanFootVeiw == null) {
            beanFootVeiw = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_star_search_footer, null);
        }
        listview_bean.addFooterView(beanFootVeiw);// 添加所有历史清空脚布局

        // Each default adapter is built once over its history list; later calls only set it again.
        // Tapping a history word puts it in the box and searches it without writing it to the
        // history cache.
        if (userDefault == null) {
            userDefault = new StarSearchUserDefault(listUserKey, this);
            userDefault.setOnItemsClickListener(new StarSearchUserDefault.onItemsClickListener() {
                @Override
                public void click(View v, String str) {
                    search_txt.setText(str);
                    isMore = false;
                    SearchUser(str);
                }
            });
        }
        // Load-more is switched off and any running refresh or load indicator is ended, because
        // the user list may be returning from a paged result view.
        listview_user.setLoadOpen(false);
        listview_user.setAdapter(userDefault);
        listview_user.RefreshComplete();
        listview_user.LoadComplete();
        page = 1;

        if (beanDefault == null) {
            beanDefault = new StarSearchBeanDefault(listBeanKey, this);
            beanDefault.setOnItemsClickListener(new StarSearchBeanDefault.onItemsClickListener() {
                @Override
                public void click(View v, String str) {
                    search_txt.setText(str);
                    SearchBean(str);
                }
            });
        }
        // Load-more is never enabled on the star list, since its results come from the local list
        // in a single pass.
        listview_bean.setAdapter(beanDefault);
    }

    /**
     * 搜索用户
     */
    private void SearchUser(String str) {
        // Records the kind of search and the query for load-more. The request sends the current
        // page, so callers set page and isMore before calling. parseInt throws
        // NumberFormatException if the cached uid is not numeric.
        isSearchUser = true;
        keyword = str;
        int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid());
        String token = CacheDataSetUser.sharedInstance(this).getAccessToken();
        ConnectUtil.sharedInstance().getSearchUser(null, uid, str, page, token, new RequestCallBack() {
            @Override
            public void requestError(int status, String result) {
                if (status == 10006) {
                    TokenUtil.createToken(StarSearchActivity.this);
                } else {
                    Message msg = new Message();
                    msg.what = status;
                    msg.obj = result;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void requestsuccess(Object msg) {
                Message message = new Message();
                message.what = SEARCH_USER;
                message.obj = msg;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 搜索爱豆
     */
    private void SearchBean(String str) {
        isSearchUser = false;
        // Clears the previous results; SearchUtil.search then fills or returns the new list, and a
        // null return becomes an empty list. An empty result gets one null element, so a word
        // matching no star leaves listBean as [null] and the result adapter always has a row.
        if (listBean != null) {
            listBean.clear();
        }
        // 搜索
        listBean = SearchUtil.search(str, listAllBean, listBean);
        if (listBean == null) listBean = new ArrayList<StarSearchEntity>();
        // 如果没有搜到加入空对象显示没有搜到画面
        if (listBean == null || listBean.size() <= 0) {
            listBean.add(null);
        }
        // The hot header and history footer are removed on every star search and come back only
        // through initListView.
        listview_bean.removeHeaderView(beanHeaderView.getView());
        listview_bean.removeFooterView(beanFootVeiw);
        // A new adapter is built on each search because listBean may be a different object from
        // the one the previous adapter received.
        beanSuccess = new StarSearchBeanSuccess(listBean, this);
        listview_bean.setAdapter(beanSuccess);
    }

    private void UserRefresh() {
        int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid());
        String token = CacheDataSetUser.sharedInstance(this).getAccessToken();
        // Same hot-list request as in initData, but with 1 as the third argument. Success goes to
        // SEARCH_USER_HOT, which refreshes only the user header.
        ConnectUtil.sharedInstance().getSearchHot(null, uid, 1, token, new RequestCallBack() {
            @Override
            public void requestError(int status, String result) {
                if (status == 10006) {
                    TokenUtil.createToken(StarSearchActivity.this);
                } else {
                    Message msg = new Message();
                    msg.what = status;
                    msg.obj = result;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void requestsuccess(Object msg) {
                Message message = new Message();
                message.what = SEARCH_USER_HOT;
                message.obj = msg;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    private void BeanRefresh() {
        int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid());
        String token = CacheDataSetUser.sharedInstance(this).getAccessToken();
        // Hot-list request with 2 as the third argument. Success goes to SEARCH_BEAN_HOT, which
        // refreshes only the star header.
        ConnectUtil.sharedInstance().getSearchHot(null, uid, 2, token, new RequestCallBack() {
            @Override
            public void requestError(int status, String result) {
                if (status == 10006) {
                    TokenUtil.createToken(StarSearchActivity.this);
                } else {
                    Message msg = new Message();
                    msg.what = status;
                    msg.obj = result;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void requestsuccess(Object msg) {
                Message message = new Message();
                message.what = SEARCH_BEAN_HOT;
                message.obj = msg;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there even when a callback arrives on another thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what holds one of the four codes from a success callback, or a server status from a
            // failed one. Statuses fall through to the default case.
            switch (msg.what) {
            // 刷新热门用户
            case SEARCH_USER_HOT:
                // Rebuilds the user hot list. On a JSONException the list may be partly filled, a
                // toast is shown and the header is not updated.
                if (listUserDefault != null) {
                    try {
                        listUserDefault.clear();
                        // msg.obj is cast to String; any other type throws ClassCastException,
                        // which this catch does not handle.
                        String json = (String) msg.obj;
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SearchRecommendEntity data = new SearchRecommendEntity();
                            data.setFansCount(jsonObject.optInt("fansCount"));
                            data.setTopicCount(jsonObject.optInt("topicCount"));
                            data.setPersonIcon(jsonObject.optString("personIcon"));
                            data.setPersonId(jsonObject.optInt("personId"));
                            data.setPersonIdentity(jsonObject.optInt("personIdentity"));
                            data.setPersonLevel(jsonObject.optInt("personLevel"));
                            data.setPersonName(jsonObject.optString("personName"));
                            data.setStarTag(jsonObject.optInt("starTag"));
                            listUserDefault.add(data);
                        }
                        userHeaderView.setData(listUserDefault);
                    } catch (JSONException e) {
                        ToastTools.showLongToast(StarSearchActivity.this, "数据出错了");
                        e.printStackTrace();
                    }
                }
                break;

            // 刷新热门爱豆
            case SEARCH_BEAN_HOT:
                // Same parsing as the user hot case, but it fills and shows the star header.
                if (listBeanDefault != null) {
                    try {
                        listBeanDefault.clear();
                        String json = (String) msg.obj;
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SearchRecommendEntity data = new SearchRecommendEntity();
                            data.setFansCount(jsonObject.optInt("fansCount"));
                            data.setTopicCount(jsonObject.optInt("topicCount"));
                            data.setPersonIcon(jsonObject.optString("personIcon"));
                            data.setPersonId(jsonObject.optInt("personId"));
                            data.setPersonIdentity(jsonObject.optInt("personIdentity"));
                            data.setPersonLevel(jsonObject.optInt("personLevel"));
                            data.setPersonName(jsonObject.optString("personName"));
                            data.setStarTag(jsonObject.optInt("starTag"));
                            listBeanDefault.add(data);
                        }
                        beanHeaderView.setData(listBeanDefault);
                    } catch (JSONException e) {
                        ToastTools.showLongToast(StarSearchActivity.this, "数据出错了");
                        e.printStackTrace();
                    }
                }
                break;

            // 搜索到的用户列表
            case SEARCH_USER:
                if (listUser != null) {
                    try {
                        // Example: a first search returning 3 users clears listUser down to those
                        // 3 and installs userSuccess with load-more on. A page-2 load returning 2
                        // users appends them for 5 rows and only notifies the adapter.
                        if (!isMore) {
                            listUser.clear();
                        }
                        String json = (String) msg.obj;
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SearchUserEntity data = new SearchUserEntity();
                            data.setFansCount(jsonObject.optInt("fansCount"));
                            data.setTopicCount(jsonObject.optInt("topicCount"));
                            data.setPersonIcon(jsonObject.optString("personIcon"));
                            data.setPersonId(jsonObject.optInt("personId"));
                            data.setPersonIdentity(jsonObject.optInt("personIdentity"));
                            data.setPersonLevel(jsonObject.optInt("personLevel"));
                            data.setPersonName(jsonObject.optString("personName"));
                            data.setStarTag(jsonObject.optInt("starTag"));
                            listUser.add(data);
                        }
                        if (!isMore) {
                            // userSuccess is created once over listUser and reused by every later
                            // search, since only the contents of listUser change.
                            if (userSuccess == null) {
                                userSuccess = new StarSearchUserSuccess(listUser, StarSearchActivity.this);
                            }
                            listview_user.removeHeaderView(userHeaderView.getView());
                            listview_user.removeFooterView(userFootVeiw);
                            listview_user.setLoadOpen(true);
                            listview_user.setAdapter(userSuccess);
                        } else {
                            if (userSuccess != null) {
                                userSuccess.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        ToastTools.showLongToast(StarSearchActivity.this, "数据出错了");
                        e.printStackTrace();
                    }
                }
                // Ends the refresh and load indicators after every SEARCH_USER message, whether
                // parsing succeeded or not.
                if (listview_user != null) {
                    listview_user.RefreshComplete();
                    listview_user.LoadComplete();
                }
                break;

            // 刷新热门用户、爱豆列表
            case SEARCH_HOT:
                try {
                    listUserDefault.clear();
                    listBeanDefault.clear();
                    String json = (String) msg.obj;
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SearchRecommendEntity data = new SearchRecommendEntity();
                        data.setFansCount(jsonObject.optInt("fansCount"));
                        data.setTopicCount(jsonObject.optInt("topicCount"));
                        data.setPersonIcon(jsonObject.optString("personIcon"));
                        data.setPersonId(jsonObject.optInt("personId"));
                        data.setPersonIdentity(jsonObject.optInt("personIdentity"));
                        data.setPersonLevel(jsonObject.optInt("personLevel"));
                        data.setPersonName(jsonObject.optString("personName"));
                        data.setStarTag(jsonObject.optInt("starTag"));
                        // Entries with personIdentity 4 go to the user header and every other
                        // value goes to the star header, so one response fills both. Example:
                        // identities 4, 1, 4 give two hot users and one hot star.
                        if (data.getPersonIdentity() == 4) {
                            listUserDefault.add(data);
                        } else {
                            listBeanDefault.add(data);
                        }
                    }
                    // Both headers are updated only after every entry has parsed; a JSON error
                    // leaves them unchanged.
                    userHeaderView.setData(listUserDefault);
                    beanHeaderView.setData(listBeanDefault);
                } catch (JSONException e) {
                    ToastTools.showLongToast(StarSearchActivity.this, "数据出错了");
                    e.printStackTrace();
                }
                break;

            default:
                // 10007：没有搜到数据
                if (msg.what == 10007) {
                    // Only a first-page user search shows the single null placeholder row. An
                    // empty load-more page only ends loading, and this status after a star search
                    // changes nothing.
                    if (isSearchUser) {
                        if (!isMore) {
                            if (listUser != null) {
                                listUser.clear();
                            }
                            listUser.add(null);
                            if (userSuccess == null) {
                                userSuccess = new StarSearchUserSuccess(listUser, StarSearchActivity.this);
                            }
                            listview_user.removeHeaderView(userHeaderView.getView());
                            listview_user.removeFooterView(userFootVeiw);
                            listview_user.setLoadOpen(true);
                            listview_user.setAdapter(userSuccess);
                        }
                    }
                } else {
                    // Other statuses look up a message in LIST_ERROR_INFO by code and fall back to
                    // a generic network message when the code is not listed.
                    String errorStr = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                    if (errorStr == null) {
                        errorStr = "网络出现了点小问题哦，请重试！";
                    }
                    ToastTools.showLongToast(StarSearchActivity.this, errorStr);
                }
                if (listview_user != null) {
                    listview_user.RefreshComplete();
                    listview_user.LoadComplete();
                }
                break;

            }

        }
    };

    /**
     * Serves the two list views as pager pages, with each view used as its own page key.
     */
    public class ListPagerAdapter extends PagerAdapter {
        List<BritenorListView> list;

        public ListPagerAdapter(List<BritenorListView> list) {
            this.list = list;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            // Two pages, because initView adds exactly the user and star list views.
            return list.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position), 0);
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A view belongs to a page only when it is the exact object that instantiateItem
            // returned.
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }
}
