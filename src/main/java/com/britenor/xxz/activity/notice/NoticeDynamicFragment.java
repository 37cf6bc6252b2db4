package com.britenor.xxz.activity.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.notice.adapter.NoticeDynamicAdapter;
import com.britenor.xxz.activity.notice.entity.DynamicEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 通知-动态-部份
 * 
 */
@SuppressLint("InflateParams")
public class NoticeDynamicFragment extends BritenorBaseFragment {
	/**
	 * Message code for a successful list response; error messages reuse the server error code as
	 * their code, so a server code of 0 would arrive in the success branch.
	 */
	public static final int RequestSuccess = 0;
	private Context context;
	private Activity activity;
	private View view;
	private BritenorListView listview;
	private NoticeDynamicAdapter adapter;
	private List<DynamicEntity> list = new ArrayList<DynamicEntity>();
	private boolean flagClaen = true;
	private long lastId = 0;

	private View headerView;
	private RelativeLayout button_fans;
	private CoreTextView button_fans_number;//新增粉丝数
	
	private RelativeLayout button_zambia;
	private CoreTextView button_zambia_number;//新增赞

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so the views are looked up and the
		// header view is added only when the view is first inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_notice_chlid, container, false);
			initView();
		}
		initData();
		initEvent();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void initView() {
		listview = (BritenorListView) view.findViewById(R.id.listview);
		listview.setDividerHeight(0);
		// The header is inflated without a parent, so its own layout params are not applied until
		// the list view adds it as a header.
		headerView = LayoutInflater.from(context).inflate(R.layout.item_notice_dynamic_header, null);
		button_fans = (RelativeLayout) headerView.findViewById(R.id.img_fans);
		button_fans_number = (CoreTextView) headerView.findViewById(R.id.button_fans_number);
		button_zambia = (RelativeLayout) headerView.findViewById(R.id.button_zambia);
		button_zambia_number = (CoreTextView) headerView.findViewById(R.id.button_zambia_number);
		listview.addHeaderView(headerView);
		// The adapter holds this same list instance; the handler changes the list in place and
		// then notifies, so the list must never be replaced with a new one.
		adapter = new NoticeDynamicAdapter(context, list);
		listview.setAdapter(adapter);
	}
	public BritenorListView getListView() {
		return listview;
	}
	@Override
	public void initData() {
		// Both badges start hidden and are only shown when the heartbeat cache holds a count other
		// than "" or "0"; a non-numeric cached value throws from parseInt.
		button_fans_number.setVisibility(View.GONE);
		button_zambia_number.setVisibility(View.GONE);
		String fansnews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getFansNews();
		if (!fansnews.equals("")&&!fansnews.equals("0")) {
			setNewFansNumber(Integer.parseInt(fansnews));
		}
		String Praisenews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getPraiseNews();
		if (!Praisenews.equals("")&&!Praisenews.equals("0")) {
			setZamBiaNumber(Integer.parseInt(Praisenews));
		}
		// First page request; a last id of 0 means no paging cursor.
		flagClaen = true;
		requestSend(0);
	}

	/**
	 * 方法说明：服务器请求
	 */
	public void RequestData() {
		flagClaen = true;
		requestSend(0);
	}

	/**
	 * Passing 0 loads the first page, and passing the id of the last loaded item loads the next
	 * page; the uid must be a numeric string or valueOf throws.
	 */
	private void requestSend(long lastId) {
		int uid = Integer.valueOf(CacheDataSetUser.sharedInstance(getActivity()).getUid());
		String TOKEN = CacheDataSetUser.sharedInstance(getActivity()).getAccessToken();
		ConnectUtil.sharedInstance().NoticeDynamic(null, uid, lastId, TOKEN, callBack);
	}

	@Override
	public void initEvent() {
		button_fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity homeActivity=(HomeActivity)getActivity();
				if (homeActivity!=null) {
					// Clearing the fans count: the badge is reset and the cache cleared before the
					// counts are read back, so the checks below see the cleared value.
					setNewFansNumber(0);
					CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanFansNews();
					String fansnews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getFansNews();
					String Praisenews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getPraiseNews();
					String AnnouncementNews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getAnnouncementNews();
					boolean isShow=false;
					List<HeartbeatChatNewsEntity> chatgets= CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getChatNewsGet(Integer.parseInt(CacheDataSetUser.sharedInstance(getActivity()).getUid()));
					if (chatgets!=null&&chatgets.size()>0) {
						for (int i = 0; i < chatgets.size(); i++) {
							if (chatgets.get(i).getMessageCount()>0) {
								isShow=true;
								break;
							}
						}
					}
					NoticeFragment nf=homeActivity.getNoticeFragment();
					// The dynamic tab dot is hidden only when both the fans and the praise counts
					// are empty or zero.
					if (nf!=null&&(fansnews.equals("")||fansnews.equals("0"))&&(Praisenews.equals("")||Praisenews.equals("0"))) {
						nf.setDynamic(false);
					}
					// The tab three count is hidden only when fans, praise and announcement counts
					// are all empty or zero and no chat entry has unread messages.
					if ((fansnews.equals("")||fansnews.equals("0"))&&(Praisenews.equals("")||Praisenews.equals("0"))&&(AnnouncementNews.equals("")||AnnouncementNews.equals("0"))&&!isShow) {
						homeActivity.setLayoutTabThreeNumberHide();
					}
				}
				// The new activity is opened even when the host is not a HomeActivity; only the
				// badge bookkeeping is skipped.
				Intent intent = new Intent(context, NoticeNewFansActivity.class);
				// 已存在时移到前台
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});
		
		button_zambia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity homeActivity=(HomeActivity)getActivity();
				if (homeActivity!=null) {
					// Same bookkeeping as the fans button, but it clears the praise count.
					setZamBiaNumber(0);
					CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).cleanPraiseNews();
					String fansnews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getFansNews();
					String Praisenews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getPraiseNews();
					String AnnouncementNews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getAnnouncementNews();
					boolean isShow=false;
					List<HeartbeatChatNewsEntity> chatgets= CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getChatNewsGet(Integer.parseInt(CacheDataSetUser.sharedInstance(getActivity()).getUid()));
					if (chatgets!=null&&chatgets.size()>0) {
						for (int i = 0; i < chatgets.size(); i++) {
							if (chatgets.get(i).getMessageCount()>0) {
								isShow=true;
								break;
							}
						}
					}
					NoticeFragment nf=homeActivity.getNoticeFragment();
					if (nf!=null&&(fansnews.equals("")||fansnews.equals("0"))&&(Praisenews.equals("")||Praisenews.equals("0"))) {
						nf.setDynamic(false);
					}
					if ((fansnews.equals("")||fansnews.equals("0"))&&(Praisenews.equals("")||Praisenews.equals("0"))&&(AnnouncementNews.equals("")||AnnouncementNews.equals("0"))&&!isShow) {
						homeActivity.setLayoutTabThreeNumberHide();
					}
				}
				Intent intent = new Intent(context, NoticeZambiaActivity.class);
				// 已存在时移到前台
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});
		
		listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull to refresh replaces the list, while load more appends to it.
				flagClaen = true;
				requestSend(0);
			}
		});
		listview.setOnLoadListener(new BritenorListView.OnLoadListener() {

			@Override
			public void onLoadMore() {
				flagClaen = false;
				requestSend(lastId);
			}
		});
	}

	private RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void requestError(int code, String errorMsg) {
			// Code 10006 only triggers token creation: no message is posted, so the refresh and
			// load indicators are not completed in that case.
			if (code == 10006) {
				TokenUtil.createToken(context);
			} else {
				// Callbacks post to the handler so that list and view changes run on the thread
				// that owns the handler.
				Message message = new Message();
				message.what = code;
				message.obj = errorMsg;
				if (request != null) {
					request.sendMessage(message);
				}
			}
		}

		@Override
		public void requestsuccess(Object object) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = object;
			if (request != null) {
				request.sendMessage(message);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestSuccess:
				try {
					// When flagClaen is set, the old items are dropped before the new page is
					// added; when it is clear, the page is appended.
					if (flagClaen && list != null) {
						list.clear();
					}
					String result = (String) msg.obj;
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonobJSONObject = array.getJSONObject(i);
						DynamicEntity entity = new DynamicEntity();
						entity.setId(jsonobJSONObject.optLong("id"));
						entity.setActorId(jsonobJSONObject.optInt("actorId"));
						entity.setActorNickname(jsonobJSONObject.optString("actorNickname"));
						entity.setActorIcon(jsonobJSONObject.optString("actorIcon"));
						entity.setActorLevel(jsonobJSONObject.optInt("actorLevel"));
						entity.setBehaviorFlag(jsonobJSONObject.optInt("behaviorFlag"));
						entity.setBehaviorTime(jsonobJSONObject.optInt("behaviorTime"));
						entity.setBehaviorDesc(jsonobJSONObject.optString("behaviorDesc"));
						entity.setTopicId(jsonobJSONObject.optLong("topicId"));
						entity.setReplyId(jsonobJSONObject.optLong("replyId"));
						entity.setPicture(jsonobJSONObject.optString("picture"));
						list.add(entity);
						// The cursor follows the last item in the array, so it assumes the server
						// returns items in paging order; an empty array leaves it unchanged.
						lastId = jsonobJSONObject.optLong("id");
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (flagClaen) {
						listview.setSelection(0);
						listview.setSelectionAfterHeaderView();
						// The flag is already true here, so this assignment changes nothing.
						flagClaen = true;
					}
					if (listview != null) {
						listview.RefreshComplete();
						listview.LoadComplete();
					}
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					if (listview != null) {
						listview.RefreshComplete();
						listview.LoadComplete();
					}
					ToastTools.showLongToast(getActivity(), "数据出错了");
					e.printStackTrace();
				}
				break;
			default:
				// Code 10007 marks an empty result. On the first page the list is replaced by a
				// single null entry, which the adapter receives as its empty marker.
				if (msg.what == 10007) {// 返回10007错误码且为第一页时，列表显示无数据
					// The check uses the stored cursor and not the page that was requested, so
					// after a refresh that follows paging this branch is skipped.
					if (lastId == 0) {
						if (list != null) {
							list.clear();
						}
						list.add(null);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Known server codes map to a message; any other code falls back to a generic
					// retry prompt.
					String errorTip = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
					if (errorTip == null) {
						errorTip = "网络出现了点小问题哦，请重试！";
					}
					ToastTools.showLongToast(getActivity(), errorTip);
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
	public void uninit() {
	}

	@Override
	protected boolean onBackPressed() {
		return true;
	}
	
	/**
	 * A value of zero or less hides the badge and resets its text to "0".
	 */
	public void setNewFansNumber(int val){
		if (val>0) {
			button_fans_number.setVisibility(View.VISIBLE);
			button_fans_number.setText(String.valueOf(val));
		}else{
			button_fans_number.setVisibility(View.GONE);
			button_fans_number.setText("0");
		}
	}
	
	/**
	 * Same rule as the fans badge, applied to the praise count.
	 */
	public void setZamBiaNumber(int val){
		if (val>0) {
			button_zambia_number.setVisibility(View.VISIBLE);
			button_zambia_number.setText(String.valueOf(val));
		}else{
			button_zambia_number.setVisibility(View.GONE);
			button_zambia_number.setText("0");
		}
	}
	
}
