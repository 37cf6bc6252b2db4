/*
 * Shows a pull-to-refresh list of thread summaries under a header with a banner and three tab
 * buttons, loading each page by POST from one of three list URLs. initFragment wires it in a fixed
 * order, and every request, whether first load, pull-down, pull-up or tab switch, shares one
 * respondHandler. The refresh field tells the handler whether to clear the shared list before
 * adding the new page (1 and 3) or append to it (0 and 2). ClientConstant.UPDATE_IDE is set true
 * when a request starts and false once its response is handled.
 */
package com.britenor.xxz.activity.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.britenor.xxz.activity.main.view.BannerView;
import com.britenor.xxz.entity.main.ThreadDataEntity;
import com.britenor.xxz.entity.main.ThreadEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class IndexFragment extends BaseFragment {

	private View view;

	private PullToRefreshListView listview;

	private View HeaderView;

	private ImageView followBtn, hotBtn, gossipBtn;

	private BannerView banner;
	// 初始化Adapter
	private IndexAdapter indexadapter;

	/**
	 * Single backing store for the adapter; entries are ThreadDataEntity rows, plus a null marker
	 * added when the server reports no data (errCode 1).
	 */
	private List<Object> list = new ArrayList<Object>();

	/**
	 * Action tag passed to HttpRequest and matched in respondHandler as msgObject[1]; it must be a
	 * compile-time constant to serve as a switch case label.
	 */
	private final String threadAction = "IndexFragment_thread_action";

	private HttpRequest<ThreadEntity> ThreadRequest;

	private LoadingDialog loadingDialog = null;

	// 每页请求数
	private int pageSize = 20;

	// 请求接口type
	private final String type = "1,3";

	// 请求接口地址
	private String url = "http://api.tabloid.example/Api/Thread/gossipLists.html";

	// 刷新用
	private int refresh = 0;

	/**
	 * Text handed to every new IndexAdapter; each tab switch replaces it, so rebuilt adapters pick
	 * up the current tab's text.
	 */
	private String tabflagString = "\u7206\u6599\u8fd8\u6ca1\u6709\u5185\u5bb9\u54e6\uff0c\u8bf7\u7b49\u4e0b\u5427!";

	/**
	 * Current tab: 1, 2 or 3 for tab ids 0, 1 and 2. Only the value 1 is read, to restore two-way
	 * pulling after a successful load.
	 */
	private int tabflag = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_index, container, false);
		initFragment();
		return view;
	}

	/**
	 * _initData starts the request before _initView assigns listview, so the response handler must
	 * not run until this method has returned.
	 */
	private void initFragment() {
		_initTitle();
		_initData();
		_initView();
		_initEvent();
	}

	/**
	 * 初始化title
	 */
	private void _initTitle() {
		// 设置Tittle
		TextView TitleMain = (TextView) view
				.findViewById(R.id.activity_main_title);
		TitleMain.setText(R.string.activity_main_index_index);
	}

	/**
	 * 初始化数据
	 */
	private void _initData() {
		// 判断网络连接
		if (SystemNetwork.isNetworkConnected(getActivity())) {
			// Reused if still open; the handler nulls it after each response, so each later load
			// builds a fresh dialog.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity(),
						R.style.CommonLoadingStyle);
			}
			loadingDialog.show();
			_threadRequest(url);
		} else {
			Toast.makeText(getActivity(),
					"\u7f51\u7edc\u8fde\u63a5\u53d1\u751f\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化View
	 */
	private void _initView() {
		// Built over the same list field that respondHandler fills; tab switches and AdapterClean
		// replace this adapter with a new one.
		indexadapter = new IndexAdapter(list, getActivity(), false,
				tabflagString);

		listview = (PullToRefreshListView) view
				.findViewById(R.id.fragment_main_index_list);

		// Only pull-down at first; tab 0 switches to Mode.BOTH so that paging by pull-up becomes
		// possible.
		listview.setMode(Mode.PULL_FROM_START);

		listview.setBackgroundColor(-1118482);

		listview.setAdapter(indexadapter);

		// Inflated with a null parent; the header holds the three tab buttons and a container for
		// the banner view.
		HeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main_index_banner_item, null);

		followBtn = (ImageView) HeaderView
				.findViewById(R.id.fragment_main_index_banner_item_my_stars);

		hotBtn = (ImageView) HeaderView
				.findViewById(R.id.fragment_main_index_banner_item_hot_comment);

		gossipBtn = (ImageView) HeaderView
				.findViewById(R.id.fragment_main_index_banner_item_admin_fact);

		// banner
		banner = new BannerView(getActivity(), 3000);

		LinearLayout fragment_main_index_banner = (LinearLayout) HeaderView
				.findViewById(R.id.fragment_main_index_banner);
		fragment_main_index_banner.addView(banner.getViewBanner());

		// 实际的ListView类（即 listview.getRefreshableView()）
		ListView mListView = listview.getRefreshableView();
		// Headers go on the inner ListView returned by getRefreshableView.
		mListView.addHeaderView(HeaderView);

	}

	/**
	 * 初始化事件
	 */
	private void _initEvent() {

		// The three tab buttons pass tab ids 0, 1 and 2 to _headTabButton.
		followBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_headTabButton(0);
			}
		});

		hotBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_headTabButton(1);
			}
		});

		gossipBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_headTabButton(2);
			}
		});

		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				if (SystemNetwork.isNetworkConnected(getActivity())) {
					// Marks a full reload, so AdapterClean empties the list before the new first
					// page is added.
					refresh = 1;
					_threadRequest(url);
				} else {
					Toast.makeText(getActivity(),
							"\u7f51\u7edc\u8fde\u63a5\u53d1\u751f\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5",
							Toast.LENGTH_LONG)
							.show();
					// Ends the pull animation here, because no response will arrive to end it.
					listview.onRefreshComplete();
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				if (SystemNetwork.isNetworkConnected(getActivity())) {
					// Marks a page append; AdapterClean leaves the list as it is and errCode 1
					// adds no null marker.
					refresh = 2;
					if (list.size() > 0) {
						// Paging key is the id of the last loaded row; for example, a last id of
						// 42 sends nextId "42" together with type "1,3" and the current pageSize.
						ThreadDataEntity threaddata = (ThreadDataEntity) list
								.get(list.size() - 1);
						int lastId = threaddata.getId();
						HashMap<String, String> Params = new HashMap<String, String>();
						Params.put("nextId", String.valueOf(lastId));
						_threadRequest(Params, url);
					} else {
						// With nothing loaded there is no id to page from, so the pull just ends.
						listview.onRefreshComplete();
					}
				} else {
					Toast.makeText(getActivity(),
							"\u7f51\u7edc\u8fde\u63a5\u53d1\u751f\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5",
							Toast.LENGTH_LONG).show();
					listview.onRefreshComplete();
				}

			}

		});

	}

	/**
	 * 帖子缩略图接口
	 */
	private void _threadRequest(String url) {
		// First-page request: sends only type and pageSize, so the server returns the newest rows
		// for the current url.
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type", type);
		threadParams.put("pageSize", String.valueOf(pageSize));
		ThreadRequest = new HttpRequest<ThreadEntity>(getActivity(),
				"POST", threadParams, "utf-8", respondHandler,
				false, threadAction, ThreadEntity.class);
		ThreadRequest.execute(Url.url(url, getActivity()));
		// Raised while a request is outstanding; respondHandler lowers it after any response.
		ClientConstant.UPDATE_IDE = true;
	}

	/**
	 * 帖子缩略图接口(刷新或者分页)
	 */
	private void _threadRequest(HashMap<String, String> Params, String url) {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type", type);
		threadParams.put("pageSize", String.valueOf(pageSize));
		// Applied last, so a key in Params replaces type or pageSize if it repeats one.
		threadParams.putAll(Params);
		ThreadRequest = new HttpRequest<ThreadEntity>(getActivity(),
				"POST", threadParams, "utf-8", respondHandler,
				false, threadAction, ThreadEntity.class);
		ThreadRequest.execute(Url.url(url, getActivity()));
		ClientConstant.UPDATE_IDE = true;
	}

	/**
	 * Resets all three buttons to their unselected images, then sets the chosen tab's image, url,
	 * pageSize and empty text before reloading.
	 */
	private void _headTabButton(int TabId) {
		followBtn.setImageResource(R.drawable.btn_mystars_no);
		hotBtn.setImageResource(R.drawable.btn_hotcomment_no);
		gossipBtn.setImageResource(R.drawable.btn_adminfact_no);
		switch (TabId) {
		case 0:
			followBtn.setImageResource(R.drawable.btn_mystars_yes);
			
			url = "http://api.tabloid.example/Api/Thread/followLists.html";
			pageSize = 5;
			// Value 3 makes AdapterClean rebuild the adapter and clear the list when the new tab's
			// data arrives.
			refresh = 3;
			tabflagString = "\u4f60\u8fd8\u6ca1\u6709\u5173\u6ce8\u660e\u661f\u54e6\uff0c\u5feb\u53bb\u5173\u6ce8\u5427\uff01";
			tabflag = 1;
			// Only this tab allows pull-up paging; it loads 5 rows per page against 20 for the
			// others.
			listview.setMode(Mode.BOTH);
			indexadapter = new IndexAdapter(list, getActivity(), false,
					tabflagString);
			listview.setAdapter(indexadapter);
			// Reloads with the spinner; if there is no network, only a toast is shown and the old
			// rows stay.
			_initData();
			break;
		case 1:
			hotBtn.setImageResource(R.drawable.btn_hotcomment_yes);
			
			url = "http://api.tabloid.example/Api/Thread/hotLists.html";
			pageSize = 20;
			refresh = 3;
			tabflagString = "\u661f\u8bc4\u8fd8\u6ca1\u6709\u5185\u5bb9\u54e6\uff0c\u8bf7\u7b49\u4e0b\u5427\uff01";
			tabflag = 2;
			listview.setMode(Mode.PULL_FROM_START);
			indexadapter = new IndexAdapter(list, getActivity(), false,
					tabflagString);
			listview.setAdapter(indexadapter);
			_initData();
			break;
		case 2:
			gossipBtn.setImageResource(R.drawable.btn_adminfact_yes);
			
			url = "http://api.tabloid.example/Api/Thread/gossipLists.html";
			pageSize = 20;
			refresh = 3;
			tabflagString = "\u7206\u6599\u8fd8\u6ca1\u6709\u5185\u5bb9\u54e6\uff0c\u8bf7\u7b49\u4e0b\u5427!";
			tabflag = 3;
			listview.setMode(Mode.PULL_FROM_START);
			indexadapter = new IndexAdapter(list, getActivity(), false,
					tabflagString);
			listview.setAdapter(indexadapter);
			_initData();
			break;
		default:
			break;
		}
	}

	/**
	 * 回调Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		// msg.what 200 means a response body arrived, and msg.obj is then an Object[] with the
		// parsed entity at index 0 and the action tag at index 1; any other code shows a toast
		// that ends with that code.
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				// Adapter 清空缓存
				AdapterClean();
				// Clearing runs before the type checks below, so on a full reload or tab switch
				// the list empties even if the body is then rejected.
				Object[] msgObject = (Object[]) msg.obj;
				if (msgObject[1] != null && msgObject[1] instanceof String) {
					String action = (String) msgObject[1];
					switch (action) {
					case threadAction:
						if (msgObject[0] != null
								&& msgObject[0] instanceof ThreadEntity) {
							ThreadEntity result = (ThreadEntity) msgObject[0];
							if (result.getErrCode() == 0) {
								ThreadDataEntity[] threaddata = result
										.getResult().getData();
								// Rows are appended in server order, so the last element stays the
								// paging key for the next pull-up.
								for (int i = 0; i < threaddata.length; i++) {
									Log.i("xxz_logger",
											"IndexFragment Thread respondHandler Data: "
													+ threaddata[i].toString());
									list.add(threaddata[i]);
								}
								// Restores pull-up on tab 0, since errCode 1 or an unknown error
								// may have set pull-down only.
								if(tabflag == 1){
									listview.setMode(Mode.BOTH);
								}
								indexadapter.notifyDataSetChanged();

							} else if (result.getErrCode() == 1) {
								// On an empty first page or reload, pull-up is turned off and a
								// single null entry is added for the adapter; an empty page
								// reached by paging leaves the list unchanged.
								if (refresh != 2) {
									listview.setMode(Mode.PULL_FROM_START);
									list.add(null);
									indexadapter.notifyDataSetChanged();
								}
							} else if (result.getErrCode() == 101) {
								// errCode 101 goes to LoginTesting.Logout with a message instead
								// of touching the list.
								LoginTesting.Logout(getActivity(),
										"\u767b\u9646\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u9646\uff01");
							} else {
								listview.setMode(Mode.PULL_FROM_START);
								Toast.makeText(getActivity(),
										result.getErrMsg(), Toast.LENGTH_LONG)
										.show();
							}

						}
						break;
					default:
						break;
					}
				}

			} else {
				Toast.makeText(getActivity(),
						"\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5" + msg.what,
						Toast.LENGTH_LONG).show();
			}
			// The steps from here on run for every message, success or failure, so the flag, the
			// dialog and the pull animation are always reset.
			ClientConstant.UPDATE_IDE = false;
			if (loadingDialog != null) {
				loadingDialog.cancel();
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			listview.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	/**
	 * Adapter 清空缓存
	 */
	private void AdapterClean() {
		// Only 1 (pull-down) and 3 (tab switch) discard old rows; 0 (first load) and 2 (pull-up)
		// keep them so the new page is appended. The new adapter is built before the list is
		// cleared, over the same list field.
		switch (refresh) {
		case 1:
			if (indexadapter != null) {
				indexadapter.recycle();
			}
			indexadapter = null;
			indexadapter = new IndexAdapter(list, getActivity(), false,
					tabflagString);
			listview.setAdapter(indexadapter);
			if (list != null && list.size() > 0) {
				list.clear();
			}
			break;
		case 3:
			if (indexadapter != null) {
				indexadapter.recycle();
			}
			indexadapter = null;
			indexadapter = new IndexAdapter(list, getActivity(), false,
					tabflagString);
			listview.setAdapter(indexadapter);
			if (list != null && list.size() > 0) {
				list.clear();
			}
			break;

		default:
			break;
		}
	}

	// 暂停
	@Override
	public void onPause() {
		Log.d("xxz_logger", "in IndexFragment onPause");
		super.onPause();

	}

	@Override
	public void onStop() {
		Log.d("xxz_logger", "in IndexFragment onStop");
		super.onStop();

	}

	// 销毁
	@Override
	public void onDestroy() {
		Log.d("xxz_logger", "in IndexFragment onDestroy");
		super.onDestroy();
		unFragment();
	}

	/**
	 * Drops view references and recycles the adapter, request and banner; list becomes null here,
	 * so nothing may touch it after onDestroy.
	 */
	private void unFragment() {
		followBtn = null;
		hotBtn = null;
		gossipBtn = null;

		HeaderView = null;

		listview = null;

		if (indexadapter != null) {
			indexadapter.recycle();
		}
		indexadapter = null;

		list.clear();
		list = null;
		view = null;
		if (ThreadRequest != null) {
			ThreadRequest.recycle();
		}

		ThreadRequest = null;
		if (banner != null) {
			banner.recycle();
		}
		banner = null;
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog.dismiss();
		}

		loadingDialog = null;
	}

}
