/*
 * Adds pull-to-refresh to a scrolling layout. After Initialization(), a header is inflated and
 * inserted at the top of the single LinearLayout child, then hidden by a negative top padding
 * equal to its measured height. While the content is at the top, finger moves set that padding
 * from half the finger's travel and switch headerState between the pull and release states.
 * Lifting the finger either collapses the header or animates it fully open, shows the refreshing
 * text and calls the listener. The owner must then call refreshComplete() to slide the header
 * closed again.
 */
package com.britenor.xxz.activity.personal.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;

public class PersonalScrollView extends ScrollView {
	
	private View view;
	private ImageView loading_header;
	private CoreTextView loading_text;
	private LinearLayout headerView;
	private LinearLayout globleLayout;
	private AnimationDrawable animationDrawable;
	private int headerHeight;
	/**
	 * Touch-down Y plus 1.5 times the scroll offset at that moment; each move measures finger
	 * travel from this value.
	 */
	private int beginY;
	private int interval;
	/**
	 * Current top padding of the header: -headerHeight means fully hidden, and any value above
	 * zero means it is pulled past its full height.
	 */
	private int lastHeaderPadding;
	/**
	 * Header states held in headerState, which starts as DONE.
	 */
	private final int RELEASE_To_REFRESH = 0;
	private final int PULL_To_REFRESH = 1;
	private final int REFRESHING = 2;
	private final int DONE = 3;
	private int headerState = DONE;
	private Context context;
	private ValueAnimator animation;
	/**
	 * Set when a pull first crosses into the release zone, so the text and animation change only
	 * once per crossing; cleared when the pull falls back or a refresh starts.
	 */
	private boolean isBack;

	public PersonalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public PersonalScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public PersonalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Must be called after the child layout is attached; if there is no child, the header is never
	 * created and touches go straight to ScrollView's own handling.
	 */
	public void Initialization() {

		view = getChildAt(0);

		initHeaderView(context);
	}

