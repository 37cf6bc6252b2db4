/*
 * Shows the welfare the user has obtained as a paged, pull-to-refresh list, and lets a long press
 * delete an entry. Every network reply from both the page request and the delete request, whether
 * success or error, becomes a Message posted to the request Handler. That Handler alone changes
 * list, lastRecordId and the list view. flagClean is set by refresh or load-more before each
 * request, and it decides whether the reply replaces or extends the list and whether finishLoading
 * ends a refresh or a load. A null element in list stands for the empty row, so it is kept out of
 * deletes and removed before more rows are appended.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalSetupWelfareAdpapter;
import com.britenor.xxz.activity.personal.entity.WelfareGetEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.DeleteDialog;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心---我的福利
 * The welfare the user has obtained (30059 UserWealfare), 20 per page: pull down reloads, the
 * footer loads the next page after the last recordId. A long press deletes an entry (30078
 * DeleteWelfare). An empty list shows the adapter's empty row.
 */
public class PersonalSetupWelfareActivity extends BritenorBaseActivity {

	/**
	 * These are the what values of Handler messages. Error codes arrive in the same field, so
	 * these values must differ from every code requestError can pass, such as -1, 101, 10006 or
	 * 10007.
	 */
	public static final int RequestSuccess = 0;
	public static final int DeleteSuccess = 1;

	/**
	 * This is the number of rows asked for per request; each later page starts after lastRecordId.
	 */
	private static final int PAGE_SIZE = 20;

	private CoreTextView titlebar_text;
	private ImageView titlebar_back;
	private ImageView personal_titlebar_other;
	private CoreTextView personal_titlebar_next;

	private BritenorListView listview;
	private PersonalSetupWelfareAdpapter adapter;
	/**
	 * Shared with the adapter by reference, so it is only ever cleared and refilled.
	 */
	private List<WelfareGetEntity> list = new ArrayList<WelfareGetEntity>();

