/*
 * Lets the user pick a sticker and returns its code to the caller. initData reads the sticker type
 * from the intent and fills the matching in-memory catalog once: type 1 gets one category of 30
 * stickers, and any other type gets four categories of 21, 30, 48 and 24. It then calls initEvent,
 * which adds one title row per category to layout_content and selects columnSelectIndex.
 * setselectView swaps the grid adapter to that category's stickers. A grid tap encodes type,
 * category and position into a code, logs it and finishes with that code as the result.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.adapter.StickGridAdapter;
import com.britenor.xxz.activity.numberstar.entity.StickEntity;
import com.britenor.xxz.activity.numberstar.util.FileImageUrl;
import com.britenor.xxz.common.util.AppServerLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 拍客选择界面
 */
public class SelectStickActivity extends BritenorBaseActivity {
	private LinearLayout layout_content,layout_shutdown;	
	private GridView gridview;	
	private Context context;

	private StickGridAdapter stickGridAdapter;

	private int columnSelectIndex = 0;//当前列表显示的贴纸分类下标

	private List<StickEntity> edit_list = new ArrayList<StickEntity>();//优图编辑贴纸
	private List<StickEntity> stick_list = new ArrayList<StickEntity>();//拍客编辑帖子

	private int type ;//1 表示优图编辑，2表示是龙头拍客

