/*
 * Builds the emoji panel. It finds or inflates the ViewPager inside toolContainer, splits
 * EmojiParser's code points into pages of PAGE_SIZE, builds one GridView per page up front and
 * keeps a row of dots in step with the selected page. A click on an emoji cell sends the listener
 * that emoji's token rendered as an image span, and a click on the last cell sends a delete. The
 * listener is read at click time, so setFaceOpreateListener may be called after construction. If
 * no ViewPager can be found or inflated, nothing is built.
 */
package com.britenor.xxz.common.util.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.xxz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入框下面的表情面板：分页的表情格子（每页最后一格是删除键）和页码圆点。
 *
 * toolContainer 是面板所在的区域，里面应有 face_viewpager 和 msg_face_index_view（布局 face_send_msg_tool）；
 * 如果它是空的 ViewGroup，就把 face_send_msg_tool 放进去。点表情时回调带表情图片的标记文字，点删除键时回调删除。
 */
public class SelectFaceHelper {

	/** 每页表情数，再加一个删除键正好 3 行 7 列 */
	private static final int PAGE_SIZE = 20;

	private Context context;
	private View toolContainer;
	private ViewPager faceViewPager;
	private LinearLayout indexView;
	/**
	 * Each page is a subList view of the new list returned by getEmojiCodePoints.
	 */
	private List<List<Integer>> pages = new ArrayList<List<Integer>>();
	private List<ImageView> dots = new ArrayList<ImageView>();
	private OnFaceOprateListener listener;

	public SelectFaceHelper(Context context, View toolContainer) {
		this.context = context;
		this.toolContainer = toolContainer;
		initViews();
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.listener = listener;
	}

	private void initViews() {
		faceViewPager = (ViewPager) toolContainer.findViewById(R.id.face_viewpager);
		// Inflates the panel layout only when the pager is missing and the container can hold
		// children.
		if (faceViewPager == null && toolContainer instanceof ViewGroup) {
			LayoutInflater.from(context).inflate(R.layout.face_send_msg_tool, (ViewGroup) toolContainer, true);
			faceViewPager = (ViewPager) toolContainer.findViewById(R.id.face_viewpager);
		}
		indexView = (LinearLayout) toolContainer.findViewById(R.id.msg_face_index_view);
		if (faceViewPager == null) {
			return;
		}

		List<Integer> all = EmojiParser.getEmojiCodePoints();
		for (int i = 0; i < all.size(); i += PAGE_SIZE) {
			// Example: 45 code points give pages of 20, 20 and 5.
			pages.add(all.subList(i, Math.min(i + PAGE_SIZE, all.size())));
		}

		List<View> pageViews = new ArrayList<View>();
		for (List<Integer> page : pages) {
			pageViews.add(createPageView(page));
		}
		faceViewPager.setAdapter(new FacePagerAdapter(pageViews));
		initDots();
		faceViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	private View createPageView(final List<Integer> page) {
		View view = LayoutInflater.from(context).inflate(R.layout.face_msg_face_gridview, null);
		// The inflated root may be the GridView itself or may contain one with the id msg_face_gv.
		GridView gridView = view instanceof GridView ? (GridView) view : (GridView) view.findViewById(R.id.msg_face_gv);
		gridView.setAdapter(new FaceAdapter(page));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (listener == null) {
					return;
				}
				// Every page has PAGE_SIZE + 1 cells, so the delete key sits at index 20 even on a
				// short last page.
				if (position == PAGE_SIZE) {
					listener.onFaceDeleted();
				} else if (position < page.size()) {
					// 末页多出的空格子不响应
					String token = EmojiParser.toToken(page.get(position));
					listener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(context, token));
				}
			}
		});
		return view;
	}

	private void initDots() {
		if (indexView == null) {
			return;
		}
		indexView.removeAllViews();
		dots.clear();
		// Dot spacing is 4 dp on each side, converted to pixels with the screen density.
		int margin = (int) (context.getResources().getDisplayMetrics().density * 4);
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			indexView.addView(dot, lp);
			dots.add(dot);
		}
		// The pager starts on page 0; later changes come from onPageSelected.
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.icon_jw_face_index_prs
					: R.drawable.icon_jw_face_index_nor);
		}
	}

	/**
	 * 一页表情：PAGE_SIZE 个表情格子 + 最后一格删除键
	 */
	private class FaceAdapter extends BaseAdapter {
		private List<Integer> page;

		FaceAdapter(List<Integer> page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			// Always 21 cells, so every page has the same grid and the delete key stays in the
			// last cell.
			return PAGE_SIZE + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < page.size() ? page.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.face_item, parent, false);
			}
			ImageView face = convertView instanceof ImageView ? (ImageView) convertView
					: (ImageView) convertView.findViewById(R.id.face_iv);
			if (position == PAGE_SIZE) {
				face.setImageResource(R.drawable.face_delete_select);
			} else if (position < page.size()) {
				face.setImageResource(EmojiParser.getEmojiResId(page.get(position)));
			} else {
				// The image is cleared so a recycled cell does not keep the emoji from its earlier
				// position.
				face.setImageDrawable(null);
			}
			return convertView;
		}
	}

	private static class FacePagerAdapter extends PagerAdapter {
		private List<View> views;

		FacePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned by instantiateItem is the page view itself, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// The prebuilt view is added again on each instantiateItem. This relies on destroyItem
			// having removed it first, because a view that already has a parent cannot be added
			// again.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 表情面板的操作
	 */
	public interface OnFaceOprateListener {
		/** 选中一个表情：带表情图片的标记文字 */
		public void onFaceSelected(SpannableString spanEmojiStr);

		/** 点击删除键 */
		public void onFaceDeleted();
	}
}
