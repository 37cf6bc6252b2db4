/*
 * Shows the user's acquired welfare items in a list that does not pull to refresh, and lets each
 * row be deleted. onCreate binds the title bar, starts the list request (which shows a loading
 * dialog) and then builds the adapter over the shared list field. Both the list request and the
 * delete request report to the one respondHandler, which reads the action tag packed with each
 * reply to route it. Loaded items are appended to list and the adapter is notified. A delete
 * removes its row locally as soon as the request is sent.
 */
package com.britenor.xxz.activity.personal.welfare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.welfare.adapter.AcquisitionAdapter;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.entity.personal.WelfareData;
import com.britenor.xxz.entity.personal.WelfareLists;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已获得的福利
 */
public class AcquisitionWelfareActivity extends BaseActivity {

	private RelativeLayout titleBack;
	/**
	 * Backing store shared with AcquisitionAdapter; setWelfareList adds rows and deleteWelfare
	 * removes them, so every change must be followed by notifyDataSetChanged.
	 */
	private List<WelfareData> list = new ArrayList<WelfareData>();
	private PullToRefreshListView acquisitionWelfareList;
	private AcquisitionAdapter adapter;

	// 接收网络数据
	private HttpRequest<WelfareLists> ThreadRequest;
	private HttpRequest<All> ThreadDelete;
	private LoadingDialog loadingDialog = null;

	// 为接口设置标签
	private final String PersonalWelfareList = "PersonalWelfare_list";
	/**
	 * Both tags are passed to HttpRequest and come back as the second element of the reply array,
	 * letting respondHandler route list replies and delete replies.
	 */
	private final String PersonalWelfareDelete = "PersonalWelfare_delete";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_acquisition_welfare);
		getTitleBar();
		// The request starts before getWidget creates the adapter; this works because the reply
		// reaches respondHandler on the main thread only after onCreate has returned.
		getData("http://api.app.example/Api/UserProfile/hasWelfareLists.html");
		getWidget();
	}

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 200 marks a reply whose obj is an Object[] of {parsed entity, action tag}; any other
			// code shows a generic retry toast.
			if (msg.what == 200) {
				Object[] msgObject = (Object[]) msg.obj;
				String action = null;
				if (!(msgObject[1] == null) && msgObject[1] instanceof String) {
					action = (String) msgObject[1];
				}
				switch (action) {
				case PersonalWelfareList:
					setWelfareList(msgObject[0]);
					break;
				case PersonalWelfareDelete:
					All feedback = (All) msgObject[0];
					if (feedback != null) {
						// Error code 0 is success, and 101 means the login expired, which sends
						// the user through LoginTesting.Logout; other codes show the server's
						// message.
						if (feedback.getErrCode() == 0) {
							Toast.makeText(AcquisitionWelfareActivity.this,
									"删除成功", Toast.LENGTH_LONG).show();
						} else if (feedback.getErrCode() == 101) {
							LoginTesting.Logout(AcquisitionWelfareActivity.this,"登陆超时，请重新登陆！");
						} else {
							Toast.makeText(AcquisitionWelfareActivity.this,
									feedback.getErrMsg(), Toast.LENGTH_LONG)
									.show();
						}
					}
					break;
				}
			} else {
				Toast.makeText(AcquisitionWelfareActivity.this, "数据异常，请重试",
						Toast.LENGTH_LONG).show();
			}
			// Runs for every reply, success or not, so the dialog opened by getData is always
			// dismissed; delete replies also reach here, when the field is usually already null.
			stopLoading();
		}
	};

	protected void setWelfareList(Object object) {
		// adapter is nulled in onDestroy, so a reply arriving after teardown is dropped here.
		if (adapter == null) {
			return;
		}
		WelfareLists welfareLists = (WelfareLists) object;
		if(welfareLists.getErrCode() == 0){
			WelfareData[] data = welfareLists.getResult().getData();
			if(data != null){
				// Items are appended rather than replaced, so a second call would add the same
				// rows again.
				for(int i = 0;i < data.length;i++){
					list.add(data[i]);
				}
				adapter.notifyDataSetChanged();
			}
		}else if(welfareLists.getErrCode() == 101){
			LoginTesting.Logout(this, "登陆超时，请重新登陆！");
		}else if(welfareLists.getErrCode() == 1){
			acquisitionWelfareList.setVisibility(View.GONE);
		}
	}

	private void getTitleBar() {
		titleBack = (RelativeLayout) findViewById(R.id.acquisition_welfare_title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AcquisitionWelfareActivity.this.finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
	}

	// 获取对应的数据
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

	// 停止加载
	private void stopLoading() {
		if (loadingDialog != null) {
			// Nulling the field makes the next getData build a fresh dialog instead of reusing a
			// cancelled one.
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	// 获取网络数据
	private void threadRequest(String url) {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		ThreadRequest = new HttpRequest<WelfareLists>(this, "POST",
				threadParams, "utf-8", respondHandler, false,
				PersonalWelfareList, WelfareLists.class);
		ThreadRequest.execute(Url.url(url, this));
	}

	// 删除福利
	private void threadDelete(String url, HashMap<String, String> threadParams) {
		ThreadDelete = new HttpRequest<All>(this, "POST", threadParams,
				"utf-8", respondHandler, false, PersonalWelfareDelete,
				All.class);
		ThreadDelete.execute(Url.url(url, this));
	}

	private boolean isNetworkConnected() {
		if (!SystemNetwork.isNetworkConnected(this)) {
			Toast toast = Toast.makeText(this, "当前无可用网络，请检查网络状况",
					Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		return true;
	}

	private void getWidget() {
		acquisitionWelfareList = (PullToRefreshListView) findViewById(R.id.acquisition_welfare_list);
		adapter = new AcquisitionAdapter(list, this,
				new AcquisitionAdapter.OnDeleteWelfareLinster() {

					@Override
					public void delete(int position) {
						deleteWelfare(position);
					}
				});
		// Pull gestures are disabled, so the view acts as a plain list.
		acquisitionWelfareList.setMode(PullToRefreshBase.Mode.DISABLED);
		acquisitionWelfareList.setAdapter(adapter);
	}

	private void deleteWelfare(int position) {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		// The id is read before the row is removed; position must be a valid index into list.
		threadParams.put("welfareId", list.get(position).getId());
		threadDelete("http://api.app.example/Api/UserProfile/delWelafre.html", threadParams);
		// The row disappears at once; if the delete fails, the handler only shows a toast and the
		// row is not restored.
		list.remove(position);
		adapter.notifyDataSetChanged();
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
		if (titleBack != null) {
			titleBack = null;
		}
		if (list != null) {
			list.clear();
		}
		if (adapter != null) {
			adapter = null;
		}
		if (acquisitionWelfareList != null) {
			acquisitionWelfareList = null;
		}
		if(loadingDialog!=null){
			stopLoading();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes with the closing animation; repeats from a held key
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
