/*
 * Shows the stars followed by the user whose id arrives in the "id" intent extra, as a grid filled
 * from one POST request with a page size of 100. onCreate builds the views and adapter first. If
 * the network is up, it then shows a loading dialog and starts the request. respondHandler
 * receives the reply, rebuilds the shared list of AllStar rows and switches between the grid and
 * the empty-state layout. On leaving by the back row or the back key, setData returns the list to
 * the caller with result code 100 when it holds fewer rows than were loaded.
 */
package com.britenor.xxz.activity.personal.data;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.data.adapter.AttentionStarAdapter;
import com.britenor.xxz.entity.personal.AllStar;
import com.britenor.xxz.entity.personal.FollowStar;
import com.britenor.xxz.entity.personal.FollowStarData;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalDataAttentionActivity extends BaseActivity implements
		OnClickListener {

	private GridView listItem;
	private RelativeLayout personAttentionBack;
	private LinearLayout attentionNull;
	private AttentionStarAdapter adapter;

	/**
	 * The adapter is built on this same instance. Rows added by respondHandler reach the grid
	 * through notifyDataSetChanged, and setData returns this same object to the caller.
	 */
	private List<AllStar> list = new ArrayList<AllStar>();

	// 链接网络
	private HttpRequest<FollowStar> ThreadRequest;
	private LoadingDialog loadingDialog = null;

	/* 关注明星 */
	private FollowStarData[] data = null;
	private String userId = null; // 个人中心中的个人id
	/**
	 * Row count recorded right after the last load that returned data. It stays 0 until then, so
	 * the size comparison in setData cannot pass before a load.
	 */
	private int listSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity_attention);

		// 获取从个人中心传入的id
		userId = getIntent().getStringExtra("id");

		// Views and adapter must exist before initData, because respondHandler touches listItem,
		// adapter and attentionNull when the reply comes back.
		init(); // 初始化控件
		initData();
	}

	private void initData() {
		if (isNetworkConnected()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this,
						R.style.CommonLoadingStyle);
			}
			loadingDialog.show();
			threadRequest();
		} else {
			Toast.makeText(this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Nulling the field makes the next initData build a fresh dialog instead of showing a
	 * cancelled one.
	 */
	private void stopLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	private boolean isNetworkConnected() {
		boolean ret = true;
		if (!SystemNetwork.isNetworkConnected(this)) {
			Toast.makeText(this, "当前无可用网络，请检查网络状况", Toast.LENGTH_LONG)
					.show();
			ret = false;
		}
		return ret;
	}

	/**
	 * 初始化控件函数
	 */
	private void init() {

		personAttentionBack = (RelativeLayout) findViewById(R.id.person_attention_back);
		personAttentionBack.setOnClickListener(this);

		listItem = (GridView) findViewById(R.id.person_attention_list);

		attentionNull = (LinearLayout) findViewById(R.id.person_attention_null);

		adapter = new AttentionStarAdapter(list, this, userId, listItem,
				attentionNull);
		listItem.setAdapter(adapter);

	}

	/**
	 * 链接网络数据
	 */
	private void threadRequest() {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("id", userId);
		// 获取上一个活动传过来的ID
		threadParams.put("pageSize", "100");

		// respondHandler only reads a FollowStar from msg.obj when msg.what is 200.
		ThreadRequest = new HttpRequest<FollowStar>(
				PersonalDataAttentionActivity.this, "POST",
				threadParams, "utf-8", respondHandler, false,
				FollowStar.class);
		ThreadRequest.execute(Url
				.url("http://api.starsite.example/Api/UserProfile/followStarLists.html",
						PersonalDataAttentionActivity.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_attention_back:
			// setResult has to run before finish for the caller to receive the result.
			setData();
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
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

	private void setData() {
		Intent data = getIntent();
		// The result is set only when the list is smaller than the loaded count. For example,
		// listSize 5 with 3 rows now returns code 100 with those 3. With equal sizes nothing is
		// set, and the caller gets the default canceled result.
		if (list.size() < listSize && list.size() >= 0) {
			data.putParcelableArrayListExtra("attentionList",
					(ArrayList<? extends Parcelable>) list);
			setResult(100, data);
		}
	}

	/**
	 * Called from onDestroy after super. It drops the view references, recycles the adapter and
	 * the request, and closes any dialog still open.
	 */
	private void unActivity() {
		personAttentionBack = null;
		attentionNull = null;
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

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			/* 清除缓存，重新设置 */
			if (list != null && list.size() != 0) {
				// Each reply replaces the rows rather than appending, so a repeated load never
				// duplicates stars.
				list.clear();
			}

			// Any other what value counts as a failed request: the dialog closes and a retry toast
			// appears, and the grid keeps what it showed.
			if (200 == msg.what) {
				FollowStar followStar = (FollowStar) msg.obj;
				if (followStar != null && followStar.getErrCode() == 0) {
					data = followStar.getResult().getData();
					// Only id, icon and nickname are copied from each FollowStarData into a new
					// AllStar, in the order the server returned them.
					if (data != null && data.length > 0) {
						for (int i = 0; i < data.length; i++) {
							AllStar star = new AllStar();
							star.setId(data[i].getId());
							star.setHeadPortrait(data[i].getStarIcon());
							star.setStarName(data[i].getStarNick());
							list.add(star);
						}
						listItem.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						listItem.setVisibility(View.VISIBLE);
						attentionNull.setVisibility(View.GONE);
						// Records the loaded count that setData later compares against.
						listSize = list.size();
					} else {
						listItem.setVisibility(View.GONE);
						attentionNull.setVisibility(View.VISIBLE);
					}
					stopLoading();
				} else if (followStar != null && followStar.getErrCode() == 101) {
					// errCode 101 hands over to LoginTesting.Logout with a login-timeout message
					// instead of updating the grid.
					LoginTesting.Logout(
							PersonalDataAttentionActivity.this, "登陆超时，请重新登陆！");
				} else {
					listItem.setVisibility(View.GONE);
					attentionNull.setVisibility(View.VISIBLE);
					stopLoading();
				}
			} else {
				stopLoading();
				Toast.makeText(PersonalDataAttentionActivity.this, "数据异常，请重试",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down event, so holding back does not
		// run setData and finish repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setData();
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