	@SuppressLint("InflateParams")
	private void initHeaderView(Context context) {
		if(view != null){
            // The child must be a LinearLayout, or this cast throws ClassCastException.
            globleLayout = (LinearLayout) view;
            headerView = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.com_britenor_frame_view_listview_headerview, null);
            loading_header = (ImageView) headerView.findViewById(R.id.loading_header);
            loading_text = (CoreTextView) headerView.findViewById(R.id.loading_text);
            loading_header.setImageResource(R.anim.anim_listview_list);
            animationDrawable = (AnimationDrawable) loading_header.getDrawable();
            // The header is measured before it is attached, because getMeasuredHeight stays zero
            // until measure runs; that height then sets the padding that hides it.
            measureView(headerView);
            headerHeight = headerView.getMeasuredHeight();
            lastHeaderPadding = -1 * headerHeight;
            headerView.setPadding(0, lastHeaderPadding, 0, 0);
            headerView.invalidate();
            globleLayout.addView(headerView, 0);
        }
	}

	private void measureView(View childView) {
		ViewGroup.LayoutParams p = childView.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec is built from the layout's width. A positive fixed height is measured
		// exactly; anything else is measured unspecified, so the header reports its natural
		// height.
		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		childView.measure(childWidthSpec, childHeightSpec);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(view != null){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beginY = (int) ((int) ev.getY() + getScrollY() * 1.5);
				break;
			case MotionEvent.ACTION_UP:
				if (headerState == REFRESHING) {
					//正在刷新时不做处理
				} else {
					switch (headerState) {
					case RELEASE_To_REFRESH:
						isBack = false;
						headerState = REFRESHING;
						changeHeaderViewByState();
						if (animationDrawable != null) {
							if (!animationDrawable.isRunning()) {
								animationDrawable.stop();
								animationDrawable.start();
							}
						}
						if(onRefreshCompeleteListener != null){
							onRefreshCompeleteListener.refresh();
						}
						break;
					case PULL_To_REFRESH:
						headerState = DONE;
						changeHeaderViewByState();
						break;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() != 0 && lastHeaderPadding <= -1 * headerHeight) {
					// 如果滚动条不是最顶部并且已经不显示出headerview，直接跳过，否则headerview无法返回。
				} else if (headerState == REFRESHING) {
					//如果正处于刷新状态，不做处理
				} else {
					// Example: with headerHeight 100 and beginY 200, a move to Y 500 gives
					// interval 300, halved to 150, so the padding is 50 and the state is release.
					// A move to Y 300 gives 50 and a padding of -50, so the state is pull.
					interval = (int) (ev.getY() - beginY);
					if (interval > 0) {
						interval /= 2;	//下拉阻尼系数
						lastHeaderPadding = interval + (-1 * headerHeight);
						headerView.setPadding(0, lastHeaderPadding, 0, 0);
						// Above zero the whole header is showing, so letting go from here starts a
						// refresh.
						if(lastHeaderPadding > 0){
							headerState = RELEASE_To_REFRESH;
							if (!isBack) {
								isBack = true;
								changeHeaderViewByState();
								if (animationDrawable != null) {
									if (!animationDrawable.isRunning()) {
										animationDrawable.stop();
										animationDrawable.start();
									}
								}
							}
						}else{
							headerState = PULL_To_REFRESH;
							changeHeaderViewByState();
							if (animationDrawable != null) {
								if (!animationDrawable.isRunning()) {
									animationDrawable.stop();
									animationDrawable.start();
								}
							}
						}
					}
				}
				
				break;
			}
		}
		
		// Passes the event on to ScrollView's own touch handling, so the content still scrolls and flings.
		return super.onTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	private void changeHeaderViewByState() {
		switch (headerState) {
		case RELEASE_To_REFRESH:
			if (loading_text != null) {
				loading_text.setText("松开刷新");
			}
			break;
		case DONE:
			if (animation != null) {
				animation = null;
			}
			// Animates the padding over 500 ms from the last dragged value back to fully hidden.
			// Each frame truncates the animated float to an int.
			animation = ValueAnimator.ofFloat(lastHeaderPadding, -1 * headerHeight);
			animation.setDuration(500);
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Float fpos = (Float) animation.getAnimatedValue();
					int pos = fpos.intValue();
					headerView.setPadding(0, pos, 0, 0);
					headerView.invalidate();
				}
			});
			animation.start();
			break;
		case PULL_To_REFRESH:
			// Falling back below the threshold after having crossed it resets isBack and animates
			// the header toward hidden.
			if (isBack) {
				isBack = false;
				if (loading_text != null) {
					loading_text.setText("下拉刷新");
				}
				if (animation != null) {
					animation = null;
				}
				animation = ValueAnimator.ofFloat(lastHeaderPadding, -1 * headerHeight);
				animation.setDuration(500);
				animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float fpos = (Float) animation.getAnimatedValue();
						int pos = fpos.intValue();
						headerView.setPadding(0, pos, 0, 0);
						headerView.invalidate();
					}
				});
				animation.start();
			} else {
				if (loading_text != null) {
					loading_text.setText("下拉刷新");
				}
			}
			break;
		case REFRESHING:
			if (animation != null) {
				animation = null;
			}
			// Animates the padding to zero, so the header stays fully visible while refreshing.
			animation = ValueAnimator.ofFloat(lastHeaderPadding, 0);
			animation.setDuration(500);
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Float fpos = (Float) animation.getAnimatedValue();
					int pos = fpos.intValue();
					headerView.setPadding(0, pos, 0, 0);
					headerView.invalidate();
				}
			});
			animation.start();
			if (loading_text != null) {
				loading_text.setText("正在刷新");
			}
			break;
		}
	}

	/**
	 * Called by the owner when loading ends; the header slides back to hidden, starting from
	 * lastHeaderPadding.
	 */
	public void refreshComplete(){
		headerState = DONE;
		changeHeaderViewByState();
	}
	
	/**
	 * Receives refresh() each time a release in the release zone starts refreshing.
	 */
	private OnRefreshCompeleteListener onRefreshCompeleteListener;
	
	public void setOnRefreshCompeleteListener(OnRefreshCompeleteListener onRefreshCompeleteListener){
		this.onRefreshCompeleteListener = onRefreshCompeleteListener;
	}
	
	public interface OnRefreshCompeleteListener{
		void refresh();
	}
	
}
