/*
 * Adapter for square categories: each row shows a category title image with an optional background
 * color, an intro text and a strip of topic thumbnails built from the entity's topic array.
 * getView reuses or inflates the row and caches its views in a ViewHolder tag. It then clears the
 * previous strip and adds one createItem view per topic. Tapping the title opens
 * StarSquareActivity for that category, and tapping a thumbnail opens the post detail through
 * IntentUtil.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreImageView;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.star.StarSquareActivity;
import com.britenor.xxz.activity.star.entity.SquareEntity;
import com.britenor.xxz.activity.star.entity.SquareItemEntity;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.List;

public class StarSquareAdapter extends BaseAdapter {

	/**
	 * A null entry renders the item_empty placeholder with 100 pixels of top padding.
	 */
	private List<SquareEntity> list;
	private Context context;

	public StarSquareAdapter(List<SquareEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SquareEntity data = list.get(position);
		if (data != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_star_square, null);
				// 广场分类标题
				holder.square_title = (CoreImageView) convertView.findViewById(R.id.square_title);
				// 帖子栏目
				holder.square_item = (LinearLayout) convertView.findViewById(R.id.square_item);
				// 帖子栏目内容
				holder.square_content=(CoreTextView) convertView.findViewById(R.id.square_content);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled view without a holder, such as the placeholder, is replaced by a
				// freshly inflated row.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_star_square, null);
					// 广场分类标题
					holder.square_title = (CoreImageView) convertView.findViewById(R.id.square_title);
					holder.square_scrollview = (HorizontalScrollView) convertView.findViewById(R.id.square_scrollview);
					// 帖子栏目
					holder.square_item = (LinearLayout) convertView.findViewById(R.id.square_item);
					// 帖子栏目内容
					holder.square_content=(CoreTextView) convertView.findViewById(R.id.square_content);
					
					convertView.setTag(holder);
				}
			}

			// The color is applied only for a non-empty string; Color.parseColor accepts forms
			// such as #RRGGBB and throws IllegalArgumentException on text it cannot parse.
			if (data.getSortBackcolor() != null && !data.getSortBackcolor().equals("")) {
				holder.square_title.setBackgroundColor(Color.parseColor(data.getSortBackcolor()));
			}
			// An OutOfMemoryError while loading the icon is caught and dropped, so the row still
			// renders without it.
			try {
				ImageManager.load(data.getSortIcon(), holder.square_title);
			} catch (OutOfMemoryError e) {
			}

			holder.square_content.setText(data.getSortIntro());
			
			// A recycled row still holds the previous category's thumbnails, so they are removed
			// before the new ones are added.
			if (holder.square_item.getChildCount() > 0) {
				holder.square_item.removeAllViews();
			}
			final SquareItemEntity [] topicList = data.getTopicList();
			if (topicList != null && topicList.length > 0) {
				// Thumbnails are added in array order at index i, so topic 0 comes first in the
				// strip.
				for (int i = 0; i <= topicList.length - 1; i++) {
					View v = createItem(topicList[i]);
					if(v!=null){
						holder.square_item.addView(v, i);
					}
				}
			}
			// Passes sortId as a String extra along with sortName; the cast needs an Activity
			// context for the transition.
			holder.square_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, StarSquareActivity.class);
					intent.putExtra("sortId", String.valueOf(data.getSortId()));
					intent.putExtra("sortName", data.getSortName());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
				}
			});
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}
		return convertView;
	}

	/**
	 * Inflates one thumbnail without a parent and binds its image, its marker and its click
	 * target. Topic type 2 shows the video marker; otherwise the GIF marker follows isGif on the
	 * image url.
	 */
	@SuppressLint("InflateParams")
	private View createItem(final SquareItemEntity topicList) {
		View box = LayoutInflater.from(context).inflate(R.layout.item_star_square_scroll_item, null);
		
		if(box!=null){
			CoreImageView scroll_item_image = (CoreImageView) box.findViewById(R.id.scroll_item_image);
			ImageView scroll_item_video=(ImageView) box.findViewById(R.id.scroll_item_video);
			ImageView scroll_item_gif=(ImageView) box.findViewById(R.id.scroll_item_gif);
			
			//加载图片
			ImageManager.load(topicList.getContentImg(), scroll_item_image);
			//显示播放图标
			if(topicList.getTopicType()==2){
				scroll_item_video.setVisibility(View.VISIBLE);
				scroll_item_gif.setVisibility(View.GONE);
			}else{
				scroll_item_video.setVisibility(View.GONE);
				if(isGif(topicList.getContentImg())){
					scroll_item_gif.setVisibility(View.VISIBLE);
				}else{
					scroll_item_gif.setVisibility(View.GONE);
				}
			}
			
			scroll_item_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new IntentUtil(context).goStarInfoActivity(topicList.getTopicId(), 0, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
							false);
				}
			});
		}

		return box;
	}

	/**
	 * Cached per row as the view tag so reuse skips findViewById.
	 */
	public class ViewHolder {
		// 广场标题
		public CoreImageView square_title;
		//滑动条
		public HorizontalScrollView square_scrollview;
		// 帖子栏目
		public LinearLayout square_item;
		//帖子栏目内容（广场标题下面的一段描述）
		public CoreTextView square_content;
	}


	/**
	 * Case-sensitive match of .gif, .Gif or .GIF anywhere in the url, so "x.gIf" is false; the url
	 * must not be null.
	 */
	public boolean isGif(String url){
		return url.indexOf(".gif") > -1 || url.indexOf(".Gif") > -1 || url.indexOf(".GIF") > -1;
	}
}
