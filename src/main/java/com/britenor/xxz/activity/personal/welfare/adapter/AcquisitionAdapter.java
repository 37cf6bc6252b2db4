/*
 * Binds a list of WelfareData records to rows showing a nickname, prize text, date and icon, and
 * forwards taps on a row's right area and delete icon to callbacks by position. Row views are
 * recycled through a Holder stored as the view tag, and the record and holder for the current row
 * are kept in fields that each getView call overwrites. The delete callback comes from the
 * constructor while the right-area callback is set later, and both are checked for null before
 * use.
 */
package com.britenor.xxz.activity.personal.welfare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.entity.personal.WelfareData;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.List;

public class AcquisitionAdapter extends BaseAdapter {
	private List<WelfareData> list = new ArrayList<>();// 福利列表数据
	private Context context;
	private WelfareData acquisition;// 福利列表数据
	private Holder holder;
	private onRightItemClickListener mListener = null;// 右侧区域点击事件
	private OnDeleteWelfareLinster onDeleteWelfareLinster;

	public AcquisitionAdapter(List<WelfareData> list,
			Context context,OnDeleteWelfareLinster listener) {
		// The caller's list is kept by reference, so the owner can change it and call
		// notifyDataSetChanged to refresh rows.
		this.list = list;
		this.context = context;
		this.onDeleteWelfareLinster = listener;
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
		// Row ids are simply positions, so they change when items are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		acquisition = list.get(position);

		// A fresh row is inflated and its child views cached in a new Holder only when no recycled
		// view is offered; otherwise the Holder saved in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_acquisition_welfare_item, null);
			holder = new Holder();

			holder.itemRight = (RelativeLayout) convertView
					.findViewById(R.id.item_right);// 领取福利

			holder.head = (ImageView) convertView
					.findViewById(R.id.acquisition_welfare_head);// 星星头像
			holder.name = (TextView) convertView
					.findViewById(R.id.acquisition_welfare_name);// 星星姓名
			holder.describe = (TextView) convertView
					.findViewById(R.id.acquisition_welfare_describe);// 已获福利
			holder.date = (TextView) convertView
					.findViewById(R.id.acquisition_welfare_date);// 领取时间
			holder.img_welfare_delete = (ImageView) convertView.findViewById(R.id.img_welfare_delete);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null record leaves a recycled row showing its previous content and listeners.
		if (acquisition != null) {
			holder.name.setText(acquisition.getUserNick());
			holder.describe.setText("已获福利:" + acquisition.getWinHasPrize());
			holder.date.setText("获得日期:"
					+ SystemTime.getDateString(acquisition.getWinHasTime()));

			if (acquisition.getUserIcon() != null) {// 星星头像
				// The tag ties the image view to its icon key; the cache lookup returns false when
				// the image is not available, and the head_null placeholder is shown in that case.
				holder.head.setTag("" + acquisition.getUserIcon());
				GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
				if (!GlobalCacheInit.CACHE_ICON.get(""
						+ acquisition.getUserIcon(), holder.head)) {

					holder.head.setImageResource(R.drawable.head_null);
				}
				GlobalCacheInit.CACHE_ICON.get(""
						+ acquisition.getUserIcon(), holder.head);
			}

			// Listeners are reattached on every bind so a recycled row reports its current
			// position rather than the one it was first built for.
			holder.itemRight.setOnClickListener(new View.OnClickListener() {// 右侧区域点击事件

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRightItemClick(v, position);
					}
				}
			});
			//删除
			holder.img_welfare_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onDeleteWelfareLinster!=null) {
						onDeleteWelfareLinster.delete(position);
					}
				}
			});
		}

		return convertView;
	}

	class Holder {
		private RelativeLayout itemRight;// 领取福利

		private ImageView head;// 星星头像
		private TextView name;// 星星姓名
		private TextView describe;// 已获福利
		private TextView date;// 领取时间
		private ImageView img_welfare_delete;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	public interface OnDeleteWelfareLinster{
		 void delete(int position);
	}
}
