/*
 * Shows the chat conversations stored by the heartbeat and keeps the unread badges in step with
 * them. loadChatNews refills the list that the adapter shares from the local cache for the
 * logged-in uid. It runs on create, on pull-to-refresh, on every resume and whenever HomeActivity
 * reports a heartbeat. Opening a conversation marks it read and remembers its sender, and on
 * return the fragment marks it read again. RequestPrompt then clears the chat flag and hides the
 * third tab's badge once nothing is unread.
 */
package com.britenor.xxz.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.notice.adapter.NoticeChatAdapter;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知的子Fragment：聊天会话列表
 * 
 * There is no server call here: the heartbeat stores the conversations in the local chatNews
 * table, and this page only reads them back (newest first). A tap opens the one-to-one chat and
 * clears that conversation's unread count.
 */
public class NoticeChatFragment extends BritenorBaseFragment {

	private View view;
	private Context context;

	private BritenorListView listview;// 列表组件

	private NoticeChatAdapter adapter;// 列表适配器
	/**
	 * The adapter holds this same list instance, so it is refilled in place. A single null entry
	 * is the adapter's marker for the empty row.
	 */
	private List<HeartbeatChatNewsEntity> list = new ArrayList<HeartbeatChatNewsEntity>();// 列表数据

	/**
	 * Sender of the conversation opened last, or 0. Messages that arrive while that chat is open
	 * are counted as unread by the heartbeat, so they are marked read again on return.
	 */
	private int openSenderId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across calls so that returning to this page reuses it.
		// initView still runs each time and builds a new adapter over the same list.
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
		// context is set before super.onAttach, so it is ready when onCreateView builds the
		// adapter with it.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs only after returning from a chat opened here. Resetting openSenderId at once
		// keeps later resumes from repeating the write.
		if (openSenderId != 0) {
			CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).setChatNewsRead(openSenderId);
			openSenderId = 0;
			RequestPrompt();
		}
		HeartbeatnotifyDataSetChanged();
	}

	@Override
	public void initView() {
		listview = (BritenorListView) view.findViewById(R.id.listview);
		listview.setDividerHeight(0);
		// Everything is already local, so there is nothing to page through.
		listview.setLoadOpen(false);
		adapter = new NoticeChatAdapter(context, list);
		listview.setAdapter(adapter);
	}

	/**
	 * 返回列表控件
	 * 
	 * @return
	 */
	public BritenorListView getListView() {
		return listview;
	}

	@Override
	public void initData() {
		loadChatNews();
	}

	@Override
	public void initEvent() {
		listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			public void onRefresh() {
				loadChatNews();
				// The reload reads local storage and finishes before this line, so the refresh
				// indicator can be ended straight away.
				listview.RefreshComplete();
			}
		});

		adapter.setOnChlidItemClickListener(new NoticeChatAdapter.OnChlidItemClickListener() {
			@Override
			public void ItemClick(HeartbeatChatNewsEntity data) {
				// getActivity() is null once the fragment is detached, and the intent and
				// transition below need it.
				if (getActivity() == null) {
					return;
				}
				// 进入会话即视为已读
				openSenderId = data.getSenderId();
				CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).setChatNewsRead(data.getSenderId());
				RequestPrompt();

				Intent intent = new Intent(getActivity(), NoticeChatActivity.class);
				intent.putExtra("uId", CacheDataSetUser.sharedInstance(getActivity()).getUid());
				// SenderId and SenderLevel are turned into strings, matching uId, which getUid
				// already returns as a string.
				intent.putExtra("SenderId", String.valueOf(data.getSenderId()));
				intent.putExtra("SenderNickName", data.getSenderNickname());
				intent.putExtra("SenderIcon", data.getSenderIcon());
				intent.putExtra("SenderLevel", String.valueOf(data.getSenderLevel()));
				// REORDER_TO_FRONT brings an existing chat activity forward instead of stacking a
				// second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});
	}

	/**
	 * 方法说明：心跳后更新聊天列表
	 */
	public void HeartbeatnotifyDataSetChanged() {
		// HomeActivity may call this before the page view exists.
		if (listview == null || adapter == null) {
			return;
		}
		loadChatNews();
	}

	/**
	 * 从本地缓存读取会话列表
	 */
	private void loadChatNews() {
		String uid = CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).getUid();
		List<HeartbeatChatNewsEntity> chatNews = null;
		try {
			// A uid that is not a number, as when no one is logged in, leaves chatNews null, so
			// the list shows only the empty row.
			chatNews = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getChatNewsGet(Integer.parseInt(uid));
		} catch (NumberFormatException e) {
			// 未登录：没有会话
		}
		// Clearing and refilling in place keeps the adapter's reference valid; assigning a new
		// list to the field would leave the adapter showing the old one.
		list.clear();
		if (chatNews != null && chatNews.size() > 0) {
			list.addAll(chatNews);
		} else {
			list.add(null);// 添加一个空列表，就可以显示无数据了
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求的消息提示：已读后更新聊天和第三个标签的提示
	 */
	private void RequestPrompt() {
		if (!(getActivity() instanceof HomeActivity)) {
			return;
		}
		HomeActivity home = (HomeActivity) getActivity();

		boolean flag = false;
		List<HeartbeatChatNewsEntity> chatNews = null;
		try {
			chatNews = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getChatNewsGet(
					Integer.parseInt(CacheDataSetUser.sharedInstance(getActivity()).getUid()));
		} catch (NumberFormatException e) {
		}
		if (chatNews != null) {
			for (int i = 0; i < chatNews.size(); i++) {
				// One conversation with a message count above 0 is enough to keep the chat flag
				// on.
				if (chatNews.get(i).getMessageCount() > 0) {
					flag = true;
					break;
				}
			}
		}

		NoticeFragment noticeFragment = home.getNoticeFragment();
		if (noticeFragment != null) {
			noticeFragment.setChat(flag);
		}

		String fans = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getFansNews();// 新增粉丝数量
		String praise = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getPraiseNews();// 未处理的点赞数量
		String notice = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getAnnouncementNews();// 未处理的通知数量
		// The badge is hidden only when the fans, praise and announcement counts are each "" or
		// "0" and no chat is unread. This method never shows the badge again.
		if ((fans.equals("") || fans.equals("0")) && (praise.equals("") || praise.equals("0")) && (notice.equals("") || notice.equals("0")) && !flag) {
			home.setLayoutTabThreeNumberHide();// 第三个标签:消息提示隐藏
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
