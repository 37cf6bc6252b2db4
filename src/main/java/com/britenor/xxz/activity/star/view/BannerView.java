/*
 * Builds an auto-sliding image carousel. getViewBanner creates a ViewPager with a row of dots over
 * its bottom, and setdata later fills it from BannerDataEntity items. For N of two or more items
 * the pager holds N+2 pages: a copy of the last item, the N real items, then a copy of the first,
 * so real items sit at positions 1..N. A java.util.Timer advances currentPosition every switchTime
 * milliseconds and posts to mHandler, which moves the pager. The page listener wraps the copies
 * back to real pages and pauses the timer while dragging. getViewBanner must run before setdata.
 */
package com.britenor.xxz.activity.star.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.star.entity.BannerDataEntity;
import com.britenor.xxz.common.util.AppServerLog;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @des : Banner广告
 */
@SuppressLint("NewApi")
public class BannerView {
    private Context context;
    // 数据
    private List<BannerDataEntity> banner = new ArrayList<BannerDataEntity>();

    private ViewPager viewPager;
    // 当前viewpager适配器
    private ViewPagerAdapter viewpagerAdapter;
    /**
     * View id given to the ViewPager so getOperation can align the dot row to its bottom with
     * RelativeLayout.ALIGN_BOTTOM.
     */
    private int ID = 0x1F00001;
    /**
     * Set while a timer is scheduled; startTask checks it, so repeated setdata calls or drag ends
     * never schedule a second timer.
     */
    private boolean isTaskRun = false;
    // list 集合 存储viewpager当前添加图片布局
    private List<View> viewpagerimage = new ArrayList<View>();    
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Both delay and period of the timer in milliseconds; 0 turns automatic sliding off entirely.
     */
    private int switchTime;
    private final int ONE = 1;
    // 最大长度
    private int maxLength;
    //下标
    private int currentPosition = 1;
    /**
     * Set by onPageSelected and cleared once scrolling goes idle, so the silent jump from a copy
     * page to its real page happens once per selection.
     */
    private boolean mIsChanged = false;
    // 广告中的小圆点布局
    private LinearLayout operationView;

