package com.britenor.xxz.activity.notice;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 通知
 * 
 */
public class NoticeFragment extends BritenorBaseFragment {
	private Context context;
	private View view;
	private FragmentManager fragmentManager;
	private NoticeFragmentViewPagerAdapter adapter;
	private ViewPager viewpager;

	/**
	 * These fragments are created once in initData and are also held in list, so the pager and the
	 * badge setters work on the same instances.
	 */
	private NoticeDynamicFragment noticedynamicfragment;// 动态-分页
	private NoticeNoticeFragment noticenoticefragment;// 通知-分页
	private NoticeChatFragment noticechatfragment;// 聊天-分页

	/**
	 * The page order is fixed: 0 is dynamic, 1 is notice, 2 is chat. The tab clicks and
	 * selectTable depend on these indices.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();

	private CoreTextView button_dynamic;
	private LinearLayout button_dynamic_line;
	private RelativeLayout button_dynamic_view;

	private CoreTextView button_notice;
	private LinearLayout button_notice_line;
	private RelativeLayout button_notice_view;
	
	private CoreTextView button_chat;
	private LinearLayout button_chat_line;
	private RelativeLayout button_chat_view;

	private boolean hadIntercept;

	private ImageView dynamic_notice;
	private ImageView notice_notice;

	private int current_fragment = 0;
	
	private ImageView chat_notice;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_notice, container, false);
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
		button_dynamic_view = (RelativeLayout) view.findViewById(R.id.button_dynamic_view);
		button_dynamic = (CoreTextView) view.findViewById(R.id.button_dynamic);
		button_dynamic_line = (LinearLayout) view.findViewById(R.id.button_dynamic_line);
		dynamic_notice = (ImageView) view.findViewById(R.id.dynamic_notice);

		button_notice_view = (RelativeLayout) view.findViewById(R.id.button_notice_view);
		button_notice = (CoreTextView) view.findViewById(R.id.button_notice);
		button_notice_line = (LinearLayout) view.findViewById(R.id.button_notice_line);
		notice_notice = (ImageView) view.findViewById(R.id.notice_notice);

		button_chat_view = (RelativeLayout) view.findViewById(R.id.button_chat_view);
		button_chat = (CoreTextView) view.findViewById(R.id.button_chat);
		button_chat_line = (LinearLayout) view.findViewById(R.id.button_chat_line);
		chat_notice = (ImageView) view.findViewById(R.id.chat_notice);
		
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		// With three pages, a limit of 3 keeps every page alive, so the child fragments and their
		// list views are not destroyed on swipe.
		viewpager.setOffscreenPageLimit(3); 
	}

	@Override
	public void initData() {
		// initData runs on every onCreateView; the child fragments are created and added to list
		// only the first time, so the list keeps three entries.
		fragmentManager = getChildFragmentManager();
		if (list.isEmpty()) {
			// A restored fragment finds the pages that its child FragmentManager kept.
			noticedynamicfragment = (NoticeDynamicFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
			noticenoticefragment = (NoticeNoticeFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
			noticechatfragment = (NoticeChatFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
			if (noticedynamicfragment == null) {
				noticedynamicfragment = new NoticeDynamicFragment();
			}
			if (noticenoticefragment == null) {
				noticenoticefragment = new NoticeNoticeFragment();
			}
			if (noticechatfragment == null) {
				noticechatfragment = new NoticeChatFragment();
			}
			list.add(noticedynamicfragment);
			list.add(noticenoticefragment);
			list.add(noticechatfragment);
		}
		adapter = new NoticeFragmentViewPagerAdapter(fragmentManager, list);
		viewpager.setAdapter(adapter);
		
		String fansnew=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getFansNews();
		String Praise=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getPraiseNews();
		// The dynamic dot is shown when either the fans or the praise count is non-empty and not
		// "0".
		if ((!fansnew.equals("") && !fansnew.equals("0"))||(!Praise.equals("") && !Praise.equals("0"))) {
			setDynamic(true);
		}
		String announcementNews = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getAnnouncementNews();
		if (!announcementNews.equals("") && !announcementNews.equals("0")) {
			setNotice(true);
		}
		
		// The uid must be numeric or parseInt throws. The chat dot is only updated when cached
		// entries exist; with none, it keeps its layout default.
		List<HeartbeatChatNewsEntity> chatgets= CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getChatNewsGet(Integer.parseInt(CacheDataSetUser.sharedInstance(getActivity()).getUid()));
		if (chatgets!=null&&chatgets.size()>0) {
			boolean isShow=false;
			for (int i = 0; i < chatgets.size(); i++) {
				if (chatgets.get(i).getMessageCount()>0) {
					isShow=true;
					break;
				}
			}
			setChat(isShow);
		}
	}

	@Override
	public void initEvent() {
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				selectTable(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		button_dynamic_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewpager.setCurrentItem(0);
			}
		});
		button_notice_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
		
		button_chat_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewpager.setCurrentItem(2);
			}
		});
	}

	/**
	 * 方法说明：切换选项卡
	 * 
	 * 参数说明：@param index
	 */
	private void selectTable(int index) {
		// Any refresh or load still running on any page is cancelled first, so an indicator does
		// not stay spinning on a page the user has left.
		current_fragment = index;
		if (noticedynamicfragment != null && noticedynamicfragment.getListView() != null) {
			noticedynamicfragment.getListView().RefreshCancel();
			noticedynamicfragment.getListView().LoadCancel();
		}
		if (noticenoticefragment != null && noticenoticefragment.getListView() != null) {
			noticenoticefragment.getListView().RefreshCancel();
			noticenoticefragment.getListView().LoadCancel();
		}
		if (noticechatfragment != null && noticechatfragment.getListView() != null) {
			noticechatfragment.getListView().RefreshCancel();
			noticechatfragment.getListView().LoadCancel();
		}

		button_dynamic_line.setVisibility(View.GONE);
		button_notice_line.setVisibility(View.GONE);
		button_chat_line.setVisibility(View.GONE);

		button_dynamic.setTextColor(getResources().getColor(R.color.home_top_tab_color_normal));
		button_notice.setTextColor(getResources().getColor(R.color.home_top_tab_color_normal));
		button_chat.setTextColor(getResources().getColor(R.color.home_top_tab_color_normal));
		// Selecting the dynamic or notice page reloads its first page; the chat page is not
		// reloaded here.
		if (index == 0) {
			button_dynamic_line.setVisibility(View.VISIBLE);
			button_dynamic.setTextColor(getResources().getColor(R.color.home_top_tab_color_selector));
			if (noticedynamicfragment != null) {
				noticedynamicfragment.RequestData();
			}
		} else if (index == 1) {
			button_notice_line.setVisibility(View.VISIBLE);
			button_notice.setTextColor(getResources().getColor(R.color.home_top_tab_color_selector));
			if (noticenoticefragment != null) {
				noticenoticefragment.RequestData();
			}
		}else if (index==2) {
			button_chat_line.setVisibility(View.VISIBLE);
			button_chat.setTextColor(getResources().getColor(R.color.home_top_tab_color_selector));
		}
	}

