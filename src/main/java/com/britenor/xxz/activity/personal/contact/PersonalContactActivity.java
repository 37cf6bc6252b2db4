/*
 * Shows the signed-in user's follow list or fan list in a pull-to-refresh list, with a header of
 * two tabs that switch between them. Each load posts the user id to the chosen address through
 * HttpRequest, and the result reaches respondHandler. The handler empties the shared list, then
 * either refills it from the response or adds one null entry that the adapter draws as an
 * empty-state row. The fields url, refresh and contactType carry state between calls: url is what
 * a pull-to-refresh re-requests, refresh decides whether the handler rebuilds the adapter, and
 * contactType picks the adapter's empty-state text.
 */
package com.britenor.xxz.activity.personal.contact;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.contact.adapter.ContactAdapter;
import com.britenor.xxz.entity.personal.Contact;
import com.britenor.xxz.entity.personal.ContactData;
import com.britenor.xxz.entity.personal.ContactList;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看粉丝列表和关注列表
 * 
 *
 */
public class PersonalContactActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 用于区分当前显示数据为关注还是粉丝
	 * 1:关注
	 * 2:粉丝
	 */
	private int contactType = 1;
	
	/**
	 * 标题部分
	 */
	private RelativeLayout titleBack;

	/**
	 * 头部信息
	 */
	private TextView attention;
	/**
	 * attentionColor and fansColor are the bars under each tab; getEffect shows the active tab's
	 * bar and hides the other.
	 */
	private TextView attentionColor;
	private TextView fans;
	private TextView fansColor;
	
	/**
	 * 粉丝或关注数据列表
	 */
	private List<Contact> list = new ArrayList<Contact>();
	/**
	 * Every adapter built here is given this same list instance, so clearing or filling list
	 * changes what the adapter shows once notifyDataSetChanged is called.
	 */
	private ContactAdapter adapter;
	private PullToRefreshListView contactList;
	/**
	 * 网络访问类及结果集
	 */
	private HttpRequest<ContactList> ThreadRequest;
	private ContactList cl;
	private LoadingDialog loadingDialog = null;
	/**
	 * The follow and fan list addresses; url holds whichever one the current tab uses.
	 */
	private String followLists = "http://api.contacts.example/Api/UserProfile/followLists.html";
	private String fansLists = "http://api.contacts.example/Api/UserProfile/fansLists.html";
	/**
	 * 下拉刷新加载标志位
	 */
	private int refresh = 0;
	/**
	 * 记录每次访问的Url地址
	 */
	private String url = null;
	
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// unActivity nulls contactList in onDestroy, so a response that arrives after that is
			// dropped here instead of touching released views.
			if (contactList == null) {
				return;
			}
			if (msg.what == 200) {
				// The adapter is rebuilt only when refresh is 1 (pull-to-refresh) or 3 (tab tap),
				// so the first load from onCreate keeps the adapter from getWidget. refresh is
				// never set back to 0, so every response after the first refresh or tap rebuilds
				// it.
				AdapterClean();

				if (list != null && list.size() != 0) {
					list.clear();
				}
				adapter.notifyDataSetChanged();
				/**
				 * 获取联系人数据
				 */
				cl = (ContactList) msg.obj;
				/**
				 * errCode=...
				 * 0:取到数据
				 * 101:登陆超时
				 * 其他:显示空列表
				 */
				if (cl != null && cl.getErrCode() == 0) {

					// Holds only when errCode is 0; an empty or null data array leaves the list
					// cleared with no empty-state marker.
					ContactData[] data = cl.getResult().getData();
					if (data != null && data.length > 0) {

						for (int i = 0; i < data.length; i++) {
							// Each entry copies the response fields into a Contact. The birth year
							// goes into the slot the adapter reads as age, and the channel text is
							// the same fixed literal for every row.
							list.add(new Contact(data[i].getId(), data[i]
									.getUserIcon(),
									data[i].getUserNick(),
									data[i].getUserPresentation(), "高圆圆频道",
									data[i].getFollowTime(),
									data[i].getUserSex(),
									data[i].getUserBornYear()));
						}

						adapter.notifyDataSetChanged();
					}
				} else if (cl != null && cl.getErrCode() == 101) {
					// Code 101 ends the session through LoginTesting.Logout with a timeout
					// message, and the list stays empty.
					LoginTesting.Logout(PersonalContactActivity.this, "登陆超时，请重新登陆！");
				} else {
					// Any other code, or a null result, leaves one null entry, which
					// ContactAdapter.getView draws as the empty-state row with the text chosen by
					// contactType.
					list.clear();
					list.add(null);
					adapter.notifyDataSetChanged();
				}
			} else {
				// A message whose what is not 200 leaves the list as it was and only shows a retry
				// toast.
				Toast.makeText(PersonalContactActivity.this, "数据异常，请重试", Toast.LENGTH_LONG).show();
			}

			// This runs on every path so that both the dialog from initData and the
			// pull-to-refresh spinner end. stopLoading does nothing when no dialog is open, as
			// after a pull-to-refresh.
			stopLoading();

			// Call onRefreshComplete when the list has been refreshed.
			contactList.onRefreshComplete();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_contact);

		getTitleBar();
		getWidget();
		// url is set before the first load so that a pull-to-refresh before any tab tap
		// re-requests the follow list.
		url = followLists;
		initData(followLists);
	}

	/**
	 * 标题部分
	 */
	private void getTitleBar() {
		titleBack = (RelativeLayout) findViewById(R.id.person_contact_title_back);
		titleBack.setOnClickListener(this);
	}

	/**
	 * 头部信息、数据列表和网络部分
	 */
	@SuppressLint("InflateParams")
	private void getWidget() {
		adapter = new ContactAdapter(list, this, contactType);

		contactList = (PullToRefreshListView) findViewById(R.id.person_contact_list);
		// PULL_FROM_START allows only a pull-down refresh; there is no load-more at the end of the
		// list.
		contactList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		contactList.setBackgroundColor(0xffeeeeee);
		contactList.setAdapter(adapter);
		contactList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/**
				 * 如果网络连接正常获取网络数据，否则取消刷新
				 */
				if (SystemNetwork.isNetworkConnected(PersonalContactActivity.this)) {
					// A refresh reuses url, the last tab's address, and skips the loading dialog
					// that initData shows.
					refresh = 1;

					threadRequest(url);
				} else {
					Toast.makeText(PersonalContactActivity.this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
					// Without this call the refresh header would stay open, because no response
					// will arrive to call onRefreshComplete.
					contactList.onRefreshComplete();
				}
			}

		});

		/**
		 * 添加固定头部
		 * 绑定并设置控件
		 */
		View view = LayoutInflater.from(this).inflate(
				R.layout.personal_contact_view_head, null);

		attention = (TextView) view
				.findViewById(R.id.person_contact_attention);
		attentionColor = (TextView) view
				.findViewById(R.id.person_contact_attention_color);
		fans = (TextView) view.findViewById(R.id.person_contact_fans);
		fansColor = (TextView) view
				.findViewById(R.id.person_contact_fans_color);

		attention.setOnClickListener(this);
		fans.setOnClickListener(this);

		ListView mListView = contactList.getRefreshableView();
		// The tab header is added to the inner ListView, so it scrolls with the rows and is not
		// counted in the adapter's positions.
		mListView.addHeaderView(view);

	}

	/**
	 * 优化内存
	 */
	private void AdapterClean() {
		// Both branches do the same work: release the old adapter, bind a new one over the same
		// list with the current contactType, and clear the list. The new adapter is what lets a
		// tab switch pick up the new empty-state text.
		if (refresh == 1) {
			if (adapter != null) {
				adapter.recycle();
			}
			adapter = null;
			adapter = new ContactAdapter(list, PersonalContactActivity.this,
					contactType);
			contactList.setAdapter(adapter);
			if (list != null && list.size() > 0) {
				list.clear();
			}
		} else if (refresh == 3) {
			if (adapter != null) {
				adapter.recycle();
			}
			adapter = null;
			adapter = new ContactAdapter(list, PersonalContactActivity.this,
					contactType);
			contactList.setAdapter(adapter);
			if (list != null && list.size() > 0) {
				list.clear();
			}
		}
	}

	/**
	 * 初始化加载数据
	 * @param url
	 */
	private void initData(String url) {
		/**
		 * 网络访问
		 */
		if (isNetworkConnected()) {
			// The dialog is created lazily and stopLoading nulls it, so each load that reaches
			// this point shows a fresh dialog.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(PersonalContactActivity.this,
						R.style.CommonLoadingStyle);
			}
			loadingDialog.show();

			threadRequest(url);
		} else {
			// isNetworkConnected has already shown its own toast, so an offline load queues two
			// messages and sends no request.
			Toast.makeText(PersonalContactActivity.this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 网络访问
	 * @param url
	 */
	private void threadRequest(String url) {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		// The only parameter is the signed-in user id from LoginTesting; the list type is chosen
		// by the address alone.
		threadParams.put("userId", LoginTesting.getUserID(PersonalContactActivity.this));
		// The response is parsed into ContactList and handed to respondHandler, whose
		// handleMessage reads what and obj.
		ThreadRequest = new HttpRequest<ContactList>(this, "POST", threadParams, "utf-8",
				respondHandler, false, ContactList.class);
		ThreadRequest.execute(Url.url(url, this));
	}

	/**
	 * 判断网络是否连接，如果没有连接则给出提示
	 */
	private boolean isNetworkConnected() {
		boolean ret = true;

		if (!SystemNetwork.isNetworkConnected(PersonalContactActivity.this)) {
			/**
			 * 连接网络
			 */
			Toast.makeText(PersonalContactActivity.this, "当前无可用网络，请检查网络状况", Toast.LENGTH_LONG)
					.show();

			ret = false;
		}

		return ret;
	}

	/**
	 * 关闭加载对话框
	 */
	private void stopLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.person_contact_title_back:
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
				break;
			case R.id.person_contact_attention:
				// refresh 3 makes the handler rebuild the adapter so it picks up the new
				// contactType. url is updated so that a later pull-to-refresh follows this tab.
				refresh = 3;
				url = followLists;
				getEffect(1, followLists);

				break;
			case R.id.person_contact_fans:
				refresh = 3;
				url = fansLists;
				getEffect(2, fansLists);
				break;
		}
	}

	/**
	 * 切换字体颜色
	 * 显示和隐藏下方条纹
	 * 通知数据（关注||粉丝）
	 * @param type
	 */
	private void getEffect(int type, String url) {
		// contactType must change before the response arrives, because AdapterClean reads it when
		// it builds the new adapter.
		contactType = type;
		if (list != null) {
			// Cleared at once so the old tab's rows are not shown beside the new tab's highlight;
			// the adapter is notified right away so the view matches the emptied list.
			list.clear();
			adapter.notifyDataSetChanged();
		}
		// Type 1 highlights the follow tab and type 2 the fan tab. Any other value changes only
		// contactType and the list, and loads nothing.
		if (type == 1) {
			attention.setTextColor(Color.parseColor("#7ddcc8"));
			attentionColor.setVisibility(View.VISIBLE);
			fans.setTextColor(Color.parseColor("#000000"));
			fansColor.setVisibility(View.GONE);
			initData(url);
		} else if (type == 2) {
			fans.setTextColor(Color.parseColor("#7ddcc8"));
			fansColor.setVisibility(View.VISIBLE);
			attention.setTextColor(Color.parseColor("#000000"));
			attentionColor.setVisibility(View.GONE);
			initData(url);
		}
	}

	/*
	 * activity的生命周期
	 */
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
		// Views are released, the list is emptied and the adapter is recycled. A later getView on
		// that adapter would have no context to inflate with.
		unActivity();
	}

	/**
	 * 优化内存
	 */
	private void unActivity() {
		titleBack = null;
		attention = null;
		attentionColor = null;
		fans = null;
		fansColor = null;
		if (list != null) {
			list.clear();
		}

		if (adapter != null) {
			adapter.recycle();
		}
		contactList = null;
		loadingDialog = null;
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same animation as the title back button, and the key is
		// still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
