/*
 * Shows the paged sticker pack list. onCreate finds the views, binds StickShopAdapter to list and
 * then requests the first page through StickManager, which holds the handler. The handler's what
 * codes sort the results: 1 is the initial load, 3 and 4 are refresh success and failure, and 5, 6
 * and 7 end a load-more with rows, with a failure, or with nothing. Each data result passes the
 * current local pack list to the adapter so that downloaded packs can be marked. isRefresh and
 * isLoadMore gate the gestures until the matching result arrives.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.adapter.StickShopAdapter;
import com.britenor.xxz.activity.numberstar.entity.StickCategoryEntity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.britenor.xxz.activity.numberstar.manager.StickManager;
import com.britenor.xxz.activity.numberstar.util.PareJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 功能简述:贴吧列表界面
 */
public class StickShopActivity extends BritenorBaseActivity {

	/**
	 * Sticker pack list with pull-to-refresh and load-more, marking local packs and showing
	 * download progress from "com.britenor.progressinfo".
	 */
	private Context context;
	private BritenorListView list_stick;
	private List<StickCategoryEntity> list = new ArrayList<StickCategoryEntity>();
	private View view_loading;
	private ImageView img_back;
	private ImageView img_setting;
	private StickShopAdapter stickShopAdapter;
	private StickManager stickManager;
	private ProgressBroadCastReceiver progressBroadCastReceiver; // 广播接收器
	/**
	 * False while a request is in flight, so repeated gestures start no second request; the
	 * handler's result cases set each flag back to true.
	 */
	private boolean isRefresh = true;
	private boolean isLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickshop);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		context = this;
		registerReceiver();
		stickManager = new StickManager(context, handler);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_setting = (ImageView) findViewById(R.id.img_setting);
		list_stick = (BritenorListView) findViewById(R.id.list_stick);
		view_loading = findViewById(R.id.view_loading);
		// Stays visible until the handler receives its first message.
		view_loading.setVisibility(View.VISIBLE);

	}

	@Override
	public void initData() {

		// Starts at 0. The second argument is false here and true for pull-to-refresh in
		// onRefresh.
		stickManager.getStickList(0, false);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message hides the loading view.
			view_loading.setVisibility(View.GONE);
			switch (msg.what) {
			// Cases 1 and 3 replace the whole list; case 5 appends a page to it.
			case 1:
				list.clear();
				list.addAll(PareJsonUtil.sharedInstance()
						.parsonStickCategoryEntityList(msg.obj.toString()));
				// The local list is re-read on each result, so packs downloaded since the last
				// load are marked.
				stickShopAdapter
						.setData(LocalStickManager.sharedInstance(context)
								.getLocalStickCategoryList());
				stickShopAdapter.notifyDataSetChanged();
				break;
			case 3:
				isRefresh = true;
				list_stick.RefreshComplete();
				list.clear();
				list.addAll(PareJsonUtil.sharedInstance()
						.parsonStickCategoryEntityList(msg.obj.toString()));
				stickShopAdapter
						.setData(LocalStickManager.sharedInstance(context)
								.getLocalStickCategoryList());
				stickShopAdapter.notifyDataSetChanged();
				break;
			case 4:
				isRefresh = true;
				list_stick.RefreshComplete();
				// A failed refresh keeps the rows already shown.
				ToastTools.showToast(context, R.string.refresh_false);
				break;
			case 5:
				isLoadMore = true;
				list_stick.LoadComplete();
				list.addAll(PareJsonUtil.sharedInstance()
						.parsonStickCategoryEntityList(msg.obj.toString()));
				stickShopAdapter
						.setData(LocalStickManager.sharedInstance(context)
								.getLocalStickCategoryList());
				stickShopAdapter.notifyDataSetChanged();
				break;
			case 6:
				isLoadMore = true;
				list_stick.LoadComplete();
				ToastTools.showToast(context, R.string.load_more_false);
				break;
			// Ends load-more without adding rows or showing a toast.
			case 7:
				isLoadMore = true;
				list_stick.LoadComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initEvent() {
		stickShopAdapter = new StickShopAdapter(context, list);
		list_stick.setAdapter(stickShopAdapter);
		list_stick.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (isRefresh) {
					isRefresh = false;
					stickManager.getStickList(0, true);
				}
			}
		});
		list_stick.setOnLoadListener(new BritenorListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				if (isLoadMore) {
					if (list.isEmpty()) {
						list_stick.LoadComplete();
						return;
					}
					isLoadMore = false;
					// Pages by the id of the last item; an empty list has no id to page from, so
					// load-more only completes then.
					stickManager.getStickListMore(list.get(list.size() - 1)
							.getId());
				}
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		img_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, StickManagerActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void uninit() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// Result code 1 goes to the calling activity before the closing animation.
		setResult(1);
		finish();
		overridePendingTransition(R.anim.anim_activity_close_left,
				R.anim.anim_activity_close_right);
	}

	class ProgressBroadCastReceiver extends BroadcastReceiver {// 定义广播接收器

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the progress and id to the adapter. The adapter is created in initEvent,
			// after initView registers this receiver, and the null check covers that gap.
			if (intent.getAction().equals("com.britenor.progressinfo")) {
				int progress = intent.getIntExtra("progress", 0);
				int stickerId = intent.getIntExtra("id", 0);
				if (stickShopAdapter != null) {
					stickShopAdapter.updateStatus(progress, stickerId);
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressBroadCastReceiver != null) {
			this.unregisterReceiver(progressBroadCastReceiver);
		}
	}

	/**
	 * Registered for "com.britenor.progressinfo" and unregistered in onDestroy.
	 */
	private void registerReceiver() {
		if (progressBroadCastReceiver == null) {
			progressBroadCastReceiver = new ProgressBroadCastReceiver();// 获取自定义广播接收器
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.britenor.progressinfo");
		registerReceiver(progressBroadCastReceiver, intentFilter);
	}
}
