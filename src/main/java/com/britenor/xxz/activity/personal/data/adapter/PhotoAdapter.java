package com.britenor.xxz.activity.personal.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.listener.ImageCallbackListener;
import com.britenor.xxz.activity.personal.data.view.DragGridBaseAdapter;

import java.util.List;

/**
 * 照片墙 adapter (PersonalDataActivity and PersonalDataEditActivity).
 * Each entry is a photo URL or one of two markers: "LIST_NULL" (an empty photo slot, shown as the
 * no-image picture) and "LIST_ADD" (the add button of the edit screen). Cells are square. The list
 * is the caller's own list, so a drag in DragGridView reorders the caller's data directly; only
 * real photos move, the markers stay where they are.
 */
public class PhotoAdapter extends BaseAdapter implements DragGridBaseAdapter {

	public static final String LIST_NULL = "LIST_NULL";
	public static final String LIST_ADD = "LIST_ADD";

	private List<String> list;
	private Context context;
	private int screenWidth;
	private int hidePosition = -1;

	public PhotoAdapter(List<String> list, Context context, int screenWidth) {
		this.list = list;
		this.context = context;
		this.screenWidth = screenWidth;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		int size = cellSize(parent);
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		image.setLayoutParams(new AbsListView.LayoutParams(size, size));

		String src = list.get(position);
		if (LIST_ADD.equals(src)) {
			image.setTag(null);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setImageResource(R.drawable.add_image);
		} else if (src == null || "".equals(src) || LIST_NULL.equals(src)) {
			image.setTag(null);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(R.drawable.no_img);
		} else {
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The URL is the tag, so the cache callback only fills the view still showing it.
			image.setTag("" + src);
			GlobalCacheInit.CACHE_CONTENT_ICON.setOnImageCallbackListener(new ImageCallbackListener());
			if (!GlobalCacheInit.CACHE_CONTENT_ICON.get("" + src, image)) {
				image.setImageResource(R.drawable.appnew_null);
			}
		}
		image.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return image;
	}

	/**
	 * The grid's own width and column count decide the cell; before the grid is laid out, a quarter
	 * of the screen width is used.
	 */
	private int cellSize(ViewGroup parent) {
		if (parent instanceof GridView) {
			GridView grid = (GridView) parent;
			int columns = grid.getNumColumns();
			int width = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			if (columns > 0 && width > 0) {
				return (width - grid.getHorizontalSpacing() * (columns - 1)) / columns;
			}
		}
		return screenWidth / 4;
	}

	/** True when the entry at the position is a real photo, not a marker. */
	public boolean isPhoto(int position) {
		if (position < 0 || position >= getCount()) {
			return false;
		}
		String src = list.get(position);
		return !LIST_ADD.equals(src) && !LIST_NULL.equals(src);
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		if (!isPhoto(oldPosition) || !isPhoto(newPosition)) {
			return;
		}
		String item = list.remove(oldPosition);
		list.add(newPosition, item);
		notifyDataSetChanged();
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}
}
