/*
 * Hosts three child pages (attention, welfare, star square) in a ViewPager under a row of tab
 * headers, plus a search button. onCreateView runs initView, initData and initEvent in that order.
 * initView finds the views and builds the pager, initData shows unread badges from cached
 * heartbeat values, and initEvent wires tab clicks and page changes. Every page change goes
 * through setSelect, which recolours the tabs, moves the underline and asks the chosen child to
 * RequestData. current_fragment records the selected page so RequestData and onActivityResult
 * reach the matching child.
 */
package com.britenor.xxz.activity.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;

import java.util.ArrayList;
import java.util.List;

/** 发现 */
public class StarFragment extends BritenorBaseFragment {
    private View view; // 缓存Fragment view
    private Context context; // 上下文
    private ViewPager vPager = null;
    private FragmentManager fragmentManager;

    // 关注
    private RelativeLayout layout_attention; // 关注
    private View line_attention;
    private TextView txt_attention; // 关注文字
    private ImageView attention_notice; // 关注提示

    // 福利
    private RelativeLayout layout_welfare; // 福利
    private View line_welfare;
    private TextView txt_welfare; // 福利文字
    private ImageView welfare_notice; // 福利提示

    // 明星广场
    private RelativeLayout layout_square; // 明星广场
    private View line_square;
    private TextView txt_square; // 明星广场文字
    private ImageView square_notice; // 明星广场提示

    /**
     * The three child pages. initView fills them with instances the child FragmentManager already
     * holds, or with new ones. list_fragment keeps them in tab order (0 attention, 1 welfare, 2
     * square), the order that setSelect, RequestData and the click handler rely on.
     */
    private StarSquareFragment starSquareFragment;
    private StarWelfareFragment starWelfareFragment;
    private StarAttentionFragment starAttentionFragment;
    private List<Fragment> list_fragment;
    private MyFragmentPagerAdapter viewPagerAdapter;

    private CoreImageView search; // 明星搜索
    /**
     * Index of the selected page, written only by setSelect. Values 0 and 1 pick attention and
     * welfare, and RequestData treats any other value as the square page.
     */
    private int current_fragment = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls so the same layout is reused when
        // the fragment's view is recreated; initView still runs each time and reuses the child
        // fragments that the child FragmentManager already holds.
        if (view == null) {
            // 先判断有没有已经存在的View
            view = inflater.inflate(R.layout.fragment_star, container, false);
        }

        // initView must run first: initData and initEvent use the views and the pager it looks up,
        // and would meet null fields otherwise.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // onAttach comes before onCreateView in the fragment lifecycle, so context is already set
        // when the view is built.
        context = activity;

