/*
 * Builds a titled header view that lists recommended people as rows inside header_data. The
 * constructor inflates the layout and wires the refresh button. setData stores a list and rebuilds
 * every row, choosing badges and count text from each entry's person identity. Taps go to the
 * refresh and item listeners, which are read at click time and so may be set before or after
 * setData.
 */
package com.britenor.xxz.activity.star.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.star.entity.SearchRecommendEntity;

import java.util.List;

/**
 * 描述 : 搜索 头部</br>
 */

public class SearchHeaderView {

    private Context context;

    private String title;

    private View view;

    private CoreTextView header_title;

    private CoreTextView header_button;

    private LinearLayout header_data;

    private List<SearchRecommendEntity> list;

    private onClickRefreshListener linstener;
    
    private onClickItemListener itemlinstener;

    public SearchHeaderView(Context context, String title) {
	this.context = context;
	this.title = title;
	// init reads title, so title is assigned before it runs.
	init();
    }

    @SuppressLint("InflateParams")
    private void init() {
	// With a null parent, the root's layout_ attributes from the XML are ignored; the container
	// the caller adds getView() to decides its size.
	view = (LinearLayout) LayoutInflater.from(context).inflate(
		R.layout.item_star_search_header, null);
	header_title = (CoreTextView) view.findViewById(R.id.header_title);
	header_title.setText(title);
	header_button = (CoreTextView) view.findViewById(R.id.header_button);
	header_data = (LinearLayout) view.findViewById(R.id.header_data);

	header_button.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// A tap before any refresh listener is set does nothing.
		if (linstener != null) {
		    linstener.refresh(v);
		}
	    }
	});

    }

    /**
     * list must not be null; an empty list just clears the rows.
     */
    public void setData(List<SearchRecommendEntity> list) {
	this.list = list;

	setList();

    }

    public View getView() {
	return view;
    }

    @SuppressLint("InflateParams")
    private void setList() {

	if (header_data != null) {
	    // Old rows are removed first, so repeated calls replace the rows rather than append to
	    // them.
	    header_data.removeAllViews();
	    for (int i = 0; i < list.size(); i++) {
		final SearchRecommendEntity data = list.get(i);
		LinearLayout content = (LinearLayout) LayoutInflater.from(
			context).inflate(R.layout.item_star_search_content,
			null);
		BritenorImageView user_icon = (BritenorImageView) content
			.findViewById(R.id.user_icon);
		ImageView img_authenticate = (ImageView) content
			.findViewById(R.id.img_authenticate);
		CoreTextView user_nick = (CoreTextView) content
			.findViewById(R.id.user_nick);
		Button user_lv = (Button) content.findViewById(R.id.user_lv);
		ImageView img_hot = (ImageView) content
			.findViewById(R.id.img_hot);
		CoreTextView user_content = (CoreTextView) content
			.findViewById(R.id.user_content);
		ImageManager.load(data.getPersonIcon(), user_icon);

		// Identity 2 and 3 show the fans count without a level, and only 2 shows the badge image.
		// Identity 4 shows a level plus topic and fans counts. Any other value leaves these three
		// views as the row layout defines them.
		if (data.getPersonIdentity() == 2) {
		    img_authenticate.setVisibility(View.VISIBLE);
		    img_authenticate.setImageResource(R.drawable.renzheng);
		    user_lv.setVisibility(View.GONE);
		    user_content.setText("粉丝数："
			    + NumUtil.sharedInstance().getFansCount(
				    data.getFansCount()));
		} else if (data.getPersonIdentity() == 3) {
		    img_authenticate.setVisibility(View.GONE);
		    img_authenticate.setImageResource(R.drawable.norenzheng);
		    user_lv.setVisibility(View.GONE);
		    user_content.setText("粉丝数："
			    + NumUtil.sharedInstance().getFansCount(
				    data.getFansCount()));
		} else if (data.getPersonIdentity() == 4) {
		    img_authenticate.setVisibility(View.GONE);
		    user_lv.setVisibility(View.VISIBLE);
		    user_lv.setText("LV." + data.getPersonLevel());
		    user_content.setText("话题数："
			    + NumUtil.sharedInstance().getFansCount(
				    data.getTopicCount()) + "  粉丝数：" + NumUtil
			    .sharedInstance().getFansCount(data.getFansCount()));
		}
		user_nick.setText(data.getPersonName());

		// The hot icon can appear only for identity 2 or 3, and then only when starTag is 2; every
		// other row hides it.
		if (data.getPersonIdentity() == 2
			|| data.getPersonIdentity() == 3) {
		    if (data.getStarTag() == 2) {
			img_hot.setVisibility(View.VISIBLE);
		    } else {
			img_hot.setVisibility(View.GONE);
		    }
		} else {
		    img_hot.setVisibility(View.GONE);
		}

		// data is the final per-row entry, so each row reports its own personId rather than that
		// of the last row built.
		content.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			if (itemlinstener != null) {
			    itemlinstener.item(v, data.getPersonId());
			}

		    }
		});
		// Adding at index i keeps the rows in list order.
		header_data.addView(content, i);
	    }

	}

    }

    public void setOnClickRefreshListener(onClickRefreshListener linstener) {
	this.linstener = linstener;
    }
    
    public void setOnClickItemListener(onClickItemListener linstener) {
	itemlinstener = linstener;
    }

    public interface onClickRefreshListener {
	public void refresh(View v);
    }

    /**
     * Receives the tapped row view and that row's person id.
     */
    public interface onClickItemListener {
	public void item(View v,int id);
    }

}