	/**
	 * 方法说明：刷新数据
	 */
	public void RequestData() {
		// Only the page currently selected is refreshed; when the chat page is selected, nothing
		// is requested.
		if (current_fragment == 0) {
			if (noticedynamicfragment != null) {
				noticedynamicfragment.RequestData();
			}
		} else if (current_fragment == 1) {
			if (noticenoticefragment != null) {
				noticenoticefragment.RequestData();
			}
		}
	}

	/**
	 * 描述：页卡适配器
	 */
	public class NoticeFragmentViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public NoticeFragmentViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
			super(fragmentManager);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			// This returns the held instances rather than creating new ones, so the parent keeps
			// direct references to the pages the pager shows.
			Fragment fragment = list.get(position);
			return fragment;
		}
	}

	@Override
	public void uninit() {
	}

	@Override
	protected boolean onBackPressed() {
		return true;
	}

	/**
	 * 方法说明：设置动态通知
	 */
	public void setDynamic(boolean val) {
		if (val) {
			dynamic_notice.setVisibility(View.VISIBLE);
		} else {
			dynamic_notice.setVisibility(View.GONE);
		}
	}

	/**
	 * 方法说明：设置公告通知
	 */
	public void setNotice(boolean val) {
		if (val) {
			notice_notice.setVisibility(View.VISIBLE);
		} else {
			notice_notice.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 方法说明：设置聊天
	 */
	public void setChat(boolean val) {
		if (val) {
			chat_notice.setVisibility(View.VISIBLE);
		} else {
			chat_notice.setVisibility(View.GONE);
		}
	}

	/**
	 * 方法说明：设置心跳动态数量
	 */
	public void setHeartbeatDynamic(int fans, int praise) {
		if (noticedynamicfragment != null) {
			noticedynamicfragment.setNewFansNumber(fans);
			noticedynamicfragment.setZamBiaNumber(praise);
		}
	}
	
	/**
	 * 方法说明：更新聊天列表
	 */
	public void HeartbeatnotifyDataSetChanged() {
		if (noticechatfragment!=null) {
			noticechatfragment.HeartbeatnotifyDataSetChanged();
		}
	}
}
