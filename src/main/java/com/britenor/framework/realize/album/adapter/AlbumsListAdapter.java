/*
 * Binds each album to a row of thumbnail, name and photo count, reusing rows through a holder that
 * caches the three child views. The thumbnail is the album's first photo, loaded from its file
 * through ImageManager. It falls back to the loading placeholder when the album has no photos or
 * the first one has no path.
 */
package com.britenor.framework.realize.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.framework.realize.album.bean.PhotoUpImageBucket;
import com.britenor.framework.utils.img.ImageManager;
import com.seltario.frame.R;

import java.util.List;

/**
 * Rows of the album list: first photo, album name and photo count.
 */
public class AlbumsListAdapter extends BaseAdapter {

	private List<PhotoUpImageBucket> list;
	private LayoutInflater layoutInflater;

	public AlbumsListAdapter(List<PhotoUpImageBucket> list, Context context) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
					R.layout.com_britenor_frame_realize_activity_album_adapter_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PhotoUpImageBucket bucket = list.get(position);
		holder.name.setText(bucket.getBucketName());
		// The count is turned into a string first, because an int passed to setText is taken as a
		// string resource id.
		holder.count.setText(String.valueOf(bucket.getCount()));
		// For lists built by PhotoUpAlbumHelper, the first item is the album's most recently
		// modified photo.
		if (bucket.getImageList() != null && bucket.getImageList().size() > 0
				&& bucket.getImageList().get(0).getImagePath() != null) {
			ImageManager.load("file://" + bucket.getImageList().get(0).getImagePath(), holder.image,
					R.drawable.album_default_loading_pic);
		} else {
			// The placeholder is loaded as the image itself, so a recycled row doesn't keep the
			// previous album's thumbnail.
			ImageManager.load("drawable://" + R.drawable.album_default_loading_pic, holder.image,
					R.drawable.album_default_loading_pic);
		}
		return convertView;
	}

	private static class Holder {
		ImageView image;
		TextView name;
		TextView count;
	}
}
