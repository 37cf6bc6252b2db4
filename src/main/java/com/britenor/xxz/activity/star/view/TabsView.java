/*
 * Manages a three-tab strip for comment, welfare and ranking, where each tab is a text label with
 * an underline image. getView inflates the layout once and binds the widgets, with the comment tab
 * selected at first. Every tab change, whether by click or by setTabsSelected, first paints all
 * three tabs unselected and then highlights one. Clicks are also reported to the hosting
 * StarActivity through OnTabsSelectChangeListener, which receives the clicked label's view id.
 */
package com.britenor.xxz.activity.star.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.star.StarActivity;

public class TabsView implements View.OnClickListener {

	// Activity上下文
	private Context mContext = null;
	
	// 承载控件容器
	private LinearLayout llContainer = null;
	
	// 回调监听器
	private OnTabsSelectChangeListener callbackTabsSelectChange = null;
	
	/**
	 * Each tab pairs a clickable label with an underline image; only the labels receive clicks.
	 */
	private TextView commentText = null; // 幸星评论
	private ImageView commentImg = null; // 评论图标
	private TextView welfareText = null; // 幸星福利
	private ImageView welfareImg = null; // 福利图标
	private TextView rankingText = null; // 幸星排行
	private ImageView rankingImg = null; // 排行图标
	
	/************************************* 初始化操作 ************************************/
	
	public TabsView(Context context) {
		mContext = context;
		// The context must be a StarActivity, or this cast throws ClassCastException. The
		// assignment compiles only because StarActivity implements OnTabsSelectChangeListener.
		callbackTabsSelectChange = (StarActivity)context;
	}
	
	/**
	 * @param selected 0-幸星评论；1-幸星福利；2-幸星排行
	 * @description 设置Tabs选中
	 */
	public void setTabsSelected(int selected) {
		
		// getView must have run first, because the widget fields stay null until initCtrls finds
		// them. Unlike onClick, this method does not notify the listener.
		commentText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_unselected));
		commentImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_unselected));
		welfareText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_unselected));
		welfareImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_unselected));
		rankingText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_unselected));
		rankingImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_unselected));
		
		// A selected value of 0, 1 or 2 highlights comment, welfare or ranking; any other value,
		// such as 3, leaves all three unselected.
		switch(selected) {
			case 0:
				commentImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_selected));
				commentText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_selected));
				break;
			case 1:
				welfareImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_selected));
				welfareText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_selected));
				break;
			case 2:
				rankingImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_selected));
				rankingText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_selected));
				break;
			default:
				break;
		}
	}
	
	public void setVisibility(int visibility) {
		// This also needs getView first, since llContainer is created there.
		llContainer.setVisibility(visibility);
	}
	
	/**
	 * @description 单击事件点击响应函数
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		
		Log.d("xxz_logger", "in TabsView onClick");
		
		// The reset runs before the switch and outside the try, so a click on a view with any
		// other id leaves every tab unselected.
		commentText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_unselected));
		commentImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_unselected));
		welfareText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_unselected));
		welfareImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_unselected));
		rankingText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_unselected));
		rankingImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_unselected));
		
		try {
			switch(v.getId()) {
				case R.id.activity_star_tabs_comment_text:
					
					commentImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_selected));
					commentText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_selected));
					
					// The listener gets the label's resource id, not the 0 to 2 index that
					// setTabsSelected uses.
					callbackTabsSelectChange.onTabsSelectChange(R.id.activity_star_tabs_comment_text);
					break;
				case R.id.activity_star_tabs_welfare_text:
					
					welfareImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_selected));
					welfareText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_selected));
					
					callbackTabsSelectChange.onTabsSelectChange(R.id.activity_star_tabs_welfare_text);
					break;
				case R.id.activity_star_tabs_ranking_text:
					
					rankingImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_selected));
					rankingText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_selected));
					
					callbackTabsSelectChange.onTabsSelectChange(R.id.activity_star_tabs_ranking_text);
					break;
				default:
					break;
			}
		} 
		catch (Exception e) {
			Log.e("xxz_logger error", "发生了意料之外的异常情况 in HeaderView onClick func");
		}
	}
	
	/**
	 * @description 获得控件容器
	 */
	@SuppressLint("InflateParams")
	public View getView() {
		
		Log.d("xxz_logger", "in TabsView getView");
		
		if (llContainer == null) {
			// llContainer is still null here, so the root argument is null and inflate returns the
			// layout's own root view without attaching it anywhere.
			llContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_star_tabs, llContainer, true);
		}
		
		// 初始化控件
		initCtrls(llContainer);
		
		return llContainer;
	}
	
	/**
	 * @description 初始化控件
	 */
	private void initCtrls(View view) {
		
		Log.d("xxz_logger", "in TabsView initCtrls");
		
		// Each widget is found once, and repeated getView calls skip the lookups, so the comment
		// tab's initial selection is applied only the first time.
		if (llContainer != null) {
			// 幸星评论
			if (commentText == null) {
				commentText = (TextView) view.findViewById(R.id.activity_star_tabs_comment_text);
				
				// The comment tab starts selected, while the welfare and ranking tabs keep their
				// layout colours until the next reset.
				commentText.setTextColor(mContext.getResources().getColor(R.color.star_text_color_selected));
				
				commentText.setOnClickListener(this);
			}
			if (commentImg == null) {
				commentImg = (ImageView) view.findViewById(R.id.activity_star_tabs_comment_image);
				
				commentImg.setBackgroundColor(mContext.getResources().getColor(R.color.star_underline_color_selected));
			}
			
			// 幸星福利
			if (welfareText == null) {
				welfareText = (TextView) view.findViewById(R.id.activity_star_tabs_welfare_text);
				
				welfareText.setOnClickListener(this);
			}
			if (welfareImg == null) {
				welfareImg = (ImageView) view.findViewById(R.id.activity_star_tabs_welfare_image);
			}
			
			// 幸星排行
			if (rankingText == null) {
				rankingText = (TextView) view.findViewById(R.id.activity_star_tabs_ranking_text);
				
				rankingText.setOnClickListener(this);
			}
			if (rankingImg == null) {
				rankingImg = (ImageView) view.findViewById(R.id.activity_star_tabs_ranking_image);
			}
		}
	}
	
	/**
	 * Implemented by the host activity; the id it receives is one of the three label view ids.
	 */
	public interface OnTabsSelectChangeListener {
		
		/**
		 * @param id 每个Tabs的内容ID
		 * @description Tabs选择改变事件
		 */
		public void onTabsSelectChange(int id);
	}
	
}
