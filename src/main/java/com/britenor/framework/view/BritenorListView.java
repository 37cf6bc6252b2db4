/*
 * A ListView with a pull-down refresh header and a load-more footer, each hidden by a negative top
 * padding equal to its measured height. onScroll decides which gesture is live: when the top row
 * is visible, the refresh branch of onTouchEvent runs, and when the last row is reached, the
 * footer branch runs. The refresh branch moves state through DONE, PULL_To_REFRESH and
 * RELEASE_To_REFRESH, and changeHeaderViewByState updates the text and animates the padding. A
 * release past the threshold calls OnRefreshListener, and reaching the footer calls
 * OnLoadListener. Callers must finish each cycle with RefreshComplete/RefreshCancel or
 * LoadComplete/LoadCancel before another can start.
 */
package com.britenor.framework.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.britenor.framework.core.view.CoreTextView;
import com.seltario.frame.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BritenorListView extends ListView implements AbsListView.OnScrollListener {

	private Context context;
	/**
	 * Values for state, the header gesture state machine; NONE and CANCEL_NONE are passing values
	 * that changeHeaderViewByState turns into DONE when a header exists.
	 */
	private static final int PULL_To_REFRESH = 1;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	private static final int NONE = 5;
	private static final int CANCEL_NONE = 6;
	/**
	 * Values for LOAD_STATE; LOAD_REFRESHING blocks further onLoadMore calls until LoadComplete or
	 * LoadCancel resets it.
	 */
	private static final int LOAD_NONE = 0;
	private static final int LOAD_REFRESHING = 1;
	private int LOAD_STATE = LOAD_NONE;
	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;
	private LinearLayout headerView;
	private LinearLayout footerView;
	private ImageView loading_header;
	private CoreTextView loading_text;
	private CoreTextView footerview_more;
	private CoreTextView footerview_date;
	/**
	 * Measured heights; a top padding of minus this value hides the view, and for the header it is
	 * also the pull distance, after RATIO, that arms a refresh.
	 */
	private int headerContentHeight;
	private int footerContentHeight;
	/**
	 * Start and latest Y of the drag; (tempY - startY) / RATIO is how much header is revealed, in
	 * integer division, e.g. a 300 px drag gives 100.
	 */
	private int startY;
	private int tempY;
	private int state;
	private AnimationDrawable animationDrawable;
	/**
	 * True once startY is taken for the current gesture, so later events don't move the start;
	 * cleared on ACTION_UP.
	 */
	private boolean isRecored;
	private boolean isBack;
	/**
	 * Set by onScroll from the visible range to pick which branch of onTouchEvent runs; the
	 * listener setters also raise them.
	 */
	private boolean isRefreshable;
	private boolean isLoadhable;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private OnListViewScrollListerner onListViewScrollListerner;
	private OnTitleBarOrBottomBarShowListerner onTitleBarOrBottomBarShowListerner;
	/**
	 * Read from XML in init; when false, the header or footer is never inflated and its branch in
	 * onTouchEvent is skipped.
	 */
	private boolean onRefreshflags = true;
	private boolean onLoadflags = true;
	private ValueAnimator animation;
	// 加载更多开始位置
	private int MORE_START_NUMBER = 0;
	private float lastY = 0;
	private float currentY = 0;
	// 保存上一次的加载方向，0表示原始状态
	private int lastDirection = 0;
	// 当前正在执行的动作，0表示原始状态，正数表示向下滑动，负数表示向上滑动
	private int currentDirection = 0;
	// 判断触屏事件的一些常量
	private int touchSlop = 10;

	public BritenorListView(Context context) {
		super(context);
		init(context, null);
	}

	public BritenorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BritenorListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Reads the flags before inflating so a disabled header or footer is never built, and
	 * registers the list as its own scroll listener so onScroll can set isRefreshable and
	 * isLoadhable.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		// Uses 90% of the platform touch slop, truncated to int.
		touchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 0.9);
		if (attrs != null) {
			TypedArray attr = this.context.obtainStyledAttributes(attrs,
					R.styleable.BritenorListView);
			onRefreshflags = attr.getBoolean(
					R.styleable.BritenorListView_onrefreshflags, true);
			onLoadflags = attr.getBoolean(
					R.styleable.BritenorListView_onloadflags, true);
			attr.recycle();
		}
		if (onRefreshflags)
			initHeadView();
		if (onLoadflags)
			initFooterView();
		state = DONE;
		setOnScrollListener(this);
		// A transparent selector, so pressed rows show no highlight.
		setSelector(new ColorDrawable(0));
	}

	@SuppressLint("InflateParams")
	public void initHeadView() {
		if (isInEditMode())
			return;
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.com_britenor_frame_view_listview_headerview, null);
		headerView.setBackgroundColor(Color.parseColor("#ffeeeeee"));
		loading_header = (ImageView) headerView
				.findViewById(R.id.loading_header);
		loading_text = (CoreTextView) headerView.findViewById(R.id.loading_text);
		loading_text.setText(R.string.list_refreshing);
		loading_header.setImageResource(R.anim.anim_listview_list);
		animationDrawable = (AnimationDrawable) loading_header.getDrawable();
		animationDrawable.start();
		// The header is not laid out yet, so it is measured by hand to learn the height used for
		// hiding it.
		measureView(headerView);
		headerContentHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
		headerView.invalidate();
		// Added as a non-selectable header, so it is counted by getHeaderViewsCount in onScroll.
		addHeaderView(headerView, null, false);
	}

	@SuppressLint("InflateParams")
	public void initFooterView() {
		if (isInEditMode())
			return;
		LayoutInflater inflater = LayoutInflater.from(context);
		footerView = (LinearLayout) inflater.inflate(
				R.layout.com_britenor_frame_view_listview_footerview, null);
		footerview_more = (CoreTextView) footerView
				.findViewById(R.id.footerview_more);
		footerview_date = (CoreTextView) footerView
				.findViewById(R.id.footerview_date);
		measureView(footerView);
		footerContentHeight = footerView.getMeasuredHeight();
		// Pulled up by its full height so the footer takes no visible space until a load starts.
		footerView.setPadding(0, -1 * footerContentHeight, 0, 0);
		footerView.invalidate();
		addFooterView(footerView, null, false);
	}

	/**
	 * Measures a detached view: width from an unspecified zero parent spec, and height exact when
	 * a positive height is set, otherwise unspecified so it takes its natural size.
	 */
	private void measureView(View child) {
		if (isInEditMode())
			return;
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Runs the refresh or load branch chosen by onScroll, then tracks direction for the bars, and
	 * always hands the event on to ListView so normal scrolling keeps working.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "SimpleDateFormat" })
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable) {
			if (onRefreshflags) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only the first DOWN sets the start; MOVE also sets it when the list reaches
					// the top partway through a drag.
					if (!isRecored) {
						isRecored = true;
						startY = (int) ev.getY();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Releasing while only pulling collapses the header; releasing past the
					// threshold starts the refresh and calls the listener once.
					if (state != REFRESHING && state != LOADING) {
						if (state == PULL_To_REFRESH) {
							state = DONE;
							changeHeaderViewByState();
						}
						if (state == RELEASE_To_REFRESH) {
							state = REFRESHING;
							changeHeaderViewByState();
							privateRefresh();
						}
					}
					isRecored = false;
					isBack = false;
					break;
				case MotionEvent.ACTION_MOVE:
					tempY = (int) ev.getY();
					if (!isRecored) {
						isRecored = true;
						startY = tempY;
					}
					// Checks run in the order RELEASE, PULL, DONE, so one MOVE can pass through
					// several states; with a 60 px header and RATIO 3, a 180 px drag moves PULL to
					// RELEASE, and dropping below 180 returns to PULL.
					if (state != REFRESHING && isRecored && state != LOADING) {
						if (state == RELEASE_To_REFRESH) {
							// Keeps the list pinned at the top while the header is dragged.
							setSelection(0);
							if (((tempY - startY) / RATIO < headerContentHeight)
									&& (tempY - startY) > 0) {
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							} else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
							}
						}
						if (state == PULL_To_REFRESH) {
							setSelection(0);
							if ((tempY - startY) / RATIO >= headerContentHeight) {
								state = RELEASE_To_REFRESH;
								isBack = true;
								changeHeaderViewByState();
							} else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
							}
						}
						if (state == DONE) {
							if (tempY - startY > 0) {
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}
						// Padding grows from -headerContentHeight by a third of the drag; a 90 px
						// drag on a 60 px header gives -30, showing half of it.
						if (state == PULL_To_REFRESH && headerView != null) {
							headerView.setPadding(
									0,
									-1 * headerContentHeight
											+ (tempY - startY) / RATIO, 0, 0);
							if (animationDrawable != null
									&& !animationDrawable.isRunning()) {
								animationDrawable.stop();
								animationDrawable.start();
							}
						}
						// Past the threshold the padding becomes positive, e.g. a 240 px drag
						// gives 80 - 60 = 20, a gap above the header.
						if (state == RELEASE_To_REFRESH && headerView != null) {
							headerView.setPadding(0,
									(tempY - startY) / RATIO - headerContentHeight,
									0, 0);
							if (animationDrawable != null
									&& !animationDrawable.isRunning()) {
								animationDrawable.stop();
								animationDrawable.start();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		} else if (isLoadhable && onLoadflags) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				if (LOAD_STATE == LOAD_NONE) {
					LOAD_STATE = LOAD_REFRESHING;
					privateLoadRefresh();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (footerView != null) {
					if (footerview_more != null)
						footerview_more.setText("加载更多中");
					if (footerview_date != null) {
						Date now = new Date();
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm:ss");
						String date = dateFormat.format(now);
						footerview_date.setText(date);
					}
					footerView.setPadding(0, 0, 0, 0);
					footerView.invalidate();
				}
				break;
			default:
				break;
			}
		}

		// Direction tracking runs for every gesture, whether or not refresh or load is possible.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 首次按下部件
			lastY = ev.getY();
			currentY = ev.getY();
			currentDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指拖动状态
			if (getFirstVisiblePosition() > 0) {
				float tmpCurrentY = ev.getY();
				// lastY moves only after a step larger than touchSlop, so a drag is measured in
				// steps; with slop 10, going from 100 to 88 gives -12 and calls hide(), while a
				// positive step calls show().
				if (Math.abs(tmpCurrentY - lastY) > touchSlop) {
					currentY = tmpCurrentY;
					currentDirection = (int) (currentY - lastY);
					if (lastDirection != currentDirection) {
						if (currentDirection < 0) {
							if (onTitleBarOrBottomBarShowListerner != null)
								onTitleBarOrBottomBarShowListerner.hide();
						} else {
							if (onTitleBarOrBottomBarShowListerner != null)
								onTitleBarOrBottomBarShowListerner.show();
						}
					}
					lastY = currentY;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 手指离开状态
			currentDirection = 0;
			break;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Forwarded to the optional listener, since the list's own scroll listener slot is used by
	 * this class.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onListViewScrollListerner != null)
			onListViewScrollListerner.onScrollStateChanged(view, scrollState);
	}

	/**
	 * Picks the live gesture: top row visible allows refresh, reaching the last row allows load,
	 * else neither; e.g. first 7 with 3 visible of 10 gives 7 + 3 >= 10, so load. Totals include
	 * header and footer.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			isRefreshable = true;
			isLoadhable = false;
		} else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			isRefreshable = false;
			isLoadhable = true;
		} else {
			isRefreshable = false;
			isLoadhable = false;
		}
		// Auto-load when setMoreLoaction gave a nonzero value: with one header, total 21 and first
		// visible 15, the rows left are (21 - 1) - (15 + 1 - 1) = 5, so a value of 5 fires
		// onLoadMore.
		if (onLoadflags && MORE_START_NUMBER != 0) {
			int onfirstVisibleItem = firstVisibleItem + 1 - this.getHeaderViewsCount();
			int ontotalItemCount = totalItemCount - this.getHeaderViewsCount();
			Log.i("wlv", "onScroll = "
					+ (ontotalItemCount - onfirstVisibleItem)
					+ ", MORE_START_NUMBER = " + MORE_START_NUMBER
					+ ", HeaderView = " + this.getHeaderViewsCount());
			if (ontotalItemCount - onfirstVisibleItem == MORE_START_NUMBER) {
				if (LOAD_STATE == LOAD_NONE) {
					LOAD_STATE = LOAD_REFRESHING;
					privateLoadRefresh();
				}
			}
		}
		if (onListViewScrollListerner != null)
			onListViewScrollListerner.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
	}

	@SuppressLint("NewApi")
	private void changeHeaderViewByState() {
		if (onRefreshflags) {
			Log.i("wlv", "listview state:" + state);
			switch (state) {
			case CANCEL_NONE:
				if (headerView != null) {
					if (animation != null)
						animation.cancel();
					// Hides at once without animation and resets to DONE.
					headerView.setPadding(0, -headerContentHeight, 0, 0);
					state = DONE;
				}
				break;
			case PULL_To_REFRESH:
				if (isBack) {
					isBack = false;
					if (loading_text != null) {
						loading_text.setText(R.string.list_pull);
					}
				} else {
					if (loading_text != null) {
						loading_text.setText(R.string.list_pull);
					}
				}
				break;
			case RELEASE_To_REFRESH:
				if (loading_text != null) {
					loading_text.setText(R.string.list_release);
				}
				break;
			case REFRESHING:
				if (headerView != null) {
					if (animation != null)
						animation.cancel();
					// Slides from the padding left by the drag to 0, e.g. 20 to 0 after a 240 px
					// drag on a 60 px header, so the whole header stays visible while refreshing.
					animation = ValueAnimator
							.ofFloat(((tempY - startY) / RATIO)
									- headerContentHeight, 0);
					animation.setDuration(500);
					animation
							.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									Float fPos = (Float) animation
											.getAnimatedValue();
									headerView.setPadding(0, fPos.intValue(), 0,
											0);
								}

							});
					animation.start();
					if (loading_text != null) {
						loading_text.setText(R.string.list_refreshing);
					}
					if (animationDrawable != null
							&& !animationDrawable.isRunning()) {
						animationDrawable.stop();
						animationDrawable.start();
					}
				}
				break;
			case LOADING:
				break;
			case DONE:
				if (headerView != null) {
					if (animation != null)
						animation.cancel();
					// Animates a positive value and negates it; for a 60 px header after a 90 px
					// drag it runs 30 to 60, so the padding goes from -30 to -60 and the header
					// ends hidden.
					animation = ValueAnimator.ofFloat(
							headerContentHeight - ((tempY - startY) / RATIO),
							headerContentHeight);
					animation.setDuration(500);
					animation
							.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									Float fPos = (Float) animation
											.getAnimatedValue();
									headerView.setPadding(0, fPos.intValue()
											* -1, 0, 0);
								}

							});
					animation.start();
					if (animationDrawable != null
							&& animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
				}
				break;
			case NONE:
				if (headerView != null) {
					if (animation != null)
						animation.cancel();
					// Padding goes from 0 to -headerContentHeight over 500 ms, and state is set to
					// DONE at once, so a new pull can begin while the header slides away.
					animation = ValueAnimator.ofFloat(0, headerContentHeight);
					animation.setDuration(500);
					animation
							.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									Float fPos = (Float) animation
											.getAnimatedValue();
									headerView.setPadding(0, fPos.intValue()
											* -1, 0, 0);
								}

							});
					animation.start();
					if (animationDrawable != null
							&& animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					state = DONE;
				}
				break;
			default:
				break;
			}
		}
	}

	public void setOnTitleBarOrBottomBarShowListerner(
			OnTitleBarOrBottomBarShowListerner onTitleBarOrBottomBarShowListerner) {
		this.onTitleBarOrBottomBarShowListerner = onTitleBarOrBottomBarShowListerner;
	}

	/**
	 * Also sets isRefreshable, which the next onScroll overwrites.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
		isRefreshable = true;
	}

	private void privateRefresh() {
		if (onRefreshListener != null && onRefreshflags) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Must follow onRefresh; until then state stays REFRESHING and onTouchEvent ignores new pulls.
	 */
	public void RefreshComplete() {
		state = NONE;
		changeHeaderViewByState();
	}

	/**
	 * Hides the header at once instead of animating it.
	 */
	public void RefreshCancel() {
		state = CANCEL_NONE;
		changeHeaderViewByState();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
		isLoadhable = true;
	}

	/**
	 * Clears LOAD_STATE so onLoadMore can fire again, and hides the footer by its measured height.
	 */
	public void LoadComplete() {
		LOAD_STATE = LOAD_NONE;
		if (footerView != null && onLoadflags) {
			footerView.setPadding(0, -1 * footerContentHeight, 0, 0);
			footerView.invalidate();
		}
	}

	public void LoadCancel() {
		LOAD_STATE = LOAD_NONE;
		if (footerView != null && onLoadflags) {
			footerView.setPadding(0, -1 * footerContentHeight, 0, 0);
			footerView.invalidate();
		}
	}

	private void privateLoadRefresh() {
		if (onLoadListener != null && onLoadflags) {
			onLoadListener.onLoadMore();
		}
	}

	/**
	 * Only the flag changes; no header is inflated or removed here.
	 */
	public void setRefreshOpen(boolean val) {
		onRefreshflags = val;
	}

	public void setLoadOpen(boolean val) {
		onLoadflags = val;
	}

	public void setOnListViewScrollListerner(
			OnListViewScrollListerner onListViewScrollListerner) {
		this.onListViewScrollListerner = onListViewScrollListerner;
	}

	/**
	 * A value of 0 turns auto-load off; onScroll explains how the count is matched.
	 */
	public void setMoreLoaction(int v) {
		this.MORE_START_NUMBER = v;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoadMore();
	}

	public interface OnTitleBarOrBottomBarShowListerner {
		void show();

		void hide();
	}

	public interface OnListViewScrollListerner {
		void onScrollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	/**
	 * Drops the context, listeners and animator, empties the header and footer, then removes the
	 * list's children without a layout pass.
	 */
	public void recycle() {
		context = null;
		onRefreshListener = null;
		onLoadListener = null;
		if (headerView != null)
			headerView.removeAllViews();
		if (footerView != null)
			footerView.removeAllViews();
		animation = null;
		removeAllViewsInLayout();
	}
}
