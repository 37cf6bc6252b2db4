/*
 * Backs the sticker-pack manager list: each row shows a LocalStickCategoryEntity's icon and name,
 * and only rows that are not isLocal get a close control. The adapter holds the caller's ArrayList
 * itself, so delete and move change that same list in place, persist it through
 * LocalStickManager.saveLocalStick, then call notifyDataSetChanged to redraw. move is the
 * DragAdapter hook that DragListView calls with data indexes once a dragged row is dropped.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.framework.utils.img.ImageManager;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.britenor.xxz.activity.numberstar.view.DragListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 贴纸管理列表：每行是一个本地贴纸包（图标、名称）。下载的贴纸包可以删除；内置的（isLocal）不能删除。
 * 拖动排序和删除后都把新的列表存回 LocalStickManager。
 */
public class DragListAdapter extends BaseAdapter implements DragListView.DragAdapter {

	private Context context;
	/**
	 * Shared with the caller and changed in place; a null list shows no rows, but delete and move
	 * need it to be non-null.
	 */
	private ArrayList<LocalStickCategoryEntity> list;

	public DragListAdapter(Context context, ArrayList<LocalStickCategoryEntity> list) {
		this.context = context;
		this.list = list;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drag_list_item, null);
			holder = new ViewHolder();
			holder.drag_item_image = (ImageView) convertView.findViewById(R.id.drag_item_image);
			holder.drag_item_title_tv = (TextView) convertView.findViewById(R.id.drag_item_title_tv);
			holder.drag_item_close_layout = convertView.findViewById(R.id.drag_item_close_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the click listener deletes the pack this row showed when it was
		// bound, not whatever the position holds later.
		final LocalStickCategoryEntity entity = list.get(position);
		holder.drag_item_title_tv.setText(entity.getSticke_CategoryName());
		setIcon(holder.drag_item_image, entity);

		// Rows are recycled, so the listener is cleared for built-in packs; otherwise a reused row
		// would still hold the delete action of the downloaded pack it showed before.
		if (entity.isLocal()) {
			holder.drag_item_close_layout.setVisibility(View.GONE);
			holder.drag_item_close_layout.setOnClickListener(null);
		} else {
			holder.drag_item_close_layout.setVisibility(View.VISIBLE);
			holder.drag_item_close_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(entity);
				}
			});
		}
		return convertView;
	}

	/**
	 * The pack's icon is either a web address or a file name inside the unpacked pack folder.
	 */
	private void setIcon(ImageView imageView, LocalStickCategoryEntity entity) {
		String icon = entity.getSticke_CategoryIcon();
		if (TextUtils.isEmpty(icon)) {
			imageView.setImageDrawable(null);
		} else if (icon.startsWith("http://") || icon.startsWith("https://")) {
			ImageManager.load(icon, imageView);
		} else {
			// Example: icon "cover.png" with path "packDir" gives packDir/cover.png; with no path
			// the icon string alone is taken as the file path.
			File file = entity.getPath() == null ? new File(icon) : new File(entity.getPath(), icon);
			imageView.setImageURI(Uri.fromFile(file));
		}
	}

	/**
	 * 删除下载的贴纸包：从列表中去掉、保存列表并删除解压的文件
	 */
	private void delete(LocalStickCategoryEntity entity) {
		// Saved right after removal so the stored list matches what is shown; the folder is
		// deleted last, and a pack with an empty path only drops out of the list.
		list.remove(entity);
		LocalStickManager.sharedInstance(context).saveLocalStick(list);
		if (!TextUtils.isEmpty(entity.getPath())) {
			deleteFile(new File(entity.getPath()));
		}
		notifyDataSetChanged();
	}

	private void deleteFile(File file) {
		// listFiles gives null for a plain file, so the recursion stops there; each folder is
		// emptied depth first before its own delete, since a folder with children cannot be
		// deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	@Override
	public void move(int from, int to) {
		// Out-of-range or equal indexes change nothing and save nothing. Example: [A,B,C,D] with
		// move(0,2): remove(0) leaves [B,C,D], then add(2,A) gives [B,C,A,D], so A ends at index 2
		// of the final list.
		if (from < 0 || to < 0 || from >= list.size() || to >= list.size() || from == to) {
			return;
		}
		LocalStickCategoryEntity entity = list.remove(from);
		list.add(to, entity);
		LocalStickManager.sharedInstance(context).saveLocalStick(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView drag_item_image;
		TextView drag_item_title_tv;
		View drag_item_close_layout;
	}
}
