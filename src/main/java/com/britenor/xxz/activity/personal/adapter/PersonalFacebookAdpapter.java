/*
 * Feeds a grid with one image cell per FacebookEntity in the caller's list, and reuses each
 * inflated cell through the ViewHolder stored in its tag. A cell whose entry has a non-empty path
 * loads that image through ImageManager. A null entry, or one with an empty path, shows the
 * add_image drawable instead.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.britenor.framework.utils.img.ImageManager;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.entity.FacebookEntity;

import java.util.List;

/**
 * 个人中心--意见反馈--截图GridView--Adapter
 * Shows the screenshots picked for the feedback; each entry is a local file path.
 */
public class PersonalFacebookAdpapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held by reference rather than copied, so the grid shows later changes
	 * to it once notifyDataSetChanged is called.
	 */
	private List<FacebookEntity> list;

	public PersonalFacebookAdpapter(Context context, List<FacebookEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The cell is inflated with no parent, which is why InflateParams is suppressed above.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_facebook_girdview, null);
			holder.image_item = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			// A recycled cell already carries the holder made in the branch above, so findViewById
			// runs only once per cell.
			holder = (ViewHolder) convertView.getTag();
		}

		FacebookEntity data = list.get(position);
		String path = data == null ? null : data.getPath();
		if (path != null && !path.equals("")) {
			// A local path is loaded as a file URI; a path that already carries a scheme is used as
			// it is.
			ImageManager.load(path.indexOf("://") > -1 ? path : "file://" + path, holder.image_item);
		} else {
			// A null entry and a null or empty path both land here; for example, an entry created
			// without a path becomes the add picture.
			holder.image_item.setImageResource(R.drawable.add_image);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView image_item;
	}
}
