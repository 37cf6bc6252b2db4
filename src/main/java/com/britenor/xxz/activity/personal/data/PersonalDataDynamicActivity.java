/*
 * Lists the activity posts of the user whose id arrives in the "id" intent extra, in a
 * pull-to-refresh list paged five rows at a time from one POST endpoint. onCreate runs the first
 * load behind a loading dialog. Pulling down reloads from the start, and pulling up asks for the
 * page after the id of the last row. Every request replies through respondHandler, which uses the
 * refresh mode to decide whether the shared list is emptied before new rows are appended.
 * respondHandler then ends the dialog and the pull indicator.
 */
package com.britenor.xxz.activity.personal.data;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.data.adapter.DynamicAdapter;
import com.britenor.xxz.entity.personal.Dynamics;
import com.britenor.xxz.entity.personal.DynamicsData;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalDataDynamicActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout personDynamicBack;
	private PullToRefreshListView listItem;
	private DynamicAdapter adapter;

	/**
	 * The adapter is built on this same instance, so appending here and calling
	 * notifyDataSetChanged is how rows reach the screen. After an errCode 1 reply it can hold a
	 * single null entry.
	 */
	private List<DynamicsData> list = new ArrayList<DynamicsData>();

	/* 联网 */
	private HttpRequest<Dynamics> ThreadRequest;
	private LoadingDialog loadingDialog = null;

	/* 解析数据 */
	private DynamicsData[] data; // 动态资讯数据

	/* 个人中心的id */
	private String userId = null;

	/* 模式: 1 = 下拉刷新，2 = 上拉刷新 */
	private int refresh = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity_dynamic);

		userId = getIntent().getStringExtra("id");

		// 初始化控件
		initView();

		// 初始化数据
		initData();

	}

	/**
	 * Runs on every 200 reply. With refresh 1 (pull-down) it builds a new adapter on the same list
	 * and empties the list, so the new page replaces the old rows. With 0 (first load) or 2
	 * (pull-up) it does nothing, and rows are appended.
	 */
	private void AdapterClean() {
		switch (refresh) {
		case 1:
			if (adapter != null) {
				adapter.recycle();
			}
			adapter = null;
			adapter = new DynamicAdapter(list, PersonalDataDynamicActivity.this);
			listItem.setAdapter(adapter);
			if (list != null && list.size() > 0) {
				list.clear();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		personDynamicBack = (RelativeLayout) findViewById(R.id.person_dynamic_back);
		personDynamicBack.setOnClickListener(this);

		adapter = new DynamicAdapter(list, PersonalDataDynamicActivity.this);

		listItem = (PullToRefreshListView) findViewById(R.id.person_dynamic_list);
		listItem.setBackgroundColor(0xffeeeeee);
		// BOTH enables pull-down and pull-up. respondHandler narrows this to PULL_FROM_START on
		// errCode 1 or unknown codes, which also keeps a pull-up from reading the null placeholder
		// row.
		listItem.setMode(Mode.BOTH);
		listItem.setAdapter(adapter);
		listItem.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// ---下拉刷新---
				if (isNetworkConnected()) {
					refresh = 1; // 模式:下拉刷新
					HashMap<String, String> threadParams = new HashMap<String, String>();
					threadParams.put("id", userId);
					// A pull-down sends only the profile id and page size. The first load and
					// pull-up also send the logged-in userId.
					threadParams.put("pageSize", "5");
					threadRequest(threadParams);
				} else {
					Toast.makeText(PersonalDataDynamicActivity.this,
							"网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
					// No request means no reply reaches respondHandler, so the pull indicator is
					// completed here or it would keep spinning.
					listItem.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// ---上拉刷新----
				if (isNetworkConnected()) {
					refresh = 2; // 模式:上拉刷新
					// Paging continues from the id of the last row. With an empty list no request
					// is sent, and the refresh indicator is completed here.
					if (list.size() > 0) {
						DynamicsData threaddata = list.get(list.size() - 1); // 获取最后一条ID
						// getId must be a decimal integer string, otherwise Integer.valueOf throws
						// NumberFormatException. The number is only turned back into text for
						// nextId, so "37" is sent as "37".
						int lastId = Integer.valueOf(threaddata.getId());
						Log.i("xxz_logger", "Id:" + threaddata.getId());
						HashMap<String, String> Params = new HashMap<String, String>();
						Params.put("nextId", String.valueOf(lastId));
						Params.put("id", userId);
						Params.put("userId",
								LoginTesting
										.getUserID(PersonalDataDynamicActivity.this));
						Params.put("pageSize", "5");
						Log.i("xxz_logger",
								"Dynamic - nextId:"
										+ String.valueOf(lastId)
										+ ", id:"
										+ userId
										+ ", userId:"
										+ LoginTesting
												.getUserID(PersonalDataDynamicActivity.this));
						threadRequest(Params);
					} else {
						listItem.onRefreshComplete();
					}
				} else {
					Toast.makeText(PersonalDataDynamicActivity.this,
							"网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
					listItem.onRefreshComplete();
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_dynamic_back:
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			break;

		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// refresh is still 0 here, so respondHandler appends the first page to the empty list
		// without rebuilding the adapter.
		if (isNetworkConnected()) {

			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this,
						R.style.CommonLoadingStyle);
			}
			loadingDialog.show();
			HashMap<String, String> threadParams = new HashMap<String, String>();
			threadParams.put("id", userId);
			threadParams.put("userId", LoginTesting.getUserID(this));
			threadParams.put("pageSize", "5");
			threadRequest(threadParams);
		} else {
			Toast.makeText(PersonalDataDynamicActivity.this,
					"网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 开启网络连接，访问动态数据
	 */
	private void threadRequest(HashMap<String, String> params) {
		// Each call makes a new HttpRequest that replaces the field, so unActivity recycles only
		// the most recent one.
		ThreadRequest = new HttpRequest<Dynamics>(
				PersonalDataDynamicActivity.this, "POST",
				params, "utf-8", respondHandler, false,
				Dynamics.class);
		ThreadRequest.execute(Url.url("http://api.starsite.example/Api/UserProfile/dynamic.html",
				PersonalDataDynamicActivity.this));
	}

	private void stopLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (200 == msg.what) {
				// Clearing for a pull-down happens only once a 200 reply arrives, so a failed
				// pull-down keeps the old rows on screen.
				AdapterClean();
				Dynamics dynamic = (Dynamics) msg.obj;
				if (dynamic != null) {
					if (dynamic.getErrCode() == 0) {
						// errCode 0 appends every returned row in server order and enables both
						// pull directions again. For example, a pull-up after 5 rows that returns
						// 5 more leaves 10 rows.
						data = dynamic.getResult().getData();
						for (int i = 0; i < data.length; i++) {
							Log.i("xxz_logger",
									"IndexFragment Thread respondHandler Data: "
											+ data[i].toString());
							list.add(data[i]);
						}
						listItem.setMode(Mode.BOTH);
						adapter.notifyDataSetChanged();
					} else if (dynamic.getErrCode() == 1) {
						// On a pull-up, errCode 1 adds nothing and leaves the mode as it was. On
						// the first load or a pull-down, it allows only pull-down and adds one
						// null entry to the already emptied list.
						if (refresh != 2) {
							listItem.setMode(Mode.PULL_FROM_START);
							list.add(null);
							adapter.notifyDataSetChanged();
						}
					} else if (dynamic.getErrCode() == 101) {
						LoginTesting.Logout(PersonalDataDynamicActivity.this,
								"登陆超时，请重新登陆！");
					} else {
						// Any other errCode turns off pull-up and shows the server's errMsg, while
						// the rows already shown stay.
						listItem.setMode(Mode.PULL_FROM_START);
						Toast.makeText(PersonalDataDynamicActivity.this,
								dynamic.getErrMsg(), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(PersonalDataDynamicActivity.this, "数据异常，请重试",
						Toast.LENGTH_LONG).show();
			}
			// These run for every message, including a 200 without a parsed object, so the dialog
			// and the pull indicator finish.
			stopLoading();
			listItem.onRefreshComplete();
			super.handleMessage(msg);
		};
	};

	private boolean isNetworkConnected() {
		boolean ret = true;
		if (!SystemNetwork.isNetworkConnected(this)) {
			Toast.makeText(this, "当前无可用网络，请检查网络状况", Toast.LENGTH_LONG)
					.show();
			ret = false;
		}
		return ret;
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
		unActivity();
	}

	/**
	 * 活动生命周期结束，清空缓存
	 */
	private void unActivity() {
		// Called from onDestroy. After it, list is null and the adapter has been recycled.
		personDynamicBack = null;
		listItem = null;

		if (adapter != null) {
			adapter.recycle();
		}

		if (data != null) {
			data = null;
		}
		list.clear();
		list = null;

		if (ThreadRequest != null) {
			ThreadRequest.recycle();
		}
		ThreadRequest = null;
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down event, so holding back finishes
		// the activity only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
