/*
 * Feeds a Gallery with round avatar views, one per ReviewEntity, building each RoundImageView in
 * code instead of inflating a layout. Sizes are turned from dp into pixels once in the
 * constructor; setSelectItem records which position is drawn at the larger size and redraws only
 * when that position changes.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.britenor.framework.utils.img.ImageManager;
import com.britenor.xxz.activity.numberstar.entity.ReviewEntity;
import com.britenor.xxz.activity.numberstar.view.RoundImageView;
import com.britenor.xxz.common.util.IconRandUtil;

import java.util.List;

/**
 * 话题卡片上的回复预览条：每项是一位回复者的圆形头像，选中项放大显示。
 * 第 0 项是空位（list 中为 null），只占位置不显示头像，对应"不显示贴纸"。
 */
@SuppressWarnings("deprecation")
public class HorizontalReplyGalleryAdapter extends BaseAdapter {

	private static final int SIZE_NORMAL_DP = 30;
	private static final int SIZE_SELECT_DP = 40;

	private Context context;
	private List<ReviewEntity> list;
	/**
	 * Starts at position 0, the empty slot, so before any setSelectItem call the larger size goes
	 * to that invisible item.
	 */
	private int selectItem = 0;
	private final int sizeNormal;
	private final int sizeSelect;

	public HorizontalReplyGalleryAdapter(Context context, List<ReviewEntity> list) {
		this.context = context;
		this.list = list;
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: at density 1.5, 30 dp gives 45.5 → 45 px and 40
		// dp gives 60.5 → 60 px.
		sizeNormal = (int) (SIZE_NORMAL_DP * density + 0.5f);
		sizeSelect = (int) (SIZE_SELECT_DP * density + 0.5f);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置选中项（放大显示）
	 */
	public void setSelectItem(int selectItem) {
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoundImageView img_review;
		// A recycled view is reused only if it is a RoundImageView; anything else is replaced with
		// a new one.
		if (convertView instanceof RoundImageView) {
			img_review = (RoundImageView) convertView;
		} else {
			img_review = new RoundImageView(context);
			img_review.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		int size = position == selectItem ? sizeSelect : sizeNormal;
		// Size and radius are set on every bind because a recycled view may have been the selected
		// one; a radius of half the side makes a circle, e.g. a 60 px side gets radius 30.
		img_review.setLayoutParams(new Gallery.LayoutParams(size, size));
		img_review.setRoundRadius(size / 2f);

		ReviewEntity reviewEntity = list.get(position);
		if (reviewEntity == null) {
			// 空位：不显示头像
			img_review.setImageDrawable(null);
			img_review.setVisibility(View.INVISIBLE);
		} else {
			img_review.setVisibility(View.VISIBLE);
			ImageManager.load(reviewEntity.getAuthorIcon(), img_review, IconRandUtil.getIconRand());
		}
		return img_review;
	}
}
