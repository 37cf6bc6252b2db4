/*
 * Binds a list of star records to rows that show a portrait, a nickname and a formatted fan count.
 * getView reuses rows through a ViewHolder kept in each row's tag. Portraits are loaded through
 * the shared GlobalCacheInit.CACHE_ICON cache, and recycle drops the adapter's references.
 */
package com.britenor.xxz.activity.login.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.entity.main.StarDataEntity;
import com.britenor.xxz.utils.math.MathFormat;

import java.util.ArrayList;
import java.util.List;

public class ListContainerAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, which is held by reference, so the caller's later
     * changes show up after notifyDataSetChanged.
     */
    private List<Object> list = new ArrayList<Object>();
    private ViewHolder viewholder;
    private StarDataEntity star;
    private Context context;


    public ListContainerAdapter(List<Object> list, Context context) {
        super();
        this.list = list;
        this.context = context;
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
        // Row ids are just positions, so an id follows the slot rather than the item when the list
        // changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every item is cast to StarDataEntity, so the list must hold only those despite its
        // Object type; any other type throws ClassCastException here.
        star = (StarDataEntity) list.get(position);
        // A null convertView means a new row: inflate it and keep its child views in a ViewHolder
        // on the tag; a reused row gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_login_recommend_item, null);
            viewholder = new ViewHolder();
            viewholder.itemSelectedImg = (ImageView) convertView.findViewById(R.id.login_recommend_item_selected);
            viewholder.itemPortraitImg = (ImageView) convertView.findViewById(R.id.login_recommend_item_portrait);
            viewholder.itemNameText = (TextView) convertView.findViewById(R.id.login_recommend_item_name);
            viewholder.itemFansText = (TextView) convertView.findViewById(R.id.login_recommend_item_fans_number);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        if (star.getUserIcon() != null) {
            viewholder.itemPortraitImg.setTag(star.getUserIcon() + "");
            GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
            // When get reports false the portrait is cleared, so a reused row does not keep the
            // image it showed for its earlier item.
            if (!GlobalCacheInit.CACHE_ICON.get(star.getUserIcon() + "", viewholder.itemPortraitImg)) {
                viewholder.itemPortraitImg.setImageDrawable(null);
            }
            GlobalCacheInit.CACHE_ICON.get(star.getUserIcon() + "", viewholder.itemPortraitImg);
        } else {
            // Without an icon the tag becomes empty and the image is cleared, so a reused row
            // carries nothing over from its earlier item.
            viewholder.itemPortraitImg.setTag("");
            viewholder.itemPortraitImg.setImageDrawable(null);
        }

        viewholder.itemNameText.setText(star.getUserNick());
        // The fan count is passed through MathFormat.getFormatTrillions and then prefixed with the
        // label.
        viewholder.itemFansText.setText("粉丝 " + MathFormat.getFormatTrillions(star.getUserFans()));
        return convertView;
    }

    class ViewHolder {
        public ImageView itemSelectedImg;
        public ImageView itemPortraitImg;
        public TextView itemNameText;
        public TextView itemFansText;
    }

    /**
     * Nulls the holder, current item and context; getView needs context to inflate new rows, so
     * call this only once the list no longer binds rows.
     */
    public void recycle() {
        this.viewholder = null;
        this.star = null;
        this.context = null;
    }
}