	/** 翻页游标：上一页最后一条记录的id，0 为第一页 */
	private long lastRecordId = 0;
	/** The page being requested replaces the list (first page) or is appended (load more). */
	private boolean flagClean = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setup_welfare);
		// Views are set up once here, so coming back to the screen keeps the loaded pages.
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
		uninit();
	}

	@Override
	public void initView() {
		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
		personal_titlebar_other.setVisibility(View.INVISIBLE);
		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.GONE);

		listview = (BritenorListView) findViewById(R.id.listview);
		listview.setDividerHeight(0);
		adapter = new PersonalSetupWelfareAdpapter(this, list);
		listview.setAdapter(adapter);
	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_setup_welfare_title);
		// flagClean starts true, so this first reply replaces the list and ends with
		// RefreshComplete.
		requestSend(0);
	}

	/**
	 * Sends the page request with the cached uid and access token, and the reply reaches callBack.
	 * lastId 0 asks for the first page; for example, after a page whose last recordId is 981,
	 * load-more passes 981 and asks for the next 20 rows.
	 */
	private void requestSend(long lastId) {
		ConnectUtil.sharedInstance().UserWealfare(null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid()), lastId, PAGE_SIZE,
				CacheDataSetUser.sharedInstance(this).getAccessToken(), callBack);
	}

	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalSetupWelfareActivity.this.finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});

		listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// This is set before sending so the reply handler and finishLoading treat the
				// reply as a reload, not an append.
				flagClean = true;
				requestSend(0);
			}
		});

		listview.setOnLoadListener(new BritenorListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				flagClean = false;
				requestSend(lastRecordId);
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view may hold a header row, so the adapter position is worked out from
				// the header count.
				int index = position - listview.getHeaderViewsCount();
				// Rejects header and footer positions and the null empty-row placeholder;
				// returning false leaves the long press unhandled.
				if (index < 0 || index >= list.size() || list.get(index) == null) {
					return false;
				}
				final WelfareGetEntity data = list.get(index);
				DeleteDialog delete = new DeleteDialog(PersonalSetupWelfareActivity.this, new DeleteDialog.onDeleteClickListener() {
					@Override
					public void deleteClick() {
						// data was captured at the long press, so confirming deletes the row that
						// was pressed.
						deleteSend(data);
					}
				});
				delete.show();
				return true;
			}
		});
	}

	/**
	 * Deletes by welfareId. On success the entry itself travels as msg.obj, so the Handler can
	 * remove it; on failure the error goes through callBack.requestError and gets the same token
	 * renewal and message lookup as a failed page request.
	 */
	private void deleteSend(final WelfareGetEntity data) {
		ConnectUtil.sharedInstance().DeleteWelfare(null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid()), data.getWelfareId(),
				CacheDataSetUser.sharedInstance(this).getAccessToken(), new RequestCallBack() {
					@Override
					public void requestsuccess(Object obj) {
						Message msg = new Message();
						msg.what = DeleteSuccess;
						msg.obj = data;
						if (request != null)
							request.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						callBack.requestError(code, info);
					}
				});
	}

	@Override
	public void uninit() {
		request.removeCallbacksAndMessages(null);
	}

	/**
	 * Touches neither views nor list and only posts to request, so all list changes happen on the
	 * Handler's thread.
	 */
	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestError(int code, String info) {
			// A 10006 reply starts token renewal and is still posted, so the Handler stops the
			// loading indicator without a toast.
			if (code == 10006) {
				// token失效，重新请求token
				TokenUtil.createToken(PersonalSetupWelfareActivity.this);
			}
			Message msg = new Message();
			msg.what = code;
			msg.obj = info;
			if (request != null)
				request.sendMessage(msg);
		}

		@Override
		public void requestsuccess(Object obj) {
			Message msg = new Message();
			msg.what = RequestSuccess;
			msg.obj = obj;
			if (request != null)
				request.sendMessage(msg);
		}
	};

	/**
	 * The Handler is created with the activity on the main thread, so every message, and with it
	 * every change to list, is handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestSuccess:
				try {
					// A successful page reply is parsed as a JSON array string; a parse failure
					// keeps the rows already shown.
					JSONArray jsonArray = new JSONArray((String) msg.obj);
					// On load-more, a trailing null placeholder is removed first so new rows do
					// not follow the empty row.
					if (flagClean) {
						list.clear();
					} else if (list.size() > 0 && list.get(list.size() - 1) == null) {
						list.remove(list.size() - 1);
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						WelfareGetEntity data = new WelfareGetEntity();
						data.setRecordId(obj.optLong("recordId"));
						data.setWelfareId(obj.optInt("welfareId"));
						data.setTitle(obj.optString("title"));
						data.setReward(obj.optString("reward"));
						data.setAttendTime(obj.optInt("attendTime"));
						data.setActionImg(obj.optString("actionImg"));
						list.add(data);
						// After the loop this holds the recordId of the reply's last row, which
						// the next load-more sends.
						lastRecordId = data.getRecordId();
					}
					// A reload that returned an empty array leaves list empty, so the placeholder
					// is added for the adapter's empty row.
					if (list.size() == 0) {
						list.add(null);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					ToastTools.showLongToast(PersonalSetupWelfareActivity.this, "数据出错了");
				}
				finishLoading();
				break;
			case DeleteSuccess:
				// List.remove(Object) removes the first element equal to the captured entry; when
				// none is found, the list is left as it is.
				list.remove(msg.obj);
				if (list.size() == 0) {
					list.add(null);
				}
				adapter.notifyDataSetChanged();
				ToastTools.showToast(PersonalSetupWelfareActivity.this, "删除成功");
				break;
			// Token renewal was already started in requestError, so here only the loading
			// indicator is stopped.
			case 10006:
				finishLoading();
				break;
			default:
				if (msg.what == 10007) {
					// 10007: no (more) data. A first page shows the empty row; a later page just
					// stops loading.
					if (flagClean) {
						list.clear();
						list.add(null);
						adapter.notifyDataSetChanged();
					} else {
						ToastTools.showToast(PersonalSetupWelfareActivity.this, "没有更多了");
					}
				} else {
					// Codes with no text in LIST_ERROR_INFO fall back to the generic network
					// message.
					String error_info = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
					if (error_info == null)
						error_info = "网络出现了点小问题哦，请重试！";
					ToastTools.showLongToast(PersonalSetupWelfareActivity.this, error_info);
				}
				finishLoading();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Ends whichever indicator the last request started, chosen by flagClean.
	 */
	private void finishLoading() {
		if (listview != null) {
			if (flagClean) {
				listview.RefreshComplete();
			} else {
				listview.LoadComplete();
			}
		}
	}
}