    /**
     * Bound to the thread that constructs BannerView, it receives the empty messages posted from
     * the Timer thread and applies currentPosition to the ViewPager on that thread; it does
     * nothing once viewPager is null.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (viewPager != null) {
		viewPager.setCurrentItem(currentPosition);
	    }
	}
    };

    public BannerView(Context context, int switchTime) {
	this.context = context;
	this.switchTime = switchTime;
    }

    /**
     * Rebuilds pages and dots in place: banner and viewpagerimage are cleared and refilled rather
     * than replaced, because the adapter holds these same list objects. A null array is ignored
     * and keeps the old content. An empty array shows zero pages. A single item gets one page with
     * no dots and no timer. viewPager and operationView must already exist from getViewBanner.
     */
    public void setdata(BannerDataEntity[] result) {
	if (result == null)
	    return;
	BannerDataEntity[] bannerdata = result;

	if (banner != null) {
	    banner.clear();
	}
	if (viewpagerimage != null) {
	    viewpagerimage.clear();
	}

	if (operationView != null) {
	    operationView.removeAllViews();
	}

	if (bannerdata.length > 0) {

	    if (bannerdata.length == 1) {
		ImageView ViewPageImage = new ImageView(context);
		RelativeLayout.LayoutParams layoutParamsViewPageImage = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ViewPageImage.setLayoutParams(layoutParamsViewPageImage);
		ViewPageImage.setId(0);
		ViewPageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewpagerimage.add(ViewPageImage);
		banner.add(bannerdata[0]);

		if (viewpagerAdapter == null) {
		    viewpagerAdapter = new ViewPagerAdapter(context,
			    banner, viewpagerimage);
		    viewPager.setAdapter(viewpagerAdapter);
		} else {
		    viewpagerAdapter.notifyDataSetChanged();
		}

		// 不启动广告切换

	    } else {

		// maxLength is the count of real items; for N = 3 the pages become item2, item0, item1,
		// item2, item0, with the real items at positions 1 to 3.
		maxLength = bannerdata.length;
		ImageView ViewPageImage = new ImageView(context);
		RelativeLayout.LayoutParams lpbvpi = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ViewPageImage.setLayoutParams(lpbvpi);
		ViewPageImage.setId(0);
		ViewPageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewpagerimage.add(ViewPageImage);
		banner.add(bannerdata[bannerdata.length - 1]);

		for (int i = 0; i < bannerdata.length; i++) {

		    ViewPageImage = new ImageView(context);
		    ViewPageImage.setLayoutParams(new RelativeLayout.LayoutParams(
			    RelativeLayout.LayoutParams.WRAP_CONTENT,
			    RelativeLayout.LayoutParams.WRAP_CONTENT));
		    // Page ids match adapter positions, and the dots below reuse ids 1..N; initCirculat
		    // searches only inside operationView, so the two sets do not collide.
		    ViewPageImage.setId(i + 1);
		    ViewPageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    viewpagerimage.add(ViewPageImage);

		    // 小圆点
		    ImageView ViewPageImageRound = new ImageView(context);

		    // Only the first dot starts bright, matching position 1; initCirculat later repaints
		    // the dots with its own two colours.
		    if (i == 0) {
			ViewPageImageRound
				.setImageBitmap(getBitmapCircular(0xfff0f0f0));
			ViewPageImageRound.setAlpha(1.0F);
		    } else {
			ViewPageImageRound.setAlpha(0.5F);
			ViewPageImageRound
				.setImageBitmap(getBitmapCircular(0xffbfbfbf));
		    }

		    LinearLayout.LayoutParams layoutParamsViewPageImageRound = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);
		    layoutParamsViewPageImageRound.leftMargin = 13;
		    ViewPageImageRound
			    .setLayoutParams(layoutParamsViewPageImageRound);

		    // Dot ids 1..N equal the adapter positions of the real pages, which is how
		    // initCirculat finds the dot for currentPosition.
		    ViewPageImageRound.setTag(i + 1);
		    ViewPageImageRound.setId(i + 1);
		    operationView.addView(ViewPageImageRound);
		    banner.add(bannerdata[i]);

		}

		ViewPageImage = new ImageView(context);
		lpbvpi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		ViewPageImage.setLayoutParams(lpbvpi);
		ViewPageImage.setId(bannerdata.length);
		ViewPageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewpagerimage.add(ViewPageImage);
		banner.add(bannerdata[0]);

		if (viewpagerAdapter == null) {
		    viewpagerAdapter = new ViewPagerAdapter(context,
			    banner, viewpagerimage);
		    viewPager.setAdapter(viewpagerAdapter);
		} else {
		    viewpagerAdapter.notifyDataSetChanged();
		}
		// Shows the page at currentPosition, which is 1 (the first real item) on the first load;
		// later reloads keep its last value.
		viewPager.setCurrentItem(currentPosition);

		// If a timer is already running, startTask returns at once and the existing one keeps
		// ticking with the same period.
		if (switchTime != 0) {
		    startTask();
		}

	    }

	} else {

	    if (viewpagerAdapter == null) {
		viewpagerAdapter = new ViewPagerAdapter(context, banner,
			viewpagerimage);
		viewPager.setAdapter(viewpagerAdapter);
	    } else {
		viewpagerAdapter.notifyDataSetChanged();
	    }

	}

    }

    /**
     * 
     * @Title: startTask
     * @Description: 启动定时器
     */
    private void startTask() {

	// Timer.schedule waits switchTime ms before the first tick and then repeats at that period;
	// the task runs on the Timer thread and only updates currentPosition before posting to
	// mHandler.
	if (!isTaskRun) {
	    isTaskRun = true;
	    timer = new Timer();
	    timerTask = new TimerTask() {

		@Override
		public void run() {
		    // With maxLength 3, currentPosition goes 1, 2, 3, 4, where 4 is the copy of the first
		    // item; if the listener has not yet wrapped it back to 1, this check does so, giving 2
		    // on that tick.
		    if (currentPosition > maxLength)
			currentPosition = 1;
		    currentPosition += ONE;
		    mHandler.sendEmptyMessage(0);
		}
	    };
	    timer.schedule(timerTask, switchTime, switchTime);
	}

    }

    /**
     * 
     * @Title: stopTask
     * @Description: 销毁定时器
     */
    private void stopTask() {
	// A cancelled Timer cannot be scheduled again, which is why startTask creates a new Timer each
	// time it starts one.
	isTaskRun = false;

	if (timer != null)
	    timer.cancel();
	if (timerTask != null)
	    timerTask.cancel();
    }

    /**
     * 
     * @Title: getViewBanner
     * @Description: 获取轮播
     * @return View 返回类型
     */
    public View getViewBanner() {

	// Banner height is width / 2.4573, truncated; a 1080 px wide screen gives 439 px.
	int width = DeviceTools.getScreenWidth(context);
	int height = (int) (width / 2.4573F);
	RelativeLayout bannerView = new RelativeLayout(context);
	RelativeLayout.LayoutParams lpbannerRelativeLayout = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.WRAP_CONTENT, height);
	lpbannerRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	bannerView.setLayoutParams(lpbannerRelativeLayout);

	// 获取广告view
	bannerView.addView(getBanner());

	// 获取广告上面操作栏view
	bannerView.addView(getOperation());

	// The listener is attached only after both children exist; getOperation in turn must follow
	// getBanner because it reads viewPager.getId().
	getOperationEvent();

	return bannerView;
    }

    /**
     * 
     * @Title: getBanner
     * @Description: 广告页
     */
    private View getBanner() {

	// Each call creates a new ViewPager and stores it in the field that setdata, mHandler and the
	// page listener all use.
	viewPager = new ViewPager(context);
	RelativeLayout.LayoutParams bannerVPLayoutParams = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

	viewPager.setBackgroundColor(Color.WHITE);
	viewPager.setLayoutParams(bannerVPLayoutParams);
	viewPager.setId(ID);

	return viewPager;
    }

    private void getOperationEvent() {

	// Keeps currentPosition within 1..N whichever page is selected, and restarts the timer only
	// after a drag has ended.
	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    
	    private boolean ClickTouch = false;
	    
	    public void onPageScrolled(int arg0, float arg1, int arg2) {

	    }

	    public void onPageSelected(int position) {

		mIsChanged = true;

		// Landing on the trailing copy maps to real position 1 and landing on the leading copy at
		// 0 maps to N; with N = 3, page 4 gives 1 and page 0 gives 3.
		if (position > maxLength) {
		    currentPosition = 1;
		} else if (position < 1) {
		    currentPosition = maxLength;
		} else {
		    currentPosition = position;
		}

		initCirculat(currentPosition);

	    }

	    public void onPageScrollStateChanged(int arg0) {
		// The jump to the real page waits for SCROLL_STATE_IDLE and is not animated, so the swap
		// from a copy to the identical real page is not seen mid-scroll.
		if(arg0==ViewPager.SCROLL_STATE_IDLE&&mIsChanged){
		    mIsChanged =false;
		    viewPager.setCurrentItem(currentPosition,false);
		}
		
		// Dragging stops the timer so it cannot move the page under the finger; ClickTouch records
		// this so that only an idle state following a drag restarts it.
		if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
		    stopTask();
		    ClickTouch = true;
		} else if (arg0 == ViewPager.SCROLL_STATE_IDLE && ClickTouch) {
		    if (switchTime != 0) {
			startTask();
		    }
		    ClickTouch = false;
		}
	    }
	});
    }

    /**
     * 
     * @Title: getOperation
     * @Description: 广告上面操作栏
     * @return View 返回类型
     */
    private View getOperation() {
	operationView = new LinearLayout(context);
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
	lp.addRule(RelativeLayout.ALIGN_BOTTOM, viewPager.getId());
	lp.bottomMargin = 20;
	operationView.setLayoutParams(lp);
	operationView.setOrientation(LinearLayout.HORIZONTAL);

	operationView.setGravity(Gravity.CENTER);
	return operationView;
    }

    private void initCirculat(int index) {
	// 首尾两页是循环用的占位页，不对应圆点
	ImageView r;
	// Runs over 1..banner.size()-2, the N dot ids; with a single item the range is empty.
	for (int i = 1; i < banner.size() - 1; i++) {
	    r = (ImageView) operationView.findViewById(i);

	    if (r == null)
		continue;

	    if (index == i) {
		r.setAlpha(1.0F);
		r.setImageBitmap(getBitmapCircular(Color.parseColor("#FF7DDCC8")));

	    } else {

		r.setAlpha(0.5F);
		r.setImageBitmap(getBitmapCircular(Color.parseColor("#FFEFEFEF")));
	    }

	}

    }
    
    /**
     * 
     * @Title: getBitmapCircular 
     * @Description: 画圆点
     * @param color
     * @return Bitmap    返回类型 
     */
    private Bitmap getBitmapCircular(int color) {
	// A 15x15 bitmap drawn with corner radius 7.5, half its side, so the rounded rectangle is a
	// filled circle.
	Bitmap output = Bitmap
		.createBitmap(15, 15, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(output);
	RectF outerRect = new RectF(0, 0, 15, 15);

	Paint paint;
	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	paint.setColor(color);

	canvas.drawRoundRect(outerRect, 7.5f, 7.5f, paint);

	return output;
    }

    /**
     * 
     * @ClassName: ViewPagerAdapter
     * @Description: viewpager 适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private Context context;
        private List<View> images;
        private List<BannerDataEntity> banner;

	public ViewPagerAdapter(Context context, List<BannerDataEntity> banner,
		List<View> images) {
	    this.context = context;
	    this.images = images;
	    this.banner = banner;
	}

	public int getCount() {
	    // Page count equals the image list size, N+2 for a multi-item banner; banner must hold as
	    // many entries in the same order, since instantiateItem indexes both lists with one
	    // position.
	    return images == null ? 0 : images.size();
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
	    return arg0 == arg1;
	}

	public void destroyItem(ViewGroup container, int position,
		Object object) {
	    // Removes the page object itself, since the list may have been cleared or rebuilt by
	    // setdata or recycle before the pager destroys old pages.
	    ((ViewPager) container).removeView((View) object);
	}

	public Object instantiateItem(ViewGroup container, final int position) {

	    // The same ImageView object is reused whenever this position is instantiated; it is added
	    // at index 0 and returned as the page key, matching the identity check in
	    // isViewFromObject.
	    ImageView imageview = (ImageView) images.get(position);

	    // If loading throws OutOfMemoryError, the page is still added and still gets its click
	    // handler.
	    try {
		ImageManager.load(banner.get(position).getBannerUrl(),
			imageview, R.drawable.banner_empty);
	    } catch (OutOfMemoryError e) {
		// 内存不足时不加载图片
	    }

	    imageview.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    // The entry is looked up by the captured position at click time, so a reload between
		    // binding and clicking reads from the refilled list.
		    AppServerLog
			    .sharedInstance(context)
			    .AppBanner(banner.get(position).getBannerId());
		    // The click is logged with the banner id first, then Goto opens the entry's direct URL
		    // with FLAG_ACTIVITY_REORDER_TO_FRONT.
		    new IntentUtil(context).Goto(banner.get(position)
			    .getDirectUrl(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
		}
	    });

	    ((ViewPager) container).addView(images.get(position), 0);
	    return images.get(position);
	}

	/**
	 * Clears the image list, the same list BannerView keeps as viewpagerimage, then drops both
	 * references.
	 */
	public void recycle() {
	    images.clear();
	    images = null;
	    banner = null;
	}
    }
    
    /**
     * Cancels the timer and releases views and lists; banner and viewpagerimage end up null, so
     * this instance is not to be used again.
     */
    public void recycle(){
	
	context =null;
	
	if(banner!=null){
	    banner.clear();
	}
	banner = null;
		
	operationView =null;
	
	if(viewPager!=null){
	    viewPager = null;
	}
	
	if(timer!=null)
	timer.cancel();
	
	timer = null;
	
	if(timerTask!=null){
	    timerTask.cancel();
	}
	timerTask = null;
	
	if(viewpagerAdapter !=null){
	    viewpagerAdapter.recycle();
	}
	viewpagerAdapter = null;
	
	if(viewpagerimage !=null){
	    viewpagerimage.clear();
	}
	viewpagerimage = null;
    }
}
