/*
 * Loads the user's wish list from the server into a list that is not refreshable and lets the user
 * delete single wishes through a dialog. The list request and the delete request both run through
 * HttpRequest and report back to the one respondHandler, which tells them apart by the action tag
 * passed at construction. onCreate issues the list request before getWidget builds the adapter,
 * and setWelfareList uses that adapter when the response is handled. The loading dialog is shown
 * only for the list load and is closed after any response message.
 */
package com.britenor.xxz.activity.personal.welfare;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.welfare.adapter.WishAdapter;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.entity.personal.WishData;
import com.britenor.xxz.entity.personal.WishLists;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WishListActivity extends BaseActivity {
	private RelativeLayout titleBack;// 头部返回
	private PullToRefreshListView wishList;// 心愿单列表
	private HttpRequest<WishLists> ThreadRequest;// 网络请求
	private HttpRequest<All> ThreadDelete;// 心愿单删除
	private WishAdapter adapter;// 心愿单列表适配器
	private List<WishData> list = new ArrayList<WishData>();// 心愿单列表数据
	private LoadingDialog loadingDialog = null;// 数据加载
	/**
	 * Action tags handed to HttpRequest and returned in the response message; as constant strings
	 * they can serve as case labels in respondHandler.
	 */
	private final String PersonalWelfareList = "PersonalWelfare_list";
	private final String PersonalWelfareDelete = "PersonalWelfare_delete";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_wish_list);

		getTitleBar();// 头部返回
		getData("http://api.app.example/Api/UserProfile/wishLists.html");// 请求数据
		getWidget();// 页面控件
	}

	private void getTitleBar() {
		// 头部返回
		titleBack = (RelativeLayout) findViewById(R.id.wish_list_title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WishListActivity.this.finish();
				WishListActivity.this.overridePendingTransition(
						R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
	}

	/**
	 * Shows the loading dialog and starts the request only when a network is available; the dialog
	 * is created lazily and built again after stopLoading has cleared it.
	 */
	private void getData(String url) {
		if (isNetworkConnected()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this,
						R.style.CommonLoadingStyle);
			}
			loadingDialog.show();
			threadRequest(url);
		} else {
			Toast.makeText(this, "网络连接发生异常，请检查网络是否连接",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Handles the list response by error code: 0 appends every returned wish to list and refreshes
	 * the adapter, 1 hides the list view, 101 logs the user out, and any other code shows the
	 * server's message. Entries are appended, not replaced, so a second successful load leaves
	 * both batches in list.
	 */
	protected void setWelfareList(Object object) {
		WishLists wishLists = (WishLists) object;
		if (wishLists.getErrCode() == 0) {
			WishData[] data = wishLists.getResult().getData();
			// A null or empty data array leaves the list and adapter untouched.
			if (data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					list.add(data[i]);
				}
				adapter.notifyDataSetChanged();
			}

		} else if (wishLists.getErrCode() == 1) {
			wishList.setVisibility(View.GONE);
		} else if (wishLists.getErrCode() == 101) {
			LoginTesting.Logout(this, "登陆超时，请重新登陆！");
		} else {
			Toast.makeText(this, wishLists.getErrMsg(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Nulls the field after cancelling so the next getData builds a new dialog; the null check
	 * lets delete responses, which never show a dialog, pass through.
	 */
	private void stopLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 200 carries an Object[] whose slot 0 is the parsed response and slot 1 the
			// action tag; any other what value is shown to the user as an error with the code
			// appended.
			if (msg.what == 200) {
				Object[] msgObject = (Object[]) msg.obj;
				String action = null;
				if (msgObject[1] != null && msgObject[1] instanceof String) {
					action = (String) msgObject[1];
				} else {
					action = null;
				}
				switch (action) {
				case PersonalWelfareList:// 福利列表
					setWelfareList(msgObject[0]);
					break;
				case PersonalWelfareDelete:// 删除心愿单
					All feedback = (All) msgObject[0];
					if (feedback != null) {
						if (feedback.getErrCode() == 0) {
							Toast.makeText(WishListActivity.this, "删除成功",
									Toast.LENGTH_LONG).show();
						} else if (feedback.getErrCode() == 101) {
							LoginTesting.Logout(WishListActivity.this,
									"登陆超时，请重新登陆！");
						} else {
							Toast.makeText(WishListActivity.this,
									feedback.getErrMsg(), Toast.LENGTH_LONG)
									.show();
						}
					}
					break;
				default:
					break;
				}
			} else {
				Toast.makeText(WishListActivity.this, "数据异常，请重试" + msg.what,
						Toast.LENGTH_LONG).show();
			}
			// Runs for every message, success or not, so a response of either kind closes the
			// loading dialog.
			stopLoading();
		}
	};

	private void threadRequest(String url) {
		HashMap<String, String> threadParams = new HashMap<String, String>();

		// The list request posts no parameters of its own.
		ThreadRequest = new HttpRequest<WishLists>(this, "POST", threadParams,
				"utf-8", respondHandler, false, PersonalWelfareList,
				WishLists.class);
		ThreadRequest.execute(Url.url(url, this));
	}

	private void threadDelete(String url, HashMap<String, String> threadParams) {
		ThreadDelete = new HttpRequest<All>(this, "POST", threadParams,
				"utf-8", respondHandler, false, PersonalWelfareDelete,
				All.class);
		ThreadDelete.execute(Url.url(url, this));
	}

	private boolean isNetworkConnected() {
		boolean ret = true;
		// Shows its own toast when offline, so getData's toast follows it in that case.
		if (!SystemNetwork.isNetworkConnected(this)) {
			Toast.makeText(this, "当前无可用网络，请检查网络状况", Toast.LENGTH_LONG)
					.show();
			ret = false;
		}
		return ret;
	}

	private void getWidget() {
		// 心愿单列表
		wishList = (PullToRefreshListView) findViewById(R.id.wish_list);

		adapter = new WishAdapter(list, this);

		// Pull-to-refresh is switched off, so the list is only loaded once, from onCreate.
		wishList.setMode(PullToRefreshBase.Mode.DISABLED);
		wishList.setAdapter(adapter);

		// 心愿单列表点击事件
		wishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The reported position is shifted down by one before indexing list, so a tap
				// reported at position 1 opens the dialog for list entry 0.
				getDialog(position - 1);
			}
		});
	}

	private void getDialog(final int position) {
		final WishData wishs = list.get(position);

		CharSequence[] items = { "删除心愿" };

		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
				WishListActivity.this, R.style.AlertDialog);

		AlertDialog.Builder dialog = new AlertDialog.Builder(contextThemeWrapper);

		dialog.setTitle("对心愿操作");
		// The dialog has one item, so any selection means delete.
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, String> threadParams = new HashMap<String, String>();
				threadParams.put("wishId", wishs.getId());
				threadDelete(
						"http://api.app.example/Api/UserProfile/delWish.html",
						threadParams);

				// The wish is removed locally as soon as the request is sent, without waiting for
				// the server; a failed delete shows only a toast and the entry stays removed.
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		dialog.create();
		dialog.show();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Same closing path as the title back button; only the first key event of a press is
		// handled and consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			this.overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
