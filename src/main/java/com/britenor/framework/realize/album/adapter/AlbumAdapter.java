/*
 * Feeds a grid of square image tiles from a list of album items, recycling cell views through a
 * holder. Each getView sizes the cell to the parent width divided by the column count. It then
 * asks ImageManager to load either the item's drawable resource or its file, using a loading
 * placeholder for files.
 */
package com.britenor.framework.realize.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.britenor.framework.realize.album.bean.PhotoUpImageItem;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.DeviceTools;
import com.seltario.frame.R;

import java.util.List;

/**
 * Square tiles of the album grid: fixed tiles show their drawable, photos are loaded from their
 * file.
 */
public class AlbumAdapter extends BaseAdapter {

	private List<PhotoUpImageItem> list;
	private LayoutInflater layoutInflater;
	private Context context;

	public AlbumAdapter(List<PhotoUpImageItem> list, Context context) {
		this.list = list;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid; getItem and getView still index the list directly.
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(
					R.layout.com_britenor_frame_realize_activity_album_item_images_item_view, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 正方形格子
		int size = getCellSize(parent);
		// When the cell already has layout params, only the height changes and the grid's column
		// width keeps control of the width; a cell without params gets size by size.
		ViewGroup.LayoutParams lp = convertView.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(size, size);
		} else {
			lp.height = size;
		}
		convertView.setLayoutParams(lp);

		PhotoUpImageItem item = list.get(position);
		// A null path marks a fixed tile, whose drawable id serves both as the image URI and as
		// its placeholder.
		if (item.getImagePath() == null) {
			ImageManager.load("drawable://" + item.getImageDrawable(), holder.imageView,
					item.getImageDrawable());
		} else {
			ImageManager.load("file://" + item.getImagePath(), holder.imageView,
					R.drawable.album_default_loading_pic);
		}
		return convertView;
	}

	/**
	 * Uses 3 columns when the parent isn't a GridView or reports none, and the screen width before
	 * the parent is laid out. For example, 1080 px over 3 columns gives 360 px cells. Padding and
	 * spacing are not subtracted.
	 */
	private int getCellSize(ViewGroup parent) {
		int columns = 3;
		if (parent instanceof GridView && ((GridView) parent).getNumColumns() > 0) {
			columns = ((GridView) parent).getNumColumns();
		}
		int width = parent.getWidth();
		if (width <= 0) {
			width = DeviceTools.getScreenWidth(context);
		}
		return width / columns;
	}

	private static class Holder {
		ImageView imageView;
	}
}
