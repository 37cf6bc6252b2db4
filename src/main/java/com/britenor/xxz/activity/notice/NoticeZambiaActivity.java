/*
 * Shows a paged list of notice entries loaded over the network, with pull-to-refresh and load-more
 * on a BritenorListView. Each request goes from requestSend to ConnectUtil.NoticeZambia, and
 * callBack turns the answer into a Message for the request Handler, which parses it into
 * ZambiaEntity rows. The row list is shared with the adapter: the handler clears it or appends to
 * it, then calls notifyDataSetChanged. flagClaen chooses between replacing and appending, and
 * lastId carries the paging cursor; the refresh and load listeners set these before each request.
 */
package com.britenor.xxz.activity.notice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.notice.adapter.NoticeZambiaFansAdapter;
import com.britenor.xxz.activity.notice.entity.ZambiaEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeZambiaActivity extends BritenorBaseActivity {
	/** 标题 **/
	private CoreTextView titlebar_text;
	/** 返回 **/
	private ImageView titlebar_back;
	/**
	 * This view is looked up only to be made invisible in initView.
	 */
	private ImageView titlebar_other;

	private BritenorListView listview;
	/**
	 * The adapter holds this same list object, so every change here must be followed by
	 * notifyDataSetChanged; a single null element stands for the empty item.
	 */
	private List<ZambiaEntity> list = new ArrayList<ZambiaEntity>();
	private NoticeZambiaFansAdapter adapter;

	/**
	 * When true, the next successful response replaces the list (first page or refresh); when
	 * false, it appends (load more). It starts true, so the first load from initData replaces.
	 */
	private boolean flagClaen = true;
	/**
	 * Holds the id of the last parsed row, which load-more sends as its cursor; 0 means no row has
	 * set it yet.
	 */
	private long lastId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_zambia);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_other = (ImageView) findViewById(R.id.titlebar_other);
		titlebar_other.setVisibility(View.INVISIBLE);
		listview = (BritenorListView) findViewById(R.id.listview);
		listview.setDividerHeight(0);
		adapter = new NoticeZambiaFansAdapter(this, list);
		listview.setAdapter(adapter);
	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.notice_zambia_title);
		// Cursor 0 asks for the first page.
		requestSend(0);
	}

	/**
	 * Reads uid and token from the user cache on every call, so a token renewed by TokenUtil is
	 * used on the next request. The parameter shadows the lastId field.
	 */
	private void requestSend(final long lastId) {
		int uid = Integer.valueOf(CacheDataSetUser.sharedInstance(this).getUid());
		String accessToken = CacheDataSetUser.sharedInstance(this).getAccessToken();
		ConnectUtil.sharedInstance().NoticeZambia(null, uid, lastId, accessToken, callBack);
	}

	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestError(int errorCode, String msg) {
			// 10006: token invalid, request a new one
			if (errorCode == 10006) {
				TokenUtil.createToken(NoticeZambiaActivity.this);
			} else {
				// Every other code is posted with what set to the code, so the handler dispatches
				// on it alone; such codes must differ from RequestSuccess (0).
				Message message = new Message();
				message.what = errorCode;
				message.obj = msg;
				if (request != null) {
					request.sendMessage(message);
				}
			}
		}

		@Override
		public void requestsuccess(Object result) {
			// On success, obj is the raw result, which the handler casts to a String holding a
			// JSON array.
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = result;
			if (request != null) {
				request.sendMessage(message);
			}
		}
	};

	public static final int RequestSuccess = 0;

	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestSuccess:
				try {
					// On a refresh the old rows are dropped before parsing; on load more the new
					// rows follow the existing ones.
					if (flagClaen) {
						if (list != null) {
							list.clear();
						}
						flagClaen = true;
					}
					String str = (String) msg.obj;
					JSONArray Jarray = new JSONArray(str);
					for (int i = 0; i < Jarray.length(); i++) {
						// actorId is read with getInt, so a missing actorId throws JSONException
						// and jumps to the catch, keeping any rows already added; the opt fields
						// default to 0 or "" when absent.
						JSONObject json = Jarray.getJSONObject(i);
						ZambiaEntity data = new ZambiaEntity();
						data.setId(json.optLong("id"));
						data.setActorId(json.getInt("actorId"));
						data.setActorNickname(json.optString("actorNickname"));
						data.setActorIcon(json.optString("actorIcon"));
						data.setActorLevel(json.optInt("actorLevel"));
						data.setBehaviorTime(json.optInt("behaviorTime"));
						data.setTopicId(json.optLong("topicId"));
						data.setReplyId(json.optLong("replyId"));
						data.setPicture(json.optString("picture"));
						list.add(data);
						// After the loop this holds the id of the page's last element; for a page
						// with ids 30, 29, 28 it holds 28, which load-more then sends.
						lastId = json.optInt("id");
					}
					adapter.notifyDataSetChanged();
					if (listview != null) {
						listview.RefreshComplete();
						listview.LoadComplete();
					}
				} catch (JSONException e) {
					// Rows parsed before the failure stay in the list, and both list indicators
					// are still ended.
					adapter.notifyDataSetChanged();
					if (listview != null) {
						listview.RefreshComplete();
						listview.LoadComplete();
					}
					ToastTools.showLongToast(NoticeZambiaActivity.this, "数据出错了");
					e.printStackTrace();
				}
				break;
			default:
				// 10007: on the first page, show the empty item
				if (msg.what == 10007) {
					// Only when no row has set lastId is the list reduced to the single null
					// entry.
					if (lastId == 0) {
						if (list != null) {
							list.clear();
						}
						list.add(null);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Looks up the text for the code and falls back to a default message when the
					// code is not mapped.
					String str = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
					if (str == null) {
						str = "网络出现了点小问题哦，请重试！";
					}
					ToastTools.showLongToast(NoticeZambiaActivity.this, str);
				}
				// Every non-success code ends both the refresh and load indicators.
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
	public void initEvent() {
		// 返回
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});
		listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Sets the flag before sending, so the result of this request replaces the list.
				flagClaen = true;
				requestSend(0);
			}
		});
		listview.setOnLoadListener(new BritenorListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Sets the flag before sending, so the next page is appended after the current
				// rows.
				flagClaen = false;
				requestSend(lastId);
			}
		});
	}

	@Override
	public void uninit() {

	}
}
