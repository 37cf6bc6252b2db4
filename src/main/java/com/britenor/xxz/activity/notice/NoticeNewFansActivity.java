/*
 * Shows the signed-in user's new followers in a pull-to-refresh list that pages by the id of the
 * last item received. Requests go through ConnectUtil with the cached uid and token. The callback
 * turns each result into a Message posted to the request Handler. The Handler parses the JSON
 * array into NewFansEntity rows in the list shared with the adapter, then ends the list's refresh
 * and load indicators. flagClaen is set by the refresh and load listeners before each request and
 * tells the Handler whether to replace the list or append to it.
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
import com.britenor.xxz.activity.notice.adapter.NoticeNewFansAdapter;
import com.britenor.xxz.activity.notice.entity.NewFansEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增粉丝
 * 
 */
public class NoticeNewFansActivity extends BritenorBaseActivity {

	/**
	 * Message code for a successful response; server error codes are posted as their own what
	 * values, so the Handler treats any message with what 0 as a JSON payload.
	 */
	public static final int RequestSuccess = 0;// 请求成功

	private ImageView titlebar_back, titlebar_other;// 标题栏
	private CoreTextView titlebar_text;// 标题栏

	private BritenorListView listview;// 列表组件

	private NoticeNewFansAdapter adapter;// 列表适配器
	/**
	 * The same list instance is handed to the adapter in initView, so changes here followed by
	 * notifyDataSetChanged are what the list shows.
	 */
	private List<NewFansEntity> list = new ArrayList<NewFansEntity>();// 列表数据

	/**
	 * Paging cursor, set to the id of the last parsed item and sent on load-more; a refresh
	 * requests with 0 but leaves this field as it was.
	 */
	private long lastId = 0;// 最后一个元素的ID号
	private boolean flagClaen = true;// 是否清楚数据列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_newfans);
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
		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);// 标题
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);// 返回
		titlebar_other = (ImageView) findViewById(R.id.titlebar_other);// 头右

		titlebar_other.setVisibility(View.INVISIBLE);// 头右图标隐藏

		listview = (BritenorListView) findViewById(R.id.listview);// 列表控件
		listview.setDividerHeight(0);// 没有隔断，以间距作为区分
		adapter = new NoticeNewFansAdapter(NoticeNewFansActivity.this, list);// 配置列表的适配器
		listview.setAdapter(adapter);// 设置列表的适配器
	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.notice_newfans_title);// 设置标题栏名称			

		requestSend(0);// 请求数据
	}

	/**
	 * 发送请求
	 */
	private void requestSend(long lastId) {
		// Integer.valueOf throws NumberFormatException if the cached uid is not a decimal integer;
		// a lastId of 0 asks for the first page.
		int uid = Integer.valueOf(CacheDataSetUser.sharedInstance(NoticeNewFansActivity.this).getUid());// 用户ID
		String accessToken = CacheDataSetUser.sharedInstance(NoticeNewFansActivity.this).getAccessToken();// 用户token
		ConnectUtil.sharedInstance().NoticeNewFans(null, uid, lastId, accessToken, callBack);// 发送请求
	}

	@Override
	public void initEvent() {
		// 标题栏返回
		titlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NoticeNewFansActivity.this.finish();// 关闭当前activity  
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});

		listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			public void onRefresh() {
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
	 * The no-argument Handler binds to the Looper of the thread constructing the activity, the
	 * main thread, so handleMessage can update views whichever thread the network callback uses.
	 */
	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestSuccess:

				try {
					// Only a refresh or the first load empties the list before the new page is
					// added.
					if (flagClaen) {
						if (list != null) {
							list.clear();// 清楚当前数据列表
						}
						flagClaen = true;
					}

					String json = (String) msg.obj;// 得到数据
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						NewFansEntity data = new NewFansEntity();
						data.setFansId(jsonObject.optInt("fansId")); // 粉丝用户ID
						data.setFansNickname(jsonObject.optString("fansNickname")); // 粉丝昵称
						data.setFansIcon(jsonObject.optString("fansIcon")); // 粉丝头像
						data.setFansLevel(jsonObject.optInt("fansLevel")); // 粉丝等级
						data.setAttentionTime(jsonObject.optInt("attentionTime")); // 关注时间
						list.add(data);
						// Example: a page whose items carry ids 50, 49, 48 leaves lastId at 48,
						// which the next load-more sends as its cursor.
						lastId = jsonObject.optInt("id");
					}
					adapter.notifyDataSetChanged();

					if (listview != null) {
						listview.RefreshComplete();
						listview.LoadComplete();
					}

				} catch (JSONException e) {
					// A malformed payload still refreshes the adapter and stops both indicators,
					// so items parsed before the bad element stay visible.
					adapter.notifyDataSetChanged();
					if (listview != null) {
						listview.RefreshComplete();
						listview.LoadComplete();
					}
					ToastTools.showLongToast(NoticeNewFansActivity.this, "数据出错了");
					e.printStackTrace();
				}
				break;
			default:
				// 10007 means the server returned no rows; the null placeholder is used only while
				// lastId is still 0, otherwise load-more just stops.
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
					ToastTools.showLongToast(NoticeNewFansActivity.this, info);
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

	/**
	 * 连接接口回调
	 */
	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestError(int errorcode, String errorstr) {

			// 10006 triggers a token refresh and posts nothing to the Handler; every other code
			// becomes a message whose what is that code.
			if (errorcode == 10006) {
				TokenUtil.createToken(NoticeNewFansActivity.this);// 缓存中的token失效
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

	@Override
	public void uninit() {

	}

}
