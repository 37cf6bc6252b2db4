/*
 * Shows a paged grid of star entries in a pull-to-refresh grid, filled by POST requests that
 * always ask for 16 items. Nickname search can come from typed text or a voice recognizer result.
 * Every request's response comes back through respondHandler. That handler reads the shared fields
 * refresh, page and searchNick to decide whether to replace or append the list, whether to advance
 * the page, and which pull modes stay on. A broadcast receiver registered at view creation flips
 * the fan flag of one listed entry and is unregistered in onDestroy.
 */
package com.britenor.xxz.activity.main.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.britenor.xxz.ClientConstant;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseFragment;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.main.adapter.StarAdapter;
import com.britenor.xxz.entity.main.StarDataEntity;
import com.britenor.xxz.entity.main.StarEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页的明星---界面
 */
public class StarFragment extends BaseFragment {

	/**
	 * Left empty and public because the framework re-creates fragments through a public
	 * no-argument constructor.
	 */
	public StarFragment() {
	}

	private View view;
	/**
	 * The same list object is handed to StarAdapter, so adding or clearing entries here followed
	 * by notifyDataSetChanged is what updates the grid.
	 */
	private List<Object> list = (List<Object>) new ArrayList<Object>(); // 列表数据
	/**
	 * Tags each request and is matched against msgObject[1] in respondHandler; being a final field
	 * with a constant initializer makes it a compile-time constant, which the switch case label
	 * requires.
	 */
	final private String starAction = "StarFragment_banner_action";
	private PullToRefreshGridView gridview;
	private EditText search;
	private Button searchBtn;
	/** 加载框 */
	private LoadingDialog loadingDialog = null;
	/**
	 * Set by each trigger before a request and read only when its response arrives, so the value
	 * at response time decides between replacing the list (1) and appending (2).
	 */
	private int refresh = 0; // 0 初始状态;1 点击搜索或者下拉刷新;2 上拉刷新
	/** Nickname of the search shown in the list, sent again on load-more; null when unfiltered. */
	private String searchNick = null;
	/** 广播 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("STAR_STATUS");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	final private int VOICE_RECOGNITION_REQUEST_CODE = 1000;
	public final int RESULT_OK = -1;
	/**
	 * The first load only sends pageSize, so load-more starts at 2; it goes back to 2 when a
	 * refresh clears a non-empty list.
	 */
	private int page = 2; // 加载更多时页数
	/************************ 初始化 *****************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_main_star, container, false);
		initFragment();
		return view;
	}
	private void initFragment(){
		_initTitle();
		_initData();
		// The adapter and grid are created here, after _initData has already sent the first
		// request.
		_initView();
		_initEvent();
		registerBoradcastReceiver();
	}
	private void _initTitle() {
		TextView statusTextView = (TextView) view.findViewById(R.id.activity_main_title);
		statusTextView.setText(R.string.activity_main_index_star);
	}
	private void _initData() {

		if (SystemNetwork.isNetworkConnected(getActivity())) { // 工具类判定 网络是否连接
			// 网络已连接
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity(), R.style.CommonLoadingStyle);// 显示加载框，请稍后
			}
			loadingDialog.show();
			_starRequest();
		} else {
			// 网络未连接
			Toast.makeText(getActivity(), "网络连接发生异常，请检查网络是否连接", 1).show();
		}

	}
	private void _initView() {
		staradapter = new StarAdapter(list, getActivity());
		gridview = (PullToRefreshGridView) view.findViewById(R.id.fragment_main_star_search_list);
		gridview.setMode(Mode.BOTH);
		gridview.setAdapter(staradapter);
		search = (EditText) view.findViewById(R.id.fragment_main_star_search);
		searchBtn = (Button) view.findViewById(R.id.fragment_main_star_search_btn);
	}
	private void _initEvent() {
		// Gaining focus widens the search box (weight 4) and shows the button (weight 1) in cancel
		// mode.
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					LinearLayout.LayoutParams lpSearch = (android.widget.LinearLayout.LayoutParams) search
							.getLayoutParams();
					lpSearch.weight = 4.0f;
					search.setLayoutParams(lpSearch);
					search.setBackgroundResource(R.drawable.shape_edittext_focus);

					LinearLayout.LayoutParams lpSearchbtn = (android.widget.LinearLayout.LayoutParams) searchBtn
							.getLayoutParams();
					lpSearchbtn.weight = 1.0f;
					searchBtn.setText("取消");
					// The button's id doubles as its mode flag: 1 means cancel, 2 means search;
					// onClick branches on it.
					searchBtn.setId(1);
					searchBtn.setLayoutParams(lpSearchbtn);
				}
			}
		});
		// Long-press voice input is wired only when some activity can handle the speech intent;
		// otherwise the hint is blanked.
		if (isSay()) {
			// 设置长按监听器
			search.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					try {
						Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); // 识别语音
						intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); // 语言模式
						intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音"); // 提示信息
						startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE); // 开始语音识别
					} catch (Exception e) {
						Toast.makeText(getActivity(), "找不到语音设备", 1).show();
					}
					// Returning false leaves the long click unconsumed, so the field's own
					// long-press handling still runs.
					return false;
				}
			});
		} else {
			search.setHint("");
		}
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Switches the button to cancel when the field is emptied and to search once it
				// has text, which also covers the setText("") calls elsewhere.
				if (s.length() == 0) {
					searchBtn.setText("取消");
					searchBtn.setId(1);
				} else {
					searchBtn.setText("搜索");
					searchBtn.setId(2);
				}
			}
		});
		
		// 点击取消、搜索监听事件
		searchBtn.setOnClickListener(new OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {

				// Cancel: drops the nickname filter, hides the button (weight 0) and keyboard,
				// clears the field and reloads the unfiltered first page as a replacement.
				if (searchBtn.getId() == 1) {
					refresh = 1;
					searchNick = null;
					LinearLayout.LayoutParams lpSearchbtn = (android.widget.LinearLayout.LayoutParams) searchBtn
							.getLayoutParams();
					lpSearchbtn.weight = 0f;
					searchBtn.setLayoutParams(lpSearchbtn);

					// 隐藏输入法
					InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// Uses the search field's window token, so no focused view is needed.
					im.hideSoftInputFromWindow(search.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search.setText("");
					search.clearFocus();

					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity(), R.style.CommonLoadingStyle);// 显示加载框，请稍后
					}
					loadingDialog.show();
					_starRequest();

				} else if (searchBtn.getId() == 2) {

					// 点击搜索的请求
					refresh = 1; // 1 点击搜索或者下拉刷新
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity(), R.style.CommonLoadingStyle);// 显示加载框，请稍后
					}
					loadingDialog.show();

					HashMap<String, String> Params = new HashMap<String, String>();
					// Kept in searchNick so later load-more requests stay filtered by the same
					// nickname.
					searchNick = String.valueOf(search.getText());
					Params.put("userNick", searchNick);
					_starRequest(Params);
				}
			}
		});

		// PullToRefreshGridView 下拉刷新上拉加载 监听事件
		gridview.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 下拉刷新
				if (SystemNetwork.isNetworkConnected(getActivity())) { // 工具类判定 网络是否连接
					// Pull-down always reloads unfiltered from the first page and shows no loading
					// dialog.
					refresh = 1;
					searchNick = null;
					_starRequest();

				} else {
					// 网络未连接
					Toast.makeText(getActivity(), "网络连接发生异常，请检查网络是否连接", 1).show();
					gridview.onRefreshComplete();

				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 上拉加载更多

				if (SystemNetwork.isNetworkConnected(getActivity())) { // 工具类判定 网络是否连接
					refresh = 2;
					// An empty list gets no load-more request, so the pull-up indicator is reset
					// here instead.
					if (list.size() > 0) {
						HashMap<String, String> Params = new HashMap<String, String>();
						Params.put("page", String.valueOf(page));
						if (searchNick != null) {
							Params.put("userNick", searchNick);
						}
						_starRequest(Params);
					} else {
						gridview.onRefreshComplete();
					}
				} else {
					// 网络未连接
					Toast.makeText(getActivity(), "网络连接发生异常，请检查网络是否连接", 1).show();
					gridview.onRefreshComplete();
				}
			}
		});
	}

	// 明星列表 http请求
	private HttpRequest<StarEntity> StarRequest;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void _starRequest() {
		HashMap<String, String> ParamsRequest = new HashMap<String, String>();
		// Fixed page size; the same key is sent by the overload below, which merges its extra
		// parameters after it.
		ParamsRequest.put("pageSize", "16");
		StarRequest = new HttpRequest(getActivity(), "POST", ParamsRequest, "utf-8", respondHandler, false,
				starAction, StarEntity.class);
		StarRequest.execute(Url.url("http://api.service.example/Api/Star/find.html", getActivity()));
		// 标记：正在更新
		ClientConstant.UPDATE_IDE = true;
	}

	/** 带附加参数的请求 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void _starRequest(HashMap<String, String> Params) {
		HashMap<String, String> ParamsRequest = new HashMap<String, String>();
		ParamsRequest.put("pageSize", "16");
		// Adds the caller's parameters on top of pageSize, such as userNick and page.
		ParamsRequest.putAll(Params);
		StarRequest = new HttpRequest(getActivity(), "POST", ParamsRequest, "utf-8", respondHandler, false,
				starAction, StarEntity.class);
		StarRequest.execute(Url.url("http://api.service.example/Api/Star/find.html", getActivity()));
		// 标记：正在更新
		ClientConstant.UPDATE_IDE = true;
	}
	
	/** 回调函数，数据返回处理 */
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 200 is the success path; any other what value only shows a retry toast.
			case 200:// 找到相关http请求。成功方法
				// The clear happens before the error code is checked, so with refresh 1 a response
				// carrying an error code still leaves the grid empty.
				if (refresh == 1 && list != null && list.size() > 0) {
					page=2;
					list.clear();
				}
				// The payload is a two-element array: [0] the parsed entity, [1] the action tag of
				// the request.
				Object[] msgObject = (Object[]) msg.obj;
				if (msgObject[1] != null && msgObject[1] instanceof String) {// 判断请求边界
					switch ((String) msgObject[1])// 判断请求边界
					{
					case starAction:// "StarFragment_banner_action"
						if (msgObject[0] == null || !(msgObject[0] instanceof StarEntity))// 判断正确性
							break;
						StarEntity result = (StarEntity) msgObject[0];
						if (result.getErrCode() == 0) { // 成功
							StarDataEntity[] stardata = result.getResult().getData();
							for (int i = 0; i < stardata.length; i++) {
								Log.i("xxz_logger", "StarFragment Star respondHandler Data: "+ stardata[i].toString());
								list.add(stardata[i]);
							}
							// Turns pull-up back on in case an earlier errCode 1 response had
							// limited the grid to pull-down.
							gridview.setMode(Mode.BOTH);

							staradapter.notifyDataSetChanged();
							if (refresh == 2) {
								// Only a load-more advances the page; first loads and refreshes
								// leave it unchanged.
								page++;
							}
						} else if (result.getErrCode() == 101) {
							LoginTesting.Logout(getActivity(), "登陆超时，请重新登陆！");
						} else if (result.getErrCode() == 1) {
							// 非上拉加载时只保留下拉刷新
							if (refresh != 2) {
								// Code 1 on a first load or refresh leaves pull-down as the only
								// gesture, while during load-more both stay available.
								gridview.setMode(Mode.PULL_FROM_START);
							}
						} else {
							// Emptying the field fires the text watcher, which puts the button
							// back into cancel mode.
							search.setText("");
							// 其他错误
							gridview.setMode(Mode.PULL_FROM_START);
							Toast.makeText(getActivity(), result.getErrMsg(), 1).show();
						}
						break;
					}
				}
				break;
			default:// 该url请求数据异常，或者找不到该http请求了
				// Dismissed here and again after the switch; nulling the field makes the second
				// check skip it.
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				Toast.makeText(getActivity(), "数据异常，请重试", 1).show();
				break;
			}
			// Runs for every response so the pull indicator never stays spinning.
			gridview.onRefreshComplete();

			// 标记：更新结束
			ClientConstant.UPDATE_IDE = false;

			if (loadingDialog != null) {
				loadingDialog.cancel();
				loadingDialog.dismiss();
				loadingDialog = null;
			}

		}
	};

	/************************* 搜索语音识别处理 ********************************/
	/**
	 * 用于检查语音识别服务是否可用
	 */
	private boolean isSay() {
		boolean isSayAvailable = false;
		// 通过PackageManager来获得是否有系统可以处理这个Intent
		PackageManager pm = getActivity().getPackageManager();
		// A non-empty list of activities that handle the speech intent means voice input is
		// available.
		List<ResolveInfo> list = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (list.size() != 0) {
			isSayAvailable = true;
		}
		return isSayAvailable;
	}

	/**
	 * 处理语音识别结果，拼接识别出的文字并按昵称搜索
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 语音识别
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			// 取得语音的字符
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			String str = null;
			// All candidates are joined with no separator, e.g. ["ab", "cd"] gives "abcd".
			for (String i : matches) {
				str = (str == null) ? i : str + i;
			}
			if (str != null) {
				search.setText(str);
				HashMap<String, String> Params = new HashMap<String, String>();
				Params.put("userNick", str);
				// Like the search button, this path replaces the list, but it shows no loading
				// dialog.
				refresh = 1;
				searchNick = str;
				_starRequest(Params);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/******************************** activity 的相关特殊事件处理**************************/
	@Override
	public void onPause() {
		Log.d("xxz_logger", "in StarFragment onPause");
		super.onPause();
	}
	@Override
	public void onStop() {
		Log.d("xxz_logger", "in StarFragment onStop");
		super.onStop();
	}
	@Override
	public void onDestroy() {
		Log.d("xxz_logger", "in StarFragment onDestroy");
		super.onDestroy();
		// Released only after the superclass has run its own destroy handling.
		unFragment();
	}

	private StarAdapter staradapter;
	/** 回收相关组件 */
	private void unFragment() {
		gridview = null;
		if (staradapter != null) {
			staradapter.recycle();
		}
		staradapter = null;

		// Recycles the last request object; each new request replaces this field.
		if (StarRequest != null)
			StarRequest.recycle();
		StarRequest = null;
		list.clear();
		list = null;
		view = null;

		// 加载条清零
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog.dismiss();
		}
		loadingDialog = null;

		// Pairs with the register call made when the view was created.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	/********************************** 广播通知处理 ***********************************/
	/**
	 * 明星追踪状态更新
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int currectId = intent.getIntExtra("id", -1);
			// Ignores broadcasts that carry no id; the fan flag comes from the boolean extra named
			// "true", defaulting to not-a-fan.
			if (action.equals("STAR_STATUS") && currectId != -1) {
				for (Object object : list) {
					if (object instanceof StarDataEntity) {
						((StarDataEntity) object).getId();
					}
				}
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						// The cast relies on every entry being a StarDataEntity, which is all
						// respondHandler adds.
						StarDataEntity s = (StarDataEntity) list.get(i);
						if (s.getId() == currectId) {
							
							if (intent.getBooleanExtra("true", false)) {
								((StarDataEntity) list.get(i)).setIsFans(1);
							} else {
								((StarDataEntity) list.get(i)).setIsFans(0);
							}
							// Stops at the first entry with a matching id.
							break;
						}
					}
				} 
				staradapter.notifyDataSetChanged();
			}
		}
	};
}
