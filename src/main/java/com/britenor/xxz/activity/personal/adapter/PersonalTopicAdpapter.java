/*
 * Binds a ListView where each row shows up to three topic thumbnails side by side, one per slot of
 * a TopicGridEntity's topic array. For each non-null slot, getView loads the content image and
 * chooses a badge: video for topic type 2, otherwise GIF when isGif matches the image URL. It also
 * wires a click on the thumbnail that opens the topic through IntentUtil. Rows are recycled via a
 * ViewHolder kept in the view tag, and a null grid entry yields a padded empty-state row instead.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britenor.framework.core.view.CoreImageView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.entity.usercenter.TopicEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.TopicGridEntity;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.List;

public class PersonalTopicAdpapter extends BaseAdapter {
	private Context context;
	/**
	 * Each element is one row of three cells. Null elements are counted by getCount and rendered
	 * as the empty-state row.
	 */
	private List<TopicGridEntity> list;

	public PersonalTopicAdpapter(Context context, List<TopicGridEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TopicGridEntity, so callers must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicGridEntity data = list.get(position);
		if (data != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_usercenter_topic_listview, null);
				holder.list_1 = (RelativeLayout) convertView.findViewById(R.id.list_1);
				holder.list_1_image = (CoreImageView) convertView.findViewById(R.id.list_1_image);
				holder.list_1_video = (ImageView) convertView.findViewById(R.id.list_1_video);
				holder.list_1_gif = (ImageView) convertView.findViewById(R.id.list_1_gif);

				holder.list_2 = (RelativeLayout) convertView.findViewById(R.id.list_2);
				holder.list_2_image = (CoreImageView) convertView.findViewById(R.id.list_2_image);
				holder.list_2_video = (ImageView) convertView.findViewById(R.id.list_2_video);
				holder.list_2_gif = (ImageView) convertView.findViewById(R.id.list_2_gif);

				holder.list_3 = (RelativeLayout) convertView.findViewById(R.id.list_3);
				holder.list_3_image = (CoreImageView) convertView.findViewById(R.id.list_3_image);
				holder.list_3_video = (ImageView) convertView.findViewById(R.id.list_3_video);
				holder.list_3_gif = (ImageView) convertView.findViewById(R.id.list_3_gif);
				convertView.setTag(holder);
			} else {
				// The tag is absent when the recycled view is the empty-state row, so a full
				// three-cell row is inflated rather than reused.
				holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_usercenter_topic_listview, null);
					holder.list_1 = (RelativeLayout) convertView.findViewById(R.id.list_1);
					holder.list_1_image = (CoreImageView) convertView.findViewById(R.id.list_1_image);
					holder.list_1_video = (ImageView) convertView.findViewById(R.id.list_1_video);
					holder.list_1_gif = (ImageView) convertView.findViewById(R.id.list_1_gif);

					holder.list_2 = (RelativeLayout) convertView.findViewById(R.id.list_2);
					holder.list_2_image = (CoreImageView) convertView.findViewById(R.id.list_2_image);
					holder.list_2_video = (ImageView) convertView.findViewById(R.id.list_2_video);
					holder.list_2_gif = (ImageView) convertView.findViewById(R.id.list_2_gif);

					holder.list_3 = (RelativeLayout) convertView.findViewById(R.id.list_3);
					holder.list_3_image = (CoreImageView) convertView.findViewById(R.id.list_3_image);
					holder.list_3_video = (ImageView) convertView.findViewById(R.id.list_3_video);
					holder.list_3_gif = (ImageView) convertView.findViewById(R.id.list_3_gif);
					convertView.setTag(holder);
				}
			}

			// The array is read at indexes 0, 1 and 2 with no length check, so it must be non-null
			// and hold at least three slots; a null slot marks an empty cell. It is final so the
			// click listeners below can capture it.
			final TopicEntity[] topicDataList = data.getTopic();
			if (topicDataList[0] != null) {
				holder.list_1.setVisibility(View.VISIBLE);
				ImageManager.load(topicDataList[0].getContentImg(), holder.list_1_image);
				// Topic type 2 gets the video badge. Other types hide the video badge and show the
				// GIF badge only when the URL looks like a GIF.
				if (topicDataList[0].getTopicType() == 2) {
					holder.list_1_video.setVisibility(View.VISIBLE);
				} else {
					if (isGif(topicDataList[0].getContentImg())) {
						holder.list_1_gif.setVisibility(View.VISIBLE);
					} else {
						holder.list_1_gif.setVisibility(View.GONE);
					}
					holder.list_1_video.setVisibility(View.GONE);
				}

				// A new listener is set on every bind, so a recycled cell opens the topic it now
				// shows rather than the one it held before. The topic id is narrowed to int before
				// it is passed on.
				holder.list_1_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil intent = new IntentUtil(context);
						intent.goStarInfoActivity((int)  topicDataList[0].getTopicId(), -1L, 0x400000, false);
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the cell's space, so the remaining cells stay
				// in their columns. For example, a row with two topics leaves the third position
				// blank.
				holder.list_1.setVisibility(View.INVISIBLE);
			}
			if (topicDataList[1] != null) {
				holder.list_2.setVisibility(View.VISIBLE);
				ImageManager.load(topicDataList[1].getContentImg(), holder.list_2_image);
				if (topicDataList[1].getTopicType() == 2) {
					holder.list_2_video.setVisibility(View.VISIBLE);
				} else {
					if (isGif(topicDataList[1].getContentImg())) {
						holder.list_2_gif.setVisibility(View.VISIBLE);
					} else {
						holder.list_2_gif.setVisibility(View.GONE);
					}
					holder.list_2_video.setVisibility(View.GONE);
				}
				holder.list_2_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil intent = new IntentUtil(context);
						intent.goStarInfoActivity((int)  topicDataList[1].getTopicId(), -1L, 0x400000, false);
					}
				});
			} else {
				holder.list_2.setVisibility(View.INVISIBLE);
			}
			if (topicDataList[2] != null) {
				holder.list_3.setVisibility(View.VISIBLE);
				ImageManager.load(topicDataList[2].getContentImg(), holder.list_3_image);
				if (topicDataList[2].getTopicType() == 2) {
					holder.list_3_video.setVisibility(View.VISIBLE);
				} else {
					if (isGif(topicDataList[2].getContentImg())) {
						holder.list_3_gif.setVisibility(View.VISIBLE);
					} else {
						holder.list_3_gif.setVisibility(View.GONE);
					}
					holder.list_3_video.setVisibility(View.GONE);
				}
				holder.list_3_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil intent = new IntentUtil(context);
						intent.goStarInfoActivity((int)  topicDataList[2].getTopicId(), -1L, 0x400000, false);
					}
				});
			} else {
				holder.list_3.setVisibility(View.INVISIBLE);
			}
		} else {
			// The empty-state row keeps its layout's own text and is never tagged, so it is never
			// reused for a topic row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}

		return convertView;
	}

	/**
	 * Matches when the URL contains .gif, .Gif or .GIF anywhere, not only at the end. For example,
	 * a.gif?x=1 matches while a.gIf does not. A null url throws NullPointerException.
	 */
	public boolean isGif(String url) {
		if (url.indexOf(".gif") > -1 || url.indexOf(".Gif") > -1 || url.indexOf(".GIF") > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Holds, for each of the three cells, its container, thumbnail, video badge and GIF badge,
	 * looked up once per inflated row.
	 */
	public class ViewHolder {
		public RelativeLayout list_1;
		public CoreImageView list_1_image;
		public ImageView list_1_video;
		public ImageView list_1_gif;

		public RelativeLayout list_2;
		public CoreImageView list_2_image;
		public ImageView list_2_video;
		public ImageView list_2_gif;

		public RelativeLayout list_3;
		public CoreImageView list_3_image;
		public ImageView list_3_video;
		public ImageView list_3_gif;
	}
}
