/*
 * Shows a pull-to-refresh list of thread entries fetched by POST from either a follow-list or an
 * all-list endpoint, chosen through two tabs in a list header. Each request goes through one of
 * the _threadRequest overloads, and its result arrives as a message to respondHandler. The handler
 * first calls AdapterClean, which uses the refresh flag to decide whether to empty the list, and
 * then appends the returned entries. The refresh flag is set by the first load, a pull gesture or
 * a tab click just before a request, and decides whether the response replaces or extends the
 * list. ClientConstant.UPDATE_IDE is set true after each request and false once its response is
 * handled.
 */
package com.britenor.xxz.activity.main.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.ClientConstant;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseFragment;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.main.adapter.IndexAdapter;
import com.britenor.xxz.entity.main.ThreadDataEntity;
import com.britenor.xxz.entity.main.ThreadEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WelfareFragment extends BaseFragment {
	private View view;
	// 头部列表菜单
	private View HeadView;
	private RelativeLayout attention;
	private RelativeLayout all;
	// init
	private HttpRequest<ThreadEntity> ThreadRequest;
	private IndexAdapter welfareadapter;
	private PullToRefreshListView listview;
	private List<Object> list = new ArrayList<Object>();
	private final String threadAction = "WelfareFragment_thread_action";
	private LoadingDialog loadingDialog = null;
	// data
	private final int pageSize = 5;
	private final String type = "2";
	/**
	 * Current endpoint. It is reassigned by _headTabButton and read by every load and pull
	 * gesture, so both pull directions fetch from whichever tab was picked last.
	 */
	private String url = "http://api.app.example/Api/Thread/followLists.html";
	// flag
	private int refresh = 0; // 0:初始 1:ListView Top 2:ListView Foot 3:切换
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Status 200 means a result was produced, and msg.obj is read as an Object[] with the
			// parsed entity at index 0 and the action tag at index 1. Any other status only shows
			// a generic error toast.
			if (msg.what == 200) {
				// 清空List,RequestSuccess.
				AdapterClean();
				// 对返回数据进行验证
				Object[] msgObject = (Object[]) msg.obj;
				if (msgObject[1] != null && msgObject[1] instanceof String) {
					String action = (String) msgObject[1];
					switch (action) {
					case threadAction:
						if (msgObject[0] != null
								&& msgObject[0] instanceof ThreadEntity) {
							ThreadEntity result = (ThreadEntity) msgObject[0];
							// Code 0 appends each returned entry after any kept entries. It
							// re-enables both pull directions, which an earlier empty or failed
							// result may have narrowed to pull-down only.
							if (result.getErrCode() == 0) { // http
															// request
															// ok.
								// data judge ok.
								ThreadDataEntity[] threaddata = (result
										.getResult()).getData();
								for (int i = 0; i < threaddata.length; i++) {
									Log.i("xxz_logger",
											"WelfareFragment Thread respondHandler Data: "
													+ threaddata[i].toString());
									if (list != null) {
										list.add(threaddata[i]);
									}
								}
								if (listview != null && welfareadapter != null) {
									listview.setMode(Mode.BOTH);
									welfareadapter.notifyDataSetChanged();
								}
							} else {
								// Code 1 means no data. Except after a pull-up, pull-up is turned
								// off and a null entry is appended as the end marker. Turning
								// pull-up off also keeps onPullUpToRefresh from casting that null
								// as the last item and reading its id. After a pull-up that finds
								// no more data, the list and mode stay as they were.
								if (result.getErrCode() == 1) { // data
																// empty
									if (refresh != 2 && listview != null) {
										listview.setMode(Mode.PULL_FROM_START);
										// 在数据尾端加一Null对象,表示无数据
										list.add(null);
										welfareadapter.notifyDataSetChanged();
									}
								} else if (result.getErrCode() == 101) { // logout
									LoginTesting
											.Logout(getActivity(),
													"登陆超时，请重新登陆！");
								} else { // other err.
									// Any other code disables pull-up and shows the server's
									// message.
									if (listview != null) {
										listview.setMode(Mode.PULL_FROM_START);
									}
									Toast.makeText(getActivity(),
											result.getErrMsg(),
											Toast.LENGTH_LONG).show();
								}
							} // (Object[] -ThreadEntity) data judge.
						} // case
					}
				}
			} else { // 数据异常
				Toast.makeText(getActivity(), "数据异常，请重试", Toast.LENGTH_LONG)
						.show();
			}
			// Runs for every message, success or not. It clears the busy flag and closes and drops
			// the loading dialog, so the next _initData creates a fresh one. It also stops any
			// pull spinner.
			ClientConstant.UPDATE_IDE = false;
			// loadDialog Cancel.
			if (loadingDialog != null) {
				loadingDialog.cancel();
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			// pullUpListView Refresh Cancel.
			if (listview != null) {
				listview.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_welfare, container,
				false);
		// The first request is sent before _initView creates the list view and adapter.
		// respondHandler's null checks on listview and welfareadapter cover the case where they
		// are not yet set.
		initFragment();
		return view;
	}

	private void initFragment() {
		_initTitle();
		_initData();
		_initView();
		_initEvent();
	}

	private void _initTitle() {
		// TextView
		TextView Title = (TextView) view.findViewById(R.id.activity_main_title);
		Title.setText(R.string.activity_main_index_welfare);
	}

	/**
	 * Used for the first load and for every tab switch. Pull gestures call _threadRequest directly
	 * and show no dialog. Without a connection only a toast is shown, and refresh keeps whatever
	 * value the caller set.
	 */
	private void _initData() {
		if (SystemNetwork.isNetworkConnected(getActivity())) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity(),
						R.style.CommonLoadingStyle);
			}
			loadingDialog.show();
			_threadRequest(url);
		} else {
			Toast.makeText(getActivity(),
					"网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG)
					.show();
		}
	}

	@SuppressLint("InflateParams")
	private void _initView() {
		// Adapter
		welfareadapter = new IndexAdapter(list, this.getActivity(), true);
		// ListView
		listview = (PullToRefreshListView) view
				.findViewById(R.id.fragment_main_welfare_list);
		// Both directions start enabled. respondHandler narrows this to pull-down only after an
		// empty or failed result.
		listview.setMode(Mode.BOTH);
		// Adapter Set.
		listview.setBackgroundColor(0xffeeeeee);
		// The adapter wraps the same list object that respondHandler fills, so
		// notifyDataSetChanged is enough to show new entries.
		listview.setAdapter(welfareadapter);
		// 头部TabMemu
		HeadView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.fragment_main_welfare_menu_item, null);
		attention = (RelativeLayout) HeadView
				.findViewById(R.id.fragment_main_welfare_menu_item_attention);
		all = (RelativeLayout) HeadView
				.findViewById(R.id.fragment_main_welfare_menu_item_all);
		// 头部TabMenu添加至ListView
		ListView mListView = listview.getRefreshableView();
		// The header is a row of the inner ListView, so it scrolls with the entries and sits above
		// the first list item.
		mListView.addHeaderView(HeadView);
	}

	private void _initEvent() {
		// 关注
		attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_headTabButton(0);
			}
		});
		// 全部
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_headTabButton(1);
			}
		});
		// ListView Refresh.
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (SystemNetwork.isNetworkConnected(getActivity())) {
					// Value 1 marks the response as a replacement, so AdapterClean empties the
					// list before the first page is added.
					refresh = 1;
					_threadRequest(url);
				} else { // 网络连接发生异常
					Toast.makeText(getActivity(),
							"网络连接发生异常，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
					listview.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (SystemNetwork.isNetworkConnected(getActivity())) {
					// Value 2 makes AdapterClean keep the existing entries, so the next page is
					// appended below them.
					refresh = 2;
					// The last item's id becomes nextId, so the server returns the page after it.
					// With an empty list no request is sent, so the spinner is stopped here.
					if (list.size() > 0) {
						ThreadDataEntity threaddata = (ThreadDataEntity) list
								.get(list.size() - 1);
						int lastId = threaddata.getId();
						HashMap<String, String> Params = new HashMap<String, String>();
						Params.put("nextId", String.valueOf(lastId));
						_threadRequest(Params, url);
					} else {
						listview.onRefreshComplete();
					}
				} else { // 网络连接发生异常
					Toast.makeText(getActivity(),
							"网络连接发生异常，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
					listview.onRefreshComplete();
				}
			}
		});
	}

	// thread httprequest.
	private void _threadRequest(String url) {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type", type);
		threadParams.put("pageSize", String.valueOf(pageSize));
		// Each call replaces ThreadRequest, so unFragment can recycle only the most recent
		// request.
		ThreadRequest = new HttpRequest<ThreadEntity>(getActivity(),
				"POST", threadParams,
				"utf-8", respondHandler, false, threadAction,
				ThreadEntity.class);
		ThreadRequest.execute(Url.url(url, getActivity()));
		ClientConstant.UPDATE_IDE = true;
	}

	// thread httprequest.
	private void _threadRequest(HashMap<String, String> Params, String url) {
		// Extra parameters are merged after the defaults, so a matching key would overwrite type
		// or pageSize. For example, nextId 42 sends type 2, pageSize 5 and nextId 42.
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type", type);
		threadParams.put("pageSize", String.valueOf(pageSize));
		threadParams.putAll(Params);
		ThreadRequest = new HttpRequest<ThreadEntity>(getActivity(),
				"POST", threadParams,
				"utf-8", respondHandler, false, threadAction,
				ThreadEntity.class);
		ThreadRequest.execute(Url.url(url, getActivity()));
		ClientConstant.UPDATE_IDE = true;
	}

	/**
	 * 切换头部菜单
	 */
	private void _headTabButton(int TabId) {
		// 关注
		TextView attention_text = (TextView) attention
				.findViewById(R.id.fragment_main_welfare_menu_item_attention_text);
		// Both tabs are first reset to grey with their indicator hidden, and then only the chosen
		// tab gets the accent colour and indicator.
		attention_text.setTextColor(Color.rgb(155, 155, 155));
		ImageView attention_image = (ImageView) attention
				.findViewById(R.id.fragment_main_welfare_menu_item_attention_image);
		attention_image.setVisibility(View.INVISIBLE);
		// 全部
		TextView all_text = (TextView) all
				.findViewById(R.id.fragment_main_welfare_menu_item_all_text);
		all_text.setTextColor(Color.rgb(155, 155, 155));
		ImageView all_image = (ImageView) all
				.findViewById(R.id.fragment_main_welfare_menu_item_all_image);
		all_image.setVisibility(View.INVISIBLE);
		// 切换
		switch (TabId) {
		// Setting refresh to 3 makes the new tab's response empty the list. The reload then goes
		// through _initData, which shows the loading dialog.
		case 0:
			attention_text.setTextColor(Color.rgb(7, 221, 204));
			attention_image.setVisibility(View.VISIBLE);
			url = "http://api.app.example/Api/Thread/followLists.html";
			refresh = 3;
			_initData();
			break;
		case 1:
			all_text.setTextColor(Color.rgb(7, 221, 204));
			all_image.setVisibility(View.VISIBLE);
			url = "http://api.app.example/Api/Thread/lists.html";
			refresh = 3;
			_initData();
			break;
		}
	}

	/**
	 * 清空列表Adapte及List
	 */
	private void AdapterClean() {
		if (listview == null) {
			return;
		}
		// Only pull-down (1) and tab switch (3) rebuild the adapter and empty the list. The first
		// load (0) and pull-up (2) keep the existing entries. The new adapter is built on the same
		// list object before the list is cleared, so it starts empty and fills as respondHandler
		// appends.
		switch (refresh) {
		case 1: // PullToRefreshListView Top：清空并更新AdapterList
			if (welfareadapter != null) {
				welfareadapter.recycle();
			}
			welfareadapter = null;
			welfareadapter = new IndexAdapter(list, this.getActivity(), true);
			listview.setAdapter(welfareadapter);
			if (list != null && list.size() > 0) {
				list.clear();
			}
			break;
		case 3: // 切换：更新AdapterList
			if (welfareadapter != null) {
				welfareadapter.recycle();
			}
			welfareadapter = null;
			welfareadapter = new IndexAdapter(list, this.getActivity(), true);
			listview.setAdapter(welfareadapter);
			if (list != null && list.size() > 0) {
				list.clear();
			}
			break;
		}
	}

	@Override
	public void onPause() {
		Log.d("xxz_logger", "in WelfareFragment onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.d("xxz_logger", "in WelfareFragment onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// 清除数据
		Log.d("xxz_logger", "in WelfareFragment onDestroy");
		super.onDestroy();
		// Releases references after the superclass teardown. The list becomes null, which
		// respondHandler's append loop checks for when a late response arrives.
		unFragment();
	}

	private void unFragment() {
		// 清除数据
		listview = null;
		if (welfareadapter != null) {
			welfareadapter.recycle();
		}
		welfareadapter = null;
		list.clear();
		list = null;
		view = null;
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
}
