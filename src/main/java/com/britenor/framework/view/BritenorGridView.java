/*
 * The header's top margin is the only scroll position: it rests at minus the header height, moves
 * toward 0 to reveal the header, and below minus the header height to push the grid up and reveal
 * the footer after it. onInterceptTouchEvent asks isRefreshViewScroll whether a move belongs to
 * the pull, which also sets mPullState; onTouchEvent then shifts the margin through
 * changingHeaderViewTopMargin and, on release, either snaps back or enters REFRESHING. While
 * either side is REFRESHING every touch is swallowed until the matching complete call.
 */
package com.britenor.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.seltario.frame.R;

/**
 * Vertical container around one AdapterView (a GridView in the layout) that adds pull-down
 * refresh and pull-up load more. The header sits above the grid and the footer below it; both
 * are kept out of sight by a negative top margin on the header. Pulling down when the grid is
 * at its top reveals the header, pulling up when it is at its end reveals the footer; releasing
 * past the header or footer height starts the refresh or load, which ends with
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
public class BritenorGridView extends LinearLayout {

	/**
	 * Called on the UI thread during the up event that crossed the threshold; with no listener
	 * set, pulling down is disabled altogether.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(BritenorGridView view);
	}

	/**
	 * Same for pulling up; without a listener the footer can never be revealed.
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(BritenorGridView view);
	}

	/**
	 * Values for mHeaderState and mFooterState; the two pull directions below are values for
	 * mPullState only.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	/** 手指移动距离与界面移动距离的比例 */
	private static final float RATIO = 0.3f;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private ImageView mHeaderImageView;
	private CoreTextView mHeaderTextView;
	private View mFooterProgressBar;
	private CoreTextView mFooterTextView;
	/**
	 * Measured once at construction; the thresholds use these, so a header or footer that later
	 * changes height keeps the old values.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	/**
	 * Last raw screen Y seen; each delta is taken against it.
	 */
	private int mLastMotionY;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	/**
	 * Defaults to PULL_UP_STATE (0); only isRefreshViewScroll changes it, so it keeps the last
	 * direction between gestures.
	 */
	private int mPullState;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public BritenorGridView(Context context) {
		super(context);
		init();
	}

	public BritenorGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// In the layout editor nothing is inflated, so the header fields stay null there.
		if (isInEditMode()) {
			return;
		}
		addHeaderView();
	}

	@SuppressLint("InflateParams")
	private void addHeaderView() {
		// Inflated with this view for its layout params but not attached, then added at index 0 so
		// it precedes the XML children.
		mHeaderView = LayoutInflater.from(getContext()).inflate(
				R.layout.com_britenor_frame_view_gridview_headerview, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.loading_header);
		mHeaderTextView = (CoreTextView) mHeaderView.findViewById(R.id.loading_text);
		if (mHeaderImageView != null) {
			mHeaderImageView.setImageResource(R.anim.anim_listview_list);
		}
		if (mHeaderTextView != null) {
			mHeaderTextView.setText(R.string.list_pull);
		}
		// Measured by hand because nothing is laid out yet and the height is needed for the margin
		// now.
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// Example: a 60 px header gets margin -60, placing it just above the visible area.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	@SuppressLint("InflateParams")
	private void addFooterView() {
		mFooterView = LayoutInflater.from(getContext()).inflate(
				R.layout.com_britenor_frame_view_gridview_footerview, this, false);
		mFooterProgressBar = mFooterView.findViewById(R.id.footerview_pergressbar);
		mFooterTextView = (CoreTextView) mFooterView.findViewById(R.id.footerview_more);
		if (mFooterProgressBar != null) {
			mFooterProgressBar.setVisibility(View.GONE);
		}
		if (mFooterTextView != null) {
			mFooterTextView.setText("上拉加载更多");
		}
		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		// Appended after the existing children; it only comes into view once the margin goes below
		// minus the header height.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) {
			return;
		}
		// Runs after the XML children are added, so the footer ends up after the grid; only the
		// first AdapterView child is used.
		addFooterView();
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
				break;
			}
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so a MATCH_PARENT width is measured with
		// no limit; a fixed width is measured exactly.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			// A fixed height is used as given; otherwise the view reports its natural height.
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// mLastMotionY stays at the down position here, so the first move that reaches
			// onTouchEvent applies the whole distance since the finger went down; returning true
			// takes the rest of the gesture from the grid.
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		// While loading, every event is consumed and nothing moves.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Updated after each move so each delta covers only the latest step.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// 0 or more means the header was fully shown at release; less snaps back without
				// calling the listener.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// Example: header 60 and footer 50 need a margin of -110 or lower to load; -100
				// snaps back to -60.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Whether this move should pull the header or the footer instead of scrolling the grid.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null) {
			return false;
		}
		if (deltaY > 0) {
			if (mOnHeaderRefreshListener == null) {
				return false;
			}
			// An empty grid has no first child and counts as being at its top.
			View child = mAdapterView.getChildAt(0);
			if (child == null) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			if (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop()) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (deltaY < 0) {
			if (mOnFooterRefreshListener == null) {
				return false;
			}
			// With no children the index is -1, getChildAt gives null and pulling up is refused.
			View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			if (lastChild == null) {
				return false;
			}
			// The last item must be visible and end within this view's height.
			if (lastChild.getBottom() <= getHeight()
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The state check makes the text change once per crossing, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			if (mHeaderTextView != null) {
				mHeaderTextView.setText(R.string.list_release);
			}
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
			if (mHeaderTextView != null) {
				mHeaderTextView.setText(R.string.list_pull);
			}
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Example with header 60 and footer 50: margin -110 switches to the release text, -100
		// back to the pull text.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			if (mFooterTextView != null) {
				mFooterTextView.setText("松开加载更多");
			}
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight) {
			if (mFooterTextView != null) {
				mFooterTextView.setText("上拉加载更多");
			}
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header margin by a part of the finger move and returns the new margin.
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Example: margin -60 and a 20 px move down give -60 + 6 = -54.
		float newTopMargin = params.topMargin + deltaY * RATIO;
		// 上拉时不能把 header 拉下来，下拉时不能把 footer 拉上来
		if (deltaY > 0 && mPullState == PULL_UP_STATE
				&& Math.abs(params.topMargin) <= mHeaderViewHeight) {
			// The margin is returned unchanged, so this finger move is dropped rather than
			// applied.
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE
				&& Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		// The cast truncates toward zero: -59.7 becomes -59.
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 keeps the whole header shown while loading.
		setHeaderTopMargin(0);
		if (mHeaderTextView != null) {
			mHeaderTextView.setText(R.string.list_refreshing);
		}
		// Starts the frame animation set as the header image in addHeaderView.
		startHeaderAnimation(true);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the margin at the load threshold so the whole footer stays shown.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		if (mFooterTextView != null) {
			mFooterTextView.setText("正在加载…");
		}
		if (mFooterProgressBar != null) {
			mFooterProgressBar.setVisibility(View.VISIBLE);
		}
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	private void startHeaderAnimation(boolean start) {
		if (mHeaderImageView == null) {
			return;
		}
		Drawable d = mHeaderImageView.getDrawable();
		// Only a frame animation is started or stopped; any other drawable is left alone.
		if (d instanceof AnimationDrawable) {
			if (start) {
				((AnimationDrawable) d).start();
			} else {
				((AnimationDrawable) d).stop();
			}
		}
	}

	/**
	 * Hides the header again after a refresh.
	 */
	public void onHeaderRefreshComplete() {
		// Clearing REFRESHING below is what lets touches move the view again.
		setHeaderTopMargin(-mHeaderViewHeight);
		if (mHeaderTextView != null) {
			mHeaderTextView.setText(R.string.list_pull);
		}
		startHeaderAnimation(false);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * Hides the footer again after loading more.
	 */
	public void onFooterRefreshComplete() {
		// Back to the resting margin shared by both directions.
		setHeaderTopMargin(-mHeaderViewHeight);
		if (mFooterTextView != null) {
			mFooterTextView.setText("上拉加载更多");
		}
		if (mFooterProgressBar != null) {
			mFooterProgressBar.setVisibility(View.GONE);
		}
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * Read by isRefreshViewScroll on every move, so setting or clearing it takes effect on the
	 * next gesture step.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
