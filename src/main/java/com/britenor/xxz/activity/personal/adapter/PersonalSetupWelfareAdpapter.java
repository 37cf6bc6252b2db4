/*
 * Feeds a ListView of rewards the user has obtained. Each non-null WelfareGetEntity in the list
 * becomes a row showing its title, reward, attend date and image. A null entry becomes an
 * empty-state row with a message. Rows are recycled through a ViewHolder kept in the view tag, and
 * any view without such a tag is replaced by a freshly inflated row.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.DateTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.entity.WelfareGetEntity;

import java.util.List;

/**
 * 个人中心--福利--ListView--Adapter
 */
public class PersonalSetupWelfareAdpapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list held by reference. getCount reads its size, so it must not be null. Null
	 * elements are still counted and are drawn as the empty-state row.
	 */
	private List<WelfareGetEntity> list;

	public PersonalSetupWelfareAdpapter(Context context, List<WelfareGetEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity, so callers that need the data must read the
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WelfareGetEntity data = list.get(position);
		if (data != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent, which is why the InflateParams lint warning is
				// suppressed; the layout root's own layout params are not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_setup_welfare, null);
				holder.welfare_name = (CoreTextView) convertView.findViewById(R.id.welfare_name);
				holder.welfare_charm = (CoreTextView) convertView.findViewById(R.id.welfare_charm);
				holder.welfare_date = (CoreTextView) convertView.findViewById(R.id.welfare_date);

				holder.welfare_image = (ImageView) convertView.findViewById(R.id.welfare_image);
				convertView.setTag(holder);
			} else {
				// A recycled view can be the empty-state row, which carries no tag. In that case a
				// full row is inflated instead of reusing it.
				holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_setup_welfare, null);
					holder.welfare_name = (CoreTextView) convertView.findViewById(R.id.welfare_name);
					holder.welfare_charm = (CoreTextView) convertView.findViewById(R.id.welfare_charm);
					holder.welfare_date = (CoreTextView) convertView.findViewById(R.id.welfare_date);

					holder.welfare_image = (ImageView) convertView.findViewById(R.id.welfare_image);
					convertView.setTag(holder);
				}
			}

			holder.welfare_name.setText("活动主题：" + data.getTitle());
			holder.welfare_charm.setText("获得：" + data.getReward());
			// attendTime is turned into a string and formatted with the pattern yyyy-MM-dd, so
			// only the day is shown, not the time.
			holder.welfare_date.setText("日期：" + DateTools.timeStamp2Date(String.valueOf(data.getAttendTime()), "yyyy-MM-dd"));

			ImageManager.load(data.getActionImg(), holder.welfare_image);
		} else {
			// The empty-state row is always newly inflated and never tagged, so a later data row
			// will not try to reuse it as a holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			TextView empty_text = (TextView) convertView.findViewById(R.id.empty_text);
			empty_text.setText("还没有获得福利哦~~");
			// A top padding of 100 pixels pushes the message down from the top of the list.
			convertView.setPadding(0, 100, 0, 0);
		}

		return convertView;
	}

	/**
	 * Caches the four child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {
		public CoreTextView welfare_name;
		public CoreTextView welfare_charm;
		public CoreTextView welfare_date;
		public ImageView welfare_image;
	}
}