        super.onAttach(activity);
    }

    @Override
    public void initView() {
        vPager = (ViewPager) view.findViewById(R.id.vPager);
        // A limit of 3 covers every page on either side of the current one, so all three children
        // stay alive once created and switching tabs does not destroy their views.
        vPager.setOffscreenPageLimit(3);

        search = (CoreImageView) view.findViewById(R.id.search);

        layout_attention = (RelativeLayout) view
                .findViewById(R.id.layout_attention);
        line_attention = view.findViewById(R.id.line_attention);
        txt_attention = (TextView) view
                .findViewById(R.id.txt_attention);
        attention_notice = (ImageView) view
                .findViewById(R.id.attention_notice);

        layout_welfare = (RelativeLayout) view
                .findViewById(R.id.layout_welfare);
        line_welfare = view.findViewById(R.id.line_welfare);
        txt_welfare = (TextView) view
                .findViewById(R.id.txt_welfare);
        welfare_notice = (ImageView) view
                .findViewById(R.id.welfare_notice);

        layout_square = (RelativeLayout) view
                .findViewById(R.id.layout_square);
        line_square = view.findViewById(R.id.line_square);
        txt_square = (TextView) view
                .findViewById(R.id.txt_square);
        square_notice = (ImageView) view
                .findViewById(R.id.square_notice);

        // The child pages belong to this fragment's child manager rather than the activity's, so
        // they are saved and restored together with this fragment.
        fragmentManager = getChildFragmentManager();

        // FragmentPagerAdapter adds each page under the tag "android:switcher:<pager
        // id>:<position>" and calls getItem only when no fragment with that tag exists. Looking
        // the tags up first keeps these fields pointing at the instances the pager actually shows
        // after a view rebuild or state restore, instead of fresh copies that would never be
        // attached.
        starAttentionFragment = (StarAttentionFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.vPager + ":0");
        if (starAttentionFragment == null) {
            starAttentionFragment = new StarAttentionFragment();
        }
        starWelfareFragment = (StarWelfareFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        if (starWelfareFragment == null) {
            starWelfareFragment = new StarWelfareFragment();
        }
        starSquareFragment = (StarSquareFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.vPager + ":2");
        if (starSquareFragment == null) {
            starSquareFragment = new StarSquareFragment();
        }

        list_fragment = new ArrayList<Fragment>();

        list_fragment.add(starAttentionFragment);
        list_fragment.add(starWelfareFragment);
        list_fragment.add(starSquareFragment);

        viewPagerAdapter = new MyFragmentPagerAdapter(fragmentManager,
                list_fragment);

        vPager.setAdapter(viewPagerAdapter);

        vPager.setCurrentItem(0);

        // setCurrentItem(0) runs before initEvent attaches the page listener, so setSelect is
        // called directly to highlight the first tab and load the attention page.
        setSelect(null, 0);
    }

    @Override
    public void initData() {
        // 关注
        String attention = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getHomepageNews();
        // A cached value other than "" or "0" counts as news and shows the badge. For example, "2"
        // shows it, while "0" leaves the badge as it is, since only the true case is passed on.
        if (!attention.equals("") && !attention.equals("0")) {
            setTableHeartbeatAttention(true);
        }

        // 福利
        String welfareNews = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getWelfareNews();
        if (!welfareNews.equals("") && !welfareNews.equals("0")) {
            setTableHeartbeatWelfare(true);
        }
    }

    /**
     * 初始化各种事件
     */
    @Override
    public void initEvent() {
        search.setOnClickListener(onClickListener);
        layout_attention.setOnClickListener(onClickListener);
        layout_welfare.setOnClickListener(onClickListener);
        layout_square.setOnClickListener(onClickListener);
        // Tab clicks only call setCurrentItem, so the highlight and data load for a clicked tab
        // reach setSelect through onPageSelected here.
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setSelect(null, arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 设置被选中
     */
    private void setSelect(View v, int position) {
        // Each branch makes one underline VISIBLE and the others INVISIBLE, which keeps their
        // space, and gives only the chosen tab the selected colour. The chosen child's RequestData
        // then runs, so each page switch triggers a fresh request for that page.
        current_fragment = position;
        if (position == 0) {
            line_attention.setVisibility(View.VISIBLE);
            line_welfare.setVisibility(View.INVISIBLE);
            line_square.setVisibility(View.INVISIBLE);

            txt_attention
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_selector));
            txt_welfare
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_normal));
            txt_square
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_normal));
            if (starAttentionFragment != null) {
                starAttentionFragment.RequestData();
            }
        } else if (position == 1) {
            line_attention.setVisibility(View.INVISIBLE);
            line_welfare.setVisibility(View.VISIBLE);
            line_square.setVisibility(View.INVISIBLE);

            txt_attention
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_normal));
            txt_welfare
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_selector));
            txt_square
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_normal));
            if (starWelfareFragment != null) {
                starWelfareFragment.RequestData();
            }
        } else {
            line_attention.setVisibility(View.INVISIBLE);
            line_welfare.setVisibility(View.INVISIBLE);
            line_square.setVisibility(View.VISIBLE);

            txt_attention
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_normal));
            txt_welfare
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_normal));
            txt_square
                    .setTextColor(getResources()
                            .getColor(R.color.home_top_tab_color_selector));
            if (starSquareFragment != null) {
                starSquareFragment.RequestData();
            }
        }
    }

    /**
     * 释放Fragment所持资源
     */
    @Override
    public void uninit() {
    }

    /**
     * 返回键按下事件
     */
    @Override
    protected boolean onBackPressed() {
        return true;
    }

    /**
     * 各种事件触发事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_attention: // 关注
                    vPager.setCurrentItem(0);
                    break;
                case R.id.layout_welfare: // 福利
                    vPager.setCurrentItem(1);
                    break;
                case R.id.layout_square: // 明星广场
                    vPager.setCurrentItem(2);
                    break;
                case R.id.search: // 明星搜索
                    // Opens StarSearchActivity. overridePendingTransition must follow
                    // startActivity directly for the open animations to replace the default
                    // transition.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StarSearchActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                    break;
            }
        }
    };

    /**
     * Serves pages straight from the list built in initView: position n returns element n, so the
     * pager keeps the list's order and getCount is its size, 3 here.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only while the attention page is selected; on the other pages they
        // go no further than super.
        if (current_fragment == 0) {
            this.starAttentionFragment.onActivityResult(requestCode,
                    resultCode, data);
        }
    }

    /**
     * 关注提示设置
     *
     * @param display
     */
    public void setTableHeartbeatAttention(boolean display) {
        // The views exist only after initView has run, so calls made before the view is built are
        // ignored. false uses GONE, which removes the badge from layout.
        if (attention_notice != null) {
            if (display == true) {
                attention_notice.setVisibility(View.VISIBLE);
            } else {
                attention_notice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 福利提示设置
     *
     * @param display
     */
    public void setTableHeartbeatWelfare(boolean display) {
        // Same rule as the attention badge: the call is ignored until initView has found the view.
        if (welfare_notice != null) {
            if (display == true) {
                welfare_notice.setVisibility(View.VISIBLE);
            } else {
                welfare_notice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads only the selected page, chosen by current_fragment: 0 is attention, 1 is welfare,
     * and any other value is the square page.
     */
    public void RequestData(){
        if (current_fragment == 0) { // 关注
            if (starAttentionFragment != null) {
                starAttentionFragment.RequestData();
            }
        } else if (current_fragment == 1) { // 福利
            if (starWelfareFragment != null) {
                starWelfareFragment.RequestData();
            }
        } else { // 明星广场
            if (starSquareFragment != null) {
                starSquareFragment.RequestData();
            }
        }
    }
}
