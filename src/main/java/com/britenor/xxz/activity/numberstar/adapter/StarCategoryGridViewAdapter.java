/*
 * Lays out star categories in a grid and draws each cell in one of three states: the selected
 * cell, its two direct neighbours, and every other cell. Every cell loads the same category icon
 * into three stacked ImageViews, and getView shows only the one that matches the cell's state. It
 * also sets the title color to match. setSelectItem records the selected position and its
 * neighbours, then redraws the grid.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.framework.utils.img.ImageManager;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.StarCategoryEntity;

import java.util.List;

/**
 * @Description for 大家关注的GridView
 */
@SuppressLint({"InflateParams"})
public class StarCategoryGridViewAdapter extends BaseAdapter {

    class ViewHolder {
        ImageView img_category;
        ImageView img_category_bg;
        ImageView img_category_middle;
        TextView txt_title;
    }

    private Context context;
    private List<StarCategoryEntity> list;
    // 当前选中项
    private int selectItem;
    // The neighbour fields also default to 0, so before the first setSelectItem call no cell is
    // drawn in the middle state.
    private int next_selectItem;// 下一选项，显示为中间状态
    private int last_selectItem;// 前一项，显示为中间状态

    public StarCategoryGridViewAdapter(Context context, List<StarCategoryEntity> list) {
        super();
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
        return position;
    }

    /**
     * 设置选中的item
     *
     * @param selectItem
     */
    public void setSelectItem(int selectItem) {
        // Calling it with the current selection does nothing, so setSelectItem(0) on a new adapter
        // leaves the neighbour fields at 0. setSelectItem(3) sets the neighbours to 4 and 2; at
        // the edges, a neighbour of -1 or of the list size matches no cell.
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            next_selectItem = selectItem + 1;
            last_selectItem = selectItem - 1;
            notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_girdview_star_category, null);
            holder = new ViewHolder();
            holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            holder.img_category_bg = (ImageView) convertView.findViewById(R.id.img_category_bg);
            holder.img_category_middle = (ImageView) convertView.findViewById(R.id.img_category_middle);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon goes into all three views so that switching state only changes which view is
        // visible, without a new image load.
        ImageManager.load(list.get(position).getSortIcon(), holder.img_category, R.drawable.num_star_default);
        ImageManager.load(list.get(position).getSortIcon(), holder.img_category_bg, R.drawable.num_star_default);
        ImageManager.load(list.get(position).getSortIcon(), holder.img_category_middle, R.drawable.num_star_default);

        // The selected check comes first, so a cell that matches both the selection and a
        // neighbour field is still drawn as selected.
        if (position == selectItem) {
            // 选中项，既选中背景
            holder.img_category.setVisibility(View.GONE);
            holder.img_category_middle.setVisibility(View.GONE);
            holder.img_category_bg.setVisibility(View.VISIBLE);
            holder.txt_title.setTextColor(context.getResources().getColor(R.color.txt_tab_select));
            holder.txt_title.setText(list.get(position).getSortName());
        } else if (position == next_selectItem || position == last_selectItem) {
            // 中间缩小项，既中间背景
            holder.img_category.setVisibility(View.GONE);
            holder.img_category_middle.setVisibility(View.VISIBLE);
            holder.img_category_bg.setVisibility(View.GONE);
            holder.txt_title.setTextColor(context.getResources().getColor(R.color.txt_tab_normal));
            holder.txt_title.setText(list.get(position).getSortName());
        } else {
            // 正常项，既正常背景
            holder.img_category.setVisibility(View.VISIBLE);
            holder.img_category_middle.setVisibility(View.GONE);
            holder.img_category_bg.setVisibility(View.GONE);
            holder.txt_title.setTextColor(context.getResources().getColor(R.color.txt_tab_normal));
            holder.txt_title.setText(list.get(position).getSortName());
        }
        return convertView;
    }

}
