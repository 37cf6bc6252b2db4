/*
 * Shows daily tasks, one row per RankDailyTaskEntity, with the task name, progress against its
 * daily limit and the charm value it gives. getView reuses a tagged row when it can, otherwise
 * inflates one. A null entry shows an empty-state row instead.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.entity.RankDailyTaskEntity;

import java.util.List;

/**
 * Holds the caller's list by reference, so getCount reflects its current size.
 */
public class PersonalRankAdapter extends BaseAdapter {

	private Context context;
	private List<RankDailyTaskEntity> list;

	public PersonalRankAdapter(Context context,
			 List<RankDailyTaskEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Null is the empty-state marker; its row is inflated fresh with 100 px top padding and
		 // left untagged.
		 final  RankDailyTaskEntity data = list.get(position);
		if (data == null) { // 当没有数据时显示
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_personal_rank_listview, null);
				holder.rank_name = (CoreTextView) convertView
						.findViewById(R.id.rank_name);
				holder.rank_number_left = (CoreTextView) convertView
						.findViewById(R.id.rank_number_left);
				holder.rank_number_center = (CoreTextView) convertView
						.findViewById(R.id.rank_number_center);
				holder.rank_number_right = (CoreTextView) convertView
						.findViewById(R.id.rank_number_right);
				holder.rank_charm = (CoreTextView) convertView
						.findViewById(R.id.rank_charm);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled empty-state row has no holder, so the task layout is inflated
				// instead.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_personal_rank_listview, null);
					holder.rank_name = (CoreTextView) convertView
							.findViewById(R.id.rank_name);
					holder.rank_number_left = (CoreTextView) convertView
							.findViewById(R.id.rank_number_left);
					holder.rank_number_center = (CoreTextView) convertView
							.findViewById(R.id.rank_number_center);
					holder.rank_number_right = (CoreTextView) convertView
							.findViewById(R.id.rank_number_right);
					holder.rank_charm = (CoreTextView) convertView
							.findViewById(R.id.rank_charm);
					convertView.setTag(holder);
				}
			}
			holder.rank_name.setText(data.getTaskName());
			// A daily limit of 0 shows only a dash with no counts. Any other limit shows finished
			// and limit around a slash, so finished 3 and limit 5 read "3 / 5". Both branches set
			// visibility explicitly, because a recycled row may come from the other case.
			if(data.getDailyLimit() == 0){
				holder.rank_number_left.setVisibility(View.GONE);
				holder.rank_number_right.setVisibility(View.GONE);
				holder.rank_number_center.setText("—");
			}else{
				holder.rank_number_left.setVisibility(View.VISIBLE);
				holder.rank_number_right.setVisibility(View.VISIBLE);
				holder.rank_number_left.setText(String.valueOf(data.getFinished()));
				holder.rank_number_right.setText(String.valueOf(data.getDailyLimit()));
				holder.rank_number_center.setText(" / ");
			}
			// The charm value is shown as a plain number via String.valueOf.
			holder.rank_charm.setText(String.valueOf(data.getCharmValue()));
		}
		return convertView;
	}

	/**
	 * Caches the five text views of a task row so they are looked up only when the row is
	 * inflated.
	 */
	public class ViewHolder {
		public CoreTextView rank_name;
		public CoreTextView rank_number_left;
		public CoreTextView rank_number_center;
		public CoreTextView rank_number_right;
		public CoreTextView rank_charm;
	}

}
