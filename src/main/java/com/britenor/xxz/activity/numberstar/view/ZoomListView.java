/*
 * A ListView that turns a downward drag at the top of the list into a zoom of its header and, on
 * release past a threshold, a refresh callback. At the bottom it turns a drag into a revealed
 * footer and a load-more callback. onScroll decides which of the two modes is active. onTouchEvent
 * runs the pull state machine and hands the springing back to changeHeaderViewByState and
 * resetAnimation. Callers end each cycle with RefreshComplete or LoadComplete. Moves beyond the
 * touch slop also report hide or show to a title-bar listener, and setters fill the header's
 * title, fans, attention and sign views.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.common.util.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The view registers itself as its own OnScrollListener and forwards events to
 * onZoomScrollListerner; calling setOnScrollListener from outside would replace it, and refresh
 * and load mode would no longer switch.
 */
@SuppressWarnings("unused")
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ZoomListView extends ListView implements OnScrollListener {

	/**
	 * Values of state: a drag goes DONE to PULL_To_REFRESH to RELEASE_To_REFRESH, release in
	 * RELEASE_To_REFRESH gives REFRESHING, and RefreshComplete returns to DONE.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	/**
	 * LOAD_STATE becomes LOAD_REFRESHING before onLoadMore is called and stays so until
	 * LoadComplete, so the load callback fires once per load.
	 */
	private final static int LOAD_NONE = 0;
	private final static int LOAD_REFRESHING = 1;

	/**
	 * onScroll sets isRefreshable or isLoadhable by whether the list is at its top or bottom;
	 * isRecored marks that startY has been captured for the current gesture.
	 */
	private boolean isLoadhable;
	private boolean isRecored;
	private boolean isRefreshable;

	private int LOAD_STATE = LOAD_NONE;

	// 下拉缩放的最大距离
	private int zoomMaxHeight = 100;

	/**
	 * headerContentHeight is measured once at inflation and is the resting height that
	 * resetAnimation returns header_views to; footerContentHeight is used as a negative top
	 * padding to hide the footer.
	 */
	private int headerContentHeight;
	private int footerContentHeight;

	/**
	 * The drag distance is tempY minus startY; moveY, scaeY and height are derived from it during
	 * the zoom and read back by resetAnimation.
	 */
	private int startY;
	private int moveY;
	private float scaeY;
	private int tempY;
	private int height;
	private int state;
	private boolean isBack;
	private int titleHeight;
	private int tabHeight;
	/**
	 * Enable pull-to-refresh and load-more; both default to true and may be overridden from XML
	 * attributes in init.
	 */
	private boolean onRefreshflags = true;
	private boolean onLoadflags = true;
	/**
	 * When nonzero, onScroll starts a load once the count of data rows from the first visible one
	 * to the end equals this value; zero turns the check off.
	 */
	private int MORE_START_NUMBER = 0;
	/**
	 * lastY moves forward only after a move exceeds touchSlop, so small jitters add up until they
	 * cross it.
	 */
	private float lastY = 0;
	private float currentY = 0;
	private int lastDirection = 0;
	private int currentDirection = 0;

	private Context context;

	private LinearLayout headerView;
	private LinearLayout footerView;

	private CoreTextView footerview_date;
	private CoreTextView footerview_more;

	private RelativeLayout header_views;

	private VideoPlayView videoplayview;

	private ImageView header_views_image;
	private CoreTextView img_start_title;
	private ImageView img_attention;
	private ImageView img_sign;
	private ImageView img_video_notice;
	private CoreTextView txt_fans_count;
	private TextView txt_charisma;

	private OnTitleBarOrBottomBarShowListerner onTitleBarOrBottomBarShowListerner;
	private OnTitleBarAttentionClickListerner onTitleBarAttentionClickListerner;
	private OnTitleBarSignClickListerner onTitleBarSignClickListerner;
	private OnZoomScrollListerner onZoomScrollListerner;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	/**
	 * Replaced in init by 90% of the system's scaled touch slop, truncated; for example, 8 px
	 * gives 7.
	 */
	private int touchSlop = 10;

	/**
	 * Kept in fields so that a new reset can cancel an animation of the same kind that is still
	 * running.
	 */
	private ValueAnimator PaddingAnimation;
	private ValueAnimator SaceAnimation;
	private ValueAnimator HeightAnimation;

	/* 滚动监听 */
	public interface OnZoomScrollListerner {
		public void onScrollStateChanged(AbsListView view, int scrollState);

		/**
		 * Called after refresh or load mode and the remaining-items load check have been updated
		 * for this scroll.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/* 刷新监听 */
	public interface OnRefreshListener {
		/**
		 * Called once when a drag is released past zoomMaxHeight; the list stays REFRESHING and
		 * ignores further pulls until RefreshComplete.
		 */
		public void onRefresh();
	}

	/* 加载监听 */
	public interface OnLoadListener {
		/**
		 * Called on release at the bottom, or when the remaining-row count equals
		 * MORE_START_NUMBER, at most once until LoadComplete.
		 */
		public void onLoadMore();
	}

	/* 点击标题栏签到 */
	public interface OnTitleBarSignClickListerner {
		/**
		 * Invoked from the img_sign click listener that setImgAttention installs.
		 */
		public void click(View v);
	}

	/* 点击标题栏关注 */
	public interface OnTitleBarAttentionClickListerner {
		public void click(View v);
	}

	/* 标题栏显示和隐藏的监听 */
	public interface OnTitleBarOrBottomBarShowListerner {
		/**
		 * hide is called for upward finger motion beyond touchSlop and show for downward motion.
		 */
		public void hide();

		public void show();
	}

	/**
	 * All three constructors route through init, which must run after super so that the inflated
	 * header and footer can be added.
	 */
	public ZoomListView(Context context) {
		super(context);
		init(context, null);
	}

	public ZoomListView(Context context, AttributeSet set) {
		super(context, set);
		init(context, set);
	}

	public ZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * The flags are read before the header and footer are created because the creation depends on
	 * them.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		touchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 0.9);
		if (attrs != null) {
			// Index 0 and index 1 of BritenorListView turn refresh and load on or off; both default
			// to true. The header and footer are created only if these are on at construction
			// time. Calling setRefreshOpen or setLoadOpen later does not create them.
			TypedArray attr = this.context.obtainStyledAttributes(attrs,
					R.styleable.BritenorListView);
			onRefreshflags = attr.getBoolean(0, true);
			onLoadflags = attr.getBoolean(1, true);
			attr.recycle();
		}
		if (onRefreshflags) {
			initHeadView();
		}
		if (onLoadflags) {
			initFooterView();
		}
		// Starting in DONE means the first move with a positive distance enters PULL_To_REFRESH.
		state = DONE;
		setOnScrollListener(this);
	}

	/**
	 * Inflates the header, caches its child views and records its natural height before adding it.
	 * The header is added as non-selectable, so taps on it are not item clicks. In edit mode
	 * nothing is created and the cached views stay null. Each call adds another header.
	 */
	@SuppressLint({"InflateParams", "NewApi"})
	public void initHeadView() {
		if (!isInEditMode()) {
			headerView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.star_top_userinfo, null);
			header_views = (RelativeLayout) headerView
					.findViewById(R.id.header_views);
			header_views_image = (ImageView) headerView
					.findViewById(R.id.header_views_image);
			img_start_title = (CoreTextView) headerView.findViewById(R.id.img_start_title);
			txt_fans_count = (CoreTextView) headerView	.findViewById(R.id.txt_fans_count);
			img_sign = (ImageView) headerView.findViewById(R.id.img_sign);
			txt_charisma = (TextView) headerView.findViewById(R.id.txt_charis);
			img_attention = (ImageView) headerView.findViewById(R.id.img_attention);
			videoplayview = (VideoPlayView) headerView.findViewById(R.id.videoplayview);
			img_video_notice = (ImageView) headerView.findViewById(R.id.img_video_notice);
			// The header has not been laid out yet, so it is measured by hand; an unspecified
			// height lets it report its natural content height.
			measureView(headerView);
			headerContentHeight = headerView.getMeasuredHeight();
			headerView.setPadding(0, 0, 0, 0);
			headerView.invalidate();
			addHeaderView(headerView, null, false);
			// With no listener set, the tap is ignored.
			img_attention.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onTitleBarAttentionClickListerner!=null){
						onTitleBarAttentionClickListerner.click(v);
					}
				}
			});
		}
	}

	public VideoPlayView getVideoPlayView() {
		return videoplayview;
	}

	/**
	 * Needs the header to have been created by initHeadView.
	 */
	public void setImg_video_notice(int visibility){
		this.img_video_notice.setVisibility(visibility);
	}

	@SuppressLint("InflateParams")
	public void initFooterView() {
		if (!isInEditMode()) {
			footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.com_britenor_frame_view_listview_footerview, null);
			footerview_more = (CoreTextView) footerView.findViewById(R.id.footerview_more);
			footerview_date = (CoreTextView) footerView.findViewById(R.id.footerview_date);
			measureView(footerView);
			footerContentHeight = footerView.getMeasuredHeight();
			footerView.setPadding(0, -1 * footerContentHeight, 0, 0);
			footerView.invalidate();
			addFooterView(footerView, null, false);
		}
	}

	/**
	 * Does nothing if no header was created.
	 */
	public void setHeadViewGone(int visibility) {
		if (headerView != null) {
			headerView.setVisibility(visibility);
		}
	}

	/**
	 * Shows a fixed success message in txt_charisma, slides it up by 50 px over one second and
	 * hides it when the animation ends.
	 */
	public void startCharismaAnmiation(int Charisma) {
		txt_charisma.setText("签到成功");
		txt_charisma.setVisibility(VISIBLE);
		Animation translateAnimation = new TranslateAnimation(0, 0, 0, -50);
		translateAnimation.setDuration(1000);
		ZoomListView.this.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txt_charisma.setVisibility(GONE);
			}
		});
		txt_charisma.startAnimation(translateAnimation);
	}

	/**
	 * Builds measure specs for a view that has not been attached. With no layout params, which is
	 * the case for a view inflated with a null root, it falls back to fill width and wrap height.
	 * A positive height such as 200 is measured EXACTLY, while WRAP_CONTENT or MATCH_PARENT is
	 * measured UNSPECIFIED.
	 */
	private void measureView(View child) {
		if (!isInEditMode()) {
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
					0 + 0, params.width);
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
	}

	@SuppressLint({"ClickableViewAccessibility", "SimpleDateFormat"})
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable) {
			if (onRefreshflags) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:

						// MOVE also captures startY when DOWN did not, so a gesture that began
						// before the list reached the top measures from its first move at the top.
						if (!isRecored) {
							isRecored = true;
							startY = (int) ev.getY();
						}
						break;

					case MotionEvent.ACTION_UP:

						// Released short of the threshold, the header springs back to rest;
						// released past it, the state becomes REFRESHING and the refresh callback
						// runs. A release while refreshing changes nothing.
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
						// The state blocks run in sequence, so one move can pass through several
						// of them: a move from DONE with a positive distance becomes
						// PULL_To_REFRESH, and the zoom block then applies in the same event.
						if (state != REFRESHING && isRecored && state != LOADING) {

							if (state == RELEASE_To_REFRESH) {
								// setSelection(0) keeps the list pinned to its top while the
								// header is being stretched.
								setSelection(0);
								if (((tempY - startY) < zoomMaxHeight) && (tempY - startY) > 0) {
									state = PULL_To_REFRESH;
									changeHeaderViewByState();
								} else if (tempY - startY <= 0) {
									state = DONE;
									changeHeaderViewByState();
								}
							}
							if (state == PULL_To_REFRESH) {
								setSelection(0);
								// With zoomMaxHeight at 100, a distance of 100 or more switches to
								// RELEASE_To_REFRESH, and 0 or less returns to DONE.
								if ((tempY - startY) >= zoomMaxHeight) {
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
							// Example with y = 60: bottom padding is 20, image scale is 1.12, and
							// the header grows by 60 px. At y = 100 these become 33, 1.2 and 100.
							if (state == PULL_To_REFRESH) {
								if (headerView != null) {
									int y = tempY - startY;
									// Distances beyond zoomMaxHeight skip the update, so the
									// header stays at its last size.
									if (y > 0 && y <= zoomMaxHeight) {
										moveY = y / 3;
										headerView.setPadding(0, 0, 0, moveY);
										scaeY = (float) (y * 0.002 + 1);
										header_views_image.setScaleX(scaeY);
										header_views_image.setScaleY(scaeY);
										height = headerContentHeight + y;
										LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) (header_views.getLayoutParams());
										lp.height = height;
										header_views.setLayoutParams(lp);
									}
								}
							}
							// RELEASE_To_REFRESH is entered at y of zoomMaxHeight or more, so this
							// block updates the zoom only when y equals zoomMaxHeight.
							if (state == RELEASE_To_REFRESH) {
								if (headerView != null) {
									int y = tempY - startY;
									if (y > 0 && y <= zoomMaxHeight) {
										moveY = y / 3;
										headerView.setPadding(0, 0, 0, moveY);
										scaeY = (float) (y * 0.002 + 1);
										header_views_image.setScaleX(scaeY);
										header_views_image.setScaleY(scaeY);
										height = headerContentHeight + y;
										LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) (header_views
												.getLayoutParams());
										lp.height = height;
										header_views.setLayoutParams(lp);
									}
								}
							}
						}
						break;
				}
			}
		} else if (isLoadhable) {
			// Any move at the bottom reveals the footer and stamps it with the current time;
			// release starts a load unless one is already pending.
			if (onLoadflags) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_MOVE:
						if (footerView != null) {
							if (footerview_more != null) {
								footerview_more.setText("加载更多中");
							}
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
					case MotionEvent.ACTION_UP:
						if (LOAD_STATE == LOAD_NONE) {
							LOAD_STATE = LOAD_REFRESHING;
							privateLoadRefresh();
						}
						break;
					default:
						break;
				}
			}
		}
		// 上下滑动监听
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				currentY = ev.getY();
				currentDirection = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				currentDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float tmpCurrentY = ev.getY();
				if (Math.abs(tmpCurrentY - lastY) > touchSlop) {

					currentY = tmpCurrentY;
					currentDirection = (int) (currentY - lastY);

					if (lastDirection != currentDirection) {
						if (currentDirection < 0) {
							if (onTitleBarOrBottomBarShowListerner != null) {
								onTitleBarOrBottomBarShowListerner.hide(); // 隐藏
							}
						} else {
							if (onTitleBarOrBottomBarShowListerner != null) {
								onTitleBarOrBottomBarShowListerner.show(); // 显示
							}
						}
					}
					lastY = currentY;
				}
				break;
		}
		// ListView's own handling still runs, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onZoomScrollListerner != null) {
			onZoomScrollListerner.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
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
		// 剩余条目数达到设定值时，触发加载方法
		if (onLoadflags) {
			// Example with one header and 20 rows: total is 21 and first visible is 16, so
			// onfirstVisibleItem is 16 and 20 minus 16 leaves 4 remaining. With MORE_START_NUMBER
			// at 4 a load starts; only an exact match triggers it.
			if (MORE_START_NUMBER != 0) {
				int onfirstVisibleItem = firstVisibleItem + 1
						- getHeaderViewsCount();
				int ontotalItemCount = totalItemCount - getHeaderViewsCount();
				Log.i("xxz", "onScroll = " + (ontotalItemCount - onfirstVisibleItem) + ", MORE_START_NUMBER = " + MORE_START_NUMBER + ", HeaderView = " + getHeaderViewsCount());
				if ((ontotalItemCount - onfirstVisibleItem) == MORE_START_NUMBER) {
					if (LOAD_STATE == LOAD_NONE) {
						LOAD_STATE = LOAD_REFRESHING;
						privateLoadRefresh();
					}
				}
			}
		}
		if (onZoomScrollListerner != null) {
			onZoomScrollListerner.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@SuppressLint("NewApi")
	private void changeHeaderViewByState() {
		if (onRefreshflags) {
			switch (state) {
				case RELEASE_To_REFRESH:
					break;
				case PULL_To_REFRESH:
					if (isBack) {
						isBack = false;
					}
					break;
				case REFRESHING:
					if (headerView != null) {
						resetAnimation();
					}
					break;
				case DONE:
					if (headerView != null) {
						resetAnimation();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Each part of the zoom animates back to rest over 500 ms: padding to 0, scale to 1, and
	 * height to the measured header height. A part animates only if the drag left it away from
	 * rest. A running animation is cancelled first, and each part's drag value is set back to rest
	 * once its animation starts, so a later call does not replay the same drag.
	 */
	private void resetAnimation() {
		if (moveY != 0) {
			if (PaddingAnimation != null) {
				PaddingAnimation.cancel();
			}
			PaddingAnimation = ValueAnimator.ofFloat(moveY, 0f);
			PaddingAnimation.setDuration(500);
			PaddingAnimation.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Float fPos = (Float) animation.getAnimatedValue();
					headerView.setPadding(0, 0, 0, fPos.intValue());
				}
			});
			PaddingAnimation.start();
			moveY = 0;
		}
		if (scaeY != 0 && scaeY > 1) {
			if (SaceAnimation != null) {
				SaceAnimation.cancel();
			}
			SaceAnimation = ValueAnimator.ofFloat(scaeY, 1f);
			SaceAnimation.setDuration(500);
			SaceAnimation.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					header_views_image.setScaleX((Float) animation
							.getAnimatedValue());
					header_views_image.setScaleY((Float) animation
							.getAnimatedValue());
				}
			});
			SaceAnimation.start();
			scaeY = 1;
		}
		if (height != 0 && height > headerContentHeight) {
			if (HeightAnimation != null) {
				HeightAnimation.cancel();
			}
			HeightAnimation = ValueAnimator.ofFloat(height, headerContentHeight);
			HeightAnimation.setDuration(500);
			HeightAnimation.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header_views.getLayoutParams();
					Float fPos = (Float) animation.getAnimatedValue();
					lp.height = fPos.intValue();
					header_views.setLayoutParams(lp);
				}
			});
			HeightAnimation.start();
			height = headerContentHeight;
		}
	}

	/**
	 * Approximates the scroll offset as the first visible position times the first child's height,
	 * minus its top. For example, position 2, height 100 and top -30 give 230. Rows of other
	 * heights make it inexact.
	 */
	public int getZoomScrollY() {
		View c = getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	/**
	 * Zero when no header was created.
	 */
	public int getHeaderHeight() {
		return headerContentHeight;
	}

	public void setOnZoomScrollListerner(
			OnZoomScrollListerner onZoomScrollListerner) {
		this.onZoomScrollListerner = onZoomScrollListerner;
	}

	public void setTopHeight(int titleHeight, int tabHeight) {
		this.titleHeight = titleHeight;
		this.tabHeight = tabHeight;
	}

	public void setTitle(String val) {
		img_start_title.setText(val);
	}

	/**
	 * The label is a fixed prefix followed by the count formatted by NumUtil.
	 */
	public void setFans(int val) {
		txt_fans_count.setText("粉丝：" + NumUtil.sharedInstance().getFansCount(val));
	}

	/**
	 * Sets the attention state. When select is true, the sign button is enabled at full alpha;
	 * when it is false, the button is dimmed to half alpha and made unclickable. Each call
	 * replaces the sign click listener, which passes the tap on only when
	 * IntentUtil.isFastDoubleClick returns true.
	 */
	public void setImgAttention(boolean select) {
		if (img_attention != null) {
			img_attention.setSelected(select);
			img_sign.setAlpha(1f);
			img_sign.setClickable(true);
			img_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(IntentUtil.isFastDoubleClick()){
						if(onTitleBarSignClickListerner!=null){
							onTitleBarSignClickListerner.click(v);
						}
					}
				}
			});
		}
		if (!select) {
			img_sign.setAlpha(0.5f);
			img_sign.setClickable(false);
		}
	}

	public void setImgSign(boolean select) {
		if (img_sign != null) {
			img_sign.setSelected(select);
		}
	}

	public void setOnTitleBarAttentionClickListerner(
			OnTitleBarAttentionClickListerner onTitleBarAttentionClickListerner) {
		this.onTitleBarAttentionClickListerner = onTitleBarAttentionClickListerner;
	}

	public void setOnTitleBarSignClickListerner(
			OnTitleBarSignClickListerner onTitleBarSignClickListerner) {
		this.onTitleBarSignClickListerner = onTitleBarSignClickListerner;
	}
	/**
	 * Loads into the header image with R.drawable.star_icon passed to ImageManager; an
	 * OutOfMemoryError is caught and ignored so a failed load does not crash.
	 */
	public void setImageBackground(String uri) {
	    try {
			ImageManager.load(uri, header_views_image, R.drawable.star_icon);
		} catch (OutOfMemoryError e) {
		}

	}

	/* 滑动的时候隐藏和显示标题栏或底部栏 */
	public void setOnTitleBarOrBottomBarShowListerner(
			OnTitleBarOrBottomBarShowListerner onTitleBarOrBottomBarShowListerner) {
		this.onTitleBarOrBottomBarShowListerner = onTitleBarOrBottomBarShowListerner;
	}

	/* 设置刷新的监听 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
		isRefreshable = true;
	}
	private void privateRefresh() {
		if (onRefreshListener != null && onRefreshflags) {
			onRefreshListener.onRefresh();
		}
	}
	/* 刷新完成  */
	public void RefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * Also sets isLoadhable until the next onScroll decides the mode.
	 */
	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
		isLoadhable = true;
	}
	/**
	 * Clearing LOAD_STATE allows the next load trigger; the footer is hidden again only while
	 * load-more is enabled.
	 */
	public void LoadComplete() {
		LOAD_STATE = LOAD_NONE;
		if (footerView != null) {
			if (onLoadflags) {
				footerView.setPadding(0, -1 * footerContentHeight, 0, 0);
				footerView.invalidate();
			}
		}
	}

	private void privateLoadRefresh() {
		if (onLoadListener != null && onLoadflags) {
			onLoadListener.onLoadMore();
		}
	}

	/**
	 * Turning this off stops pull handling in onTouchEvent and the refresh callback.
	 */
	public void setRefreshOpen(boolean val) {
		this.onRefreshflags = val;
	}

	public void setLoadOpen(boolean val) {
		this.onLoadflags = val;
	}

	/**
	 * Zero turns off the remaining-rows load trigger in onScroll.
	 */
	public void setMoreLoaction(int v){
		this.MORE_START_NUMBER = v;
	}

	/**
	 * Drops the context and all listeners except onZoomScrollListerner, empties the header and
	 * footer, and detaches the list's children without a layout pass; the null checks on the
	 * listeners make later callbacks no-ops.
	 */
	public void recycle() {
		context = null;
		onRefreshListener = null;
		onLoadListener = null;
		onTitleBarOrBottomBarShowListerner = null;
		onTitleBarAttentionClickListerner = null;
		onTitleBarSignClickListerner = null;
		if (headerView != null) {
			headerView.removeAllViews();
		}
		if (footerView != null) {
			footerView.removeAllViews();
		}
		PaddingAnimation = null;
		SaceAnimation = null;
		HeightAnimation = null;
		removeAllViewsInLayout();
	}
}
