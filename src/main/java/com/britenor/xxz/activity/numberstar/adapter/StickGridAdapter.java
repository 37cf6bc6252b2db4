/*
 * Shows sticker thumbnails in a grid, loading each cell's image from a URL built from the
 * sticker's type and drawable id. The type given to the constructor picks one of two FileImageUrl
 * base URLs, and that choice applies to every cell.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.StickEntity;
import com.britenor.xxz.activity.numberstar.util.FileImageUrl;

import java.util.List;

@SuppressLint("InflateParams")
public class StickGridAdapter extends BaseAdapter{

	private Context context;
	private List<StickEntity> list;
	private int type;

	public StickGridAdapter(Context context, List<StickEntity> list,int type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid instead of throwing.
		return list==null?0:list.size();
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
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_stick, null);
			viewHolder = new ViewHolder();
			viewHolder.img_stick = (ImageView)convertView.findViewById(R.id.img_stick);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		String url = "";
		int itemType = list.get(position).getType();
		// A type of 1 uses the edit-sticker base URL and any other value the normal one; for
		// example, item type 2 with drawable id 15 gives base + "/2/15.png".
		if(type==1){
				url = FileImageUrl.sharedInstance().getEditStickImageUrl()+"/"+itemType+"/"+list.get(position).getDrawable_id()+".png";
		}else{
				url = FileImageUrl.sharedInstance().getStickImageUrl()+"/"+itemType+"/"+list.get(position).getDrawable_id()+".png";
		}
		// The URI is set on every bind, recycled cells included, so a reused cell shows the
		// sticker for its new position.
		viewHolder.img_stick.setImageURI(Uri.parse(url));
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView img_stick;
	}

}
