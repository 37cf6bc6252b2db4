/*
 * Shows, as a grid, the honors of the user whose id arrives in the launching Intent. onCreate
 * binds the views and then checks the network. If it is up, it shows a loading dialog and posts
 * the id through an HttpRequest whose reply comes back to respondHandler. The handler turns each
 * FollowStarData in the reply into an Honor, gives the list to a new HonorAdapter, and switches
 * between the grid and the empty layout; every branch except errCode 101 closes the dialog.
 * onDestroy releases the views, adapter, list, request and dialog.
 */
package com.britenor.xxz.activity.personal.data;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.data.adapter.HonorAdapter;
import com.britenor.xxz.entity.personal.FollowStar;
import com.britenor.xxz.entity.personal.FollowStarData;
import com.britenor.xxz.entity.personal.Honor;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 荣誉
 */
public class PersonalDataHonorsActivity extends BaseActivity implements View.OnClickListener {

	/* 返回 */
	private RelativeLayout personHonorsBack;
	/* 荣誉List */
	private GridView listItem;
	/** 荣誉为空 */
	private LinearLayout honorsNull;
	/**
	 * The same list object is passed to HonorAdapter, and respondHandler clears and refills it on
	 * each reply.
	 */
	private List<Honor> list = new ArrayList<Honor>();
	private HonorAdapter adapter;
	/** 等待数据 */
	private LoadingDialog loadingDialog = null;
	/** 线程请求 */
	private HttpRequest<FollowStar> ThreadRequest;
	/** 数据加载 */
	private FollowStarData data[] = null;
	/** 用户名ID */
	private String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity_honors);
		Intent intent = getIntent();
		// getStringExtra returns null when the Intent carries no id extra, and that null is still
		// put into the request map.
		userId = intent.getStringExtra("id");
		// init must run first so that listItem and honorsNull exist before any reply reaches the
		// handler.
		init();
		initData();
	}

	private void initData() {
		if (isNetworkConnected()) {
			// The dialog is created lazily because stopLoading nulls it; each load therefore gets
			// a fresh instance.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this,
						R.style.CommonLoadingStyle);
			}
			loadingDialog.show();
			threadRequest();
		} else {
			// isNetworkConnected has already shown its own toast, so the user sees two messages,
			// and no request or dialog is started.
			Toast.makeText(this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
		}
	}

	private void threadRequest() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("id", userId);
		// The reply is delivered to respondHandler as a Message carrying the parsed FollowStar in
		// obj.
		ThreadRequest = new HttpRequest<FollowStar>(this, "POST", data, "utf-8",
				respondHandler, false, FollowStar.class);
		ThreadRequest.execute(Url.url(
				"http://api.xingxingzhan.com/Api/UserProfile/medalLists.html",
				this));
	}

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The list is emptied before every reply, failed ones included, so honors from an
			// earlier response are not kept.
			if (list != null) {
				if (list.size() != 0) {
					list.clear();
				}
			}
			if (msg.what == 200) {
				FollowStar follow = (FollowStar) msg.obj;
				if (follow != null && follow.getErrCode() == 0) {
					data = follow.getResult().getData();
					// Example: a reply with three entries yields three Honor items, each built
					// from that entry's title icon, star nick and title level icon, in reply
					// order.
					if (data != null && data.length > 0) {
						for (int i = 0; i < data.length; i++) {
							list.add(new Honor(data[i].getTitleIcon(),
									data[i].getStarNick(), data[i]
											.getTitleLevelIcon()));
						}
						// The adapter wraps list itself rather than a copy, so it shows exactly
						// what was just added.
						adapter = new HonorAdapter(list,
								PersonalDataHonorsActivity.this);
						listItem.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						listItem.setVisibility(View.VISIBLE);
						honorsNull.setVisibility(View.GONE);
						stopLoading();
					} else {
						listItem.setVisibility(View.GONE);
						honorsNull.setVisibility(View.VISIBLE);
						stopLoading();
					}
				} else if (follow != null && follow.getErrCode() == 101) {
					// errCode 101 hands off to LoginTesting.Logout and leaves the loading dialog
					// open and the views as they were.
					LoginTesting.Logout(PersonalDataHonorsActivity.this,
							"登陆超时，请重新登陆！");
				} else {
					listItem.setVisibility(View.GONE);
					honorsNull.setVisibility(View.VISIBLE);
					stopLoading();
				}
			} else {
				// Any what other than 200 closes the dialog and shows an error toast without
				// changing grid visibility.
				stopLoading();
				Toast.makeText(PersonalDataHonorsActivity.this, "数据异常，请重试",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private boolean isNetworkConnected() {
		if (!SystemNetwork.isNetworkConnected(this)) {
			Toast.makeText(this, "当前无可用网络，请检查网络状况", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	private void stopLoading() {
		// The null check makes repeated calls a no-op once the dialog is gone.
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	private void init() {
		personHonorsBack = (RelativeLayout) findViewById(R.id.person_honors_back);
		personHonorsBack.setOnClickListener(this);
		listItem = (GridView) findViewById(R.id.person_honors_list);
		honorsNull = (LinearLayout) findViewById(R.id.person_honors_null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_honors_back:
			finish();
			// The close animation is set right after finish so it replaces the default exit
			// transition; onKeyDown does the same for the back key.
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			break;
		default:
			break;
		}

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

	private void unActivity() {
		personHonorsBack = null;
		honorsNull = null;
		listItem = null;
		if (adapter != null) {
			// HonorAdapter.recycle nulls its holder, current honor and context.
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
		// Only the first back event is handled here; repeats from a held key go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
