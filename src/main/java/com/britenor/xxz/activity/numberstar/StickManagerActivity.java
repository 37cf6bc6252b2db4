/*
 * Lists the sticker packs saved locally in a DragListView. initView finds the views and calls
 * initEvent, which binds DragListAdapter to dataList; initData then fills that same list from
 * LocalStickManager and notifies the adapter.
 */
package com.britenor.xxz.activity.numberstar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.adapter.DragListAdapter;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.britenor.xxz.activity.numberstar.view.DragListView;

import java.util.ArrayList;

/**
 * <br>
 * 功能简述:贴吧管理界面(查看本地的所有下载的贴吧)
 */
public class StickManagerActivity extends BritenorBaseActivity {
	private Context context;
	private ImageView img_back;
	private DragListView list_stick;
	private DragListAdapter dragListAdapter;
	/**
	 * Shared with dragListAdapter and refilled in place, so the adapter's reference stays valid.
	 */
	private ArrayList<LocalStickCategoryEntity> dataList = new ArrayList<LocalStickCategoryEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickmanager);
		initView();
		initData();
	}

	@Override
	public void initView() {
		context = this;
		img_back = (ImageView) findViewById(R.id.img_back);
		list_stick = (DragListView) findViewById(R.id.list_stick);

		// Runs inside initView so dragListAdapter exists before initData calls
		// notifyDataSetChanged on it.
		initEvent();
	}

	@Override
	public void initData() {
		// Clearing first keeps a repeated call from duplicating entries.
		if (!dataList.isEmpty()) {
			dataList.clear();
		}
		dataList.addAll(LocalStickManager.sharedInstance(context)
				.getLocalStickCategoryList());

		dragListAdapter.notifyDataSetChanged();

	}

	@Override
	public void initEvent() {
		dragListAdapter = new DragListAdapter(context, dataList);
		list_stick.setAdapter(dragListAdapter);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void uninit() {
	}
}