	//各分类的贴纸数量
	private final int  STICK_EDIT_TYPE_1 = 30;
	private final int  STICK_TYPE_1 = 21; 
	private final int  STICK_TYPE_2 = 30;
	private final int  STICK_TYPE_3 = 48;
	private final int  STICK_TYPE_4 = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_stick);
		initView();
		initData();
	}
	@Override
	public void initView() {
		context = this;
		layout_content = (LinearLayout)findViewById(R.id.layout_content);
		layout_shutdown = (LinearLayout) findViewById(R.id.layout_shutdown);
		gridview = (GridView)findViewById(R.id.gridview);
	}

	@Override
	public void initData() {
		// A missing extra defaults to 1, and any value other than 1 uses the four-category
		// catalog.
		type = getIntent().getIntExtra("type", 1);

		if (type ==1) {//优图编辑贴纸
			// The lists belong to this instance, so each catalog is built at most once even if
			// initData runs again.
			if (edit_list.size()==0) {
				creatEditStick();
			}
		}else {//拍客编辑贴纸		
			if (stick_list.size()==0) {
				creatStick();
			}
		}
		// initEvent runs here rather than in onCreate because it needs type and the filled list.
		initEvent();
	}

	//优图编辑贴纸：一个分类，包含 STICK_EDIT_TYPE_1 个子贴纸
	private void creatEditStick(){

		// The single parent entry only supplies the title image, drawable 1, and its sub-list of
		// drawables 1 to 30 fills the grid.
		StickEntity stickEntity = new StickEntity();
		stickEntity.setType(1);
		stickEntity.setDrawable_id(1);

		List<StickEntity> sList = new ArrayList<StickEntity>(); 
		for (int i = 0; i < STICK_EDIT_TYPE_1; i++) {
			StickEntity stickEntity1 = new StickEntity();
			stickEntity1.setType(1);
			stickEntity1.setDrawable_id(i+1);
			sList.add(stickEntity1);
		}

		stickEntity.setSubStickEntity(sList);
		edit_list.add(stickEntity);

	}
	//龙头拍客贴纸
	private void creatStick(){
		for (int i = 0; i < 4; i++) {//四种贴纸
			StickEntity stickEntity = new StickEntity();
			stickEntity.setType(2);
			stickEntity.setDrawable_id(i+1);
			// Each sub-sticker's type is the category number, i+1, while drawable ids restart at 1
			// in every category. For example, category i=2 gets 48 entries of type 3 with ids 1 to
			// 48.
			if (i==0) {
				List<StickEntity> sList = new ArrayList<StickEntity>(); 
				for (int j = 0; j < STICK_TYPE_1; j++) {
					StickEntity stickEntity1 = new StickEntity();
					stickEntity1.setType(1);
					stickEntity1.setDrawable_id(j+1);
					sList.add(stickEntity1);
				}
				stickEntity.setSubStickEntity(sList);
			}else if (i==1) {
				List<StickEntity> sList = new ArrayList<StickEntity>(); 
				for (int j = 0; j < STICK_TYPE_2; j++) {
					StickEntity stickEntity1 = new StickEntity();
					stickEntity1.setType(2);
					stickEntity1.setDrawable_id(j+1);
					sList.add(stickEntity1);
				}
				stickEntity.setSubStickEntity(sList);
			}else if (i==2) {
				List<StickEntity> sList = new ArrayList<StickEntity>(); 
				for (int j = 0; j < STICK_TYPE_3; j++) {
					StickEntity stickEntity1 = new StickEntity();
					stickEntity1.setType(3);
					stickEntity1.setDrawable_id(j+1);
					sList.add(stickEntity1);
				}
				stickEntity.setSubStickEntity(sList);
			}else if (i==3) {
				List<StickEntity> sList = new ArrayList<StickEntity>(); 
				for (int j = 0; j < STICK_TYPE_4; j++) {
					StickEntity stickEntity1 = new StickEntity();
					stickEntity1.setType(4);
					stickEntity1.setDrawable_id(j+1);
					sList.add(stickEntity1);
				}
				stickEntity.setSubStickEntity(sList);
			}
			stick_list.add(stickEntity);

		}


	}


	@SuppressLint("InflateParams")
	@Override
	public void initEvent() {
		List<StickEntity> list;
		if (type == 1) {
			list = edit_list;
		}else {
			list = stick_list;
		}
		for (int i = 0; i < list.size(); i++) {
			//父列表显示
			LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_stick_title, null);				
			ImageView img_stick = (ImageView)view.findViewById(R.id.img_stick);
			String url ;
			if (type == 1) {
				// The title image URL is the base folder plus the parent's drawable id, so
				// drawable 3 gives base + "/3.png".
				url = FileImageUrl.sharedInstance().getEditStickImageUrl()
						+"/"+ list.get(i).getDrawable_id()+".png";
			}else {
				url = FileImageUrl.sharedInstance().getStickImageUrl()
						+"/"+ list.get(i).getDrawable_id()+".png";
			}
			Uri uri = Uri.parse(url);	
			img_stick.setImageURI(uri);
			view.setId(i);

			// columnSelectIndex starts at 0, so while the rows are built the first category is
			// marked selected and its stickers fill the grid.
			if (columnSelectIndex == i) {
				view.setSelected(true);//选中效果
				setselectView(columnSelectIndex);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// Child position i is used as the category index, so layout_content must hold
					// exactly these title rows, all LinearLayouts, in list order.
					for (int i = 0; i <layout_content.getChildCount(); i++) {
						LinearLayout view = (LinearLayout)  layout_content. getChildAt(i);	

						if (view != v) {//其他未选中的效果
							view.setSelected(false);
						}else {//选中的效果
							view.setSelected(true);
							setselectView(i);
						}
					}
				}
			});
			layout_content.addView(view);
		}

		//选择贴纸
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code is type_category_position, with category and position both counted from
				// 1. For example, type 2, second category, third cell gives "2_2_3".
				String stickId = type + "_" +(columnSelectIndex+1)+"_"+(position+1);
				AppServerLog.sharedInstance(SelectStickActivity.this).AppStick(stickId);

				Intent intent = new Intent();
				intent.putExtra("stickId", stickId);//贴纸的编码
				intent.putExtra("type", type);//贴纸类型
				// Result code 1 comes with the sticker code and its type as extras.
				setResult(1, intent);
				finish();
			}
		});

		// Closing this way calls no setResult, so the caller gets the default canceled result.
		layout_shutdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Records the category and builds a fresh adapter from its sub-list, so i must be a valid
	 * index into the list for the current type.
	 */
	private void setselectView(int i){
		columnSelectIndex = i;
		if (type ==1) {
			stickGridAdapter = new StickGridAdapter(context, 
					edit_list.get(i).getSubStickEntity(),type);
		}else {
			stickGridAdapter = new StickGridAdapter(context, 
					stick_list.get(i).getSubStickEntity(),type);
		}  			
		gridview.setAdapter(stickGridAdapter);
	}

	@Override
	public void uninit() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
