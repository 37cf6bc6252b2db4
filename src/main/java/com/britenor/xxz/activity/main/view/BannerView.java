/*
 * Builds an auto-scrolling image banner: a half-screen-high RelativeLayout holding a ViewPager and
 * an overlay row of dot indicators, filled from a POST banner request. The response reaches
 * respondHandler, and setdata builds one ImageView page per item, plus a copy of the last item in
 * front and of the first item behind when there are several, so swiping past either end wraps
 * around. currentPosition is shared by the page listener, the Timer thread and mHandler: the timer
 * advances it, and mHandler moves the pager on the main thread. getViewBanner must be called
 * before anything else, and recycle ends use of the object.
 */
package com.britenor.xxz.activity.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.JumpIntent;
import com.britenor.xxz.activity.common.listener.ImageCallbackListener;
import com.britenor.xxz.entity.main.BannerDataEntity;
import com.britenor.xxz.entity.main.BannerEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView{
	private Context context;
	private HttpRequest<BannerEntity> BannerRequest;
	
	/**
	 * Data item for each adapter position, kept index-aligned with viewpagerimage, so with several
	 * items its size is item count plus two.
	 */
	private List<BannerDataEntity>banner = new ArrayList<BannerDataEntity>();
	
	private RelativeLayout operationView;
	private ViewPager viewPager;
	
	/**
	 * Number of real items; real pages sit at positions 1..maxLength and the two copies at 0 and
	 * maxLength+1. It stays 0 for a single item.
	 */
	private int maxLength;
	/**
	 * Id given to the pager so the dot overlay can align its bottom edge to it.
	 */
	private int ID = 32505857;
	
	private Timer timer;
	private I_TimerTask timerTask;
	private I_BannerViewPagerAdapter viewpagerAdapter;
	/**
	 * Delay and period of auto-scroll in milliseconds; 0 turns auto-scroll off.
	 */
	private int switchTime;
	/**
	 * Keeps startTask from scheduling a second Timer while one is running.
	 */
	private boolean isTaskRun = false;

	private List<View>viewpagerimage = new ArrayList<View>();
	
	public BannerView(Context context,int switchTime)
	{
		this.context = context;
		this.switchTime = switchTime;
	}

	/**
	 * @Title: getViewBanner 
	 * @Description: 广告位整体布局（viewpager及圆点）
	 * @return View 
	 */
	public View getViewBanner()
	{
		// Height is half the screen width, e.g. 1080 px wide gives a 540 px banner.
		int width = SystemDisplay.getScreenWidth(context);
		int height = width / 2;
		RelativeLayout bannerView = new RelativeLayout(context);
		LayoutParams lpbannerRelativeLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		lpbannerRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerView.setLayoutParams(lpbannerRelativeLayout);
		// getBanner must run before getOperation, which reads the pager's id, and before
		// getOperationEvent, which attaches to the pager.
		bannerView.addView(getBanner());//添加数据
		bannerView.addView(getOperation());//操作
		getOperationEvent();//监听事件
		
		return bannerView;
	}
	
	/**
	 * @Title: getBanner 
	 * @Description: 广告位（viewpager）
	 * @return View 
	 */
	private View getBanner()
	{
		viewPager = new ViewPager(context);
		//控件属性
		LayoutParams bannerVPLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewPager.setBackgroundColor(Color.WHITE);
		viewPager.setLayoutParams(bannerVPLayoutParams);
		viewPager.setId(ID);
		// The request is sent as soon as the pager exists; setdata, reached later through a
		// handler message, relies on operationView having been created by then.
		_bannerRequest();
		return viewPager;
	}
	

	//事件
	private void getOperationEvent()
	{
		viewPager.setOnPageChangeListener(new OnPageChangeListener() 
		{
			private boolean ClickTouch= false;
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				// After a swipe onto a copy page has settled, jump without animation to the
				// matching real page, so the wrap is not visible.
				if (arg0 == ViewPager.SCROLL_STATE_IDLE && mIsChanged) 
				{//滚动结束后无动画跳到修正后的位置（首尾副本跳到对应的真实页）
					mIsChanged = false;
					viewPager.setCurrentItem(currentPosition, false);
				}
				//点击切换停止自动
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING)  
				{ //停止定时
					// A user drag stops auto-scroll; ClickTouch remembers this so that the next
					// idle state restarts it.
					stopTask();
					ClickTouch = true;
				}
				else if (arg0 == ViewPager.SCROLL_STATE_IDLE && ClickTouch) 
				{ //开始定时
					if (switchTime != 0) 
					{
						startTask();
					}
					ClickTouch = false;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
			}

			@Override
			public void onPageSelected(int arg0) 
			{
				// Maps copy positions to real ones: with 3 items, position 4 gives 1 and position
				// 0 gives 3. mIsChanged defers the jump until scrolling is idle.
				mIsChanged = true;
				//根据滚动的值是否超过了设定的最大值来选取相对的位置
				if (arg0 > maxLength) 
				{
					currentPosition = 1;
				} 
				else if (arg0 < 1)
				{
					currentPosition = maxLength;
				} 
				else 
				{
					currentPosition = arg0;
				}
				initCirculat(currentPosition);
			}
		});
	}
	
	private View getOperation()
	{
		//控件
		operationView = new RelativeLayout(context);
		//控件属性
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Places the dot row along the pager's bottom, raised 20 px.
		lp.addRule(RelativeLayout.ALIGN_BOTTOM,viewPager.getId() );
		lp.bottomMargin = 20;
		operationView.setLayoutParams(lp);
		//返回控件
		return operationView;
	}

	//初始化圆点
	private void initCirculat(int index) 
	{
		// banner holds n+2 entries, so i runs over the dot ids 1..n and highlights the one equal
		// to index.
		for (int i = 1; i < banner.size() - 1; i++) {
			ImageView r = (ImageView) operationView.findViewById(i);
			if (index == i) 
			{
				r.setImageBitmap(getBitmapCircular(context.getResources().getColor(R.color.round_dout_foucs)));
			} 
			else 
			{
				r.setImageBitmap(getBitmapCircular(context.getResources().getColor(R.color.round_dout_default)));
			}
		}
	}
	
	private Bitmap getBitmapCircular(int color)
	{
		// A corner radius of half the 15 px side turns the rounded rectangle into a filled 15 px
		// circle.
		Bitmap output = Bitmap.createBitmap(15, 15, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF outerRect = new RectF(0, 0, 15, 15);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawRoundRect(outerRect, 15 / 2f, 15 / 2f, paint);
		return output;
	}
	
	private void _bannerRequest()
	{
		BannerRequest = new HttpRequest<BannerEntity>(context,
				"POST", respondHandler, bannerAction, BannerEntity.class);
		BannerRequest.execute(Url.url("http://api.app.example/Api/Banner/lists.html", context));
	} 
		/**
		 * A final String with a literal value is a compile-time constant, which is what lets it
		 * serve as a case label below.
		 */
		private final String bannerAction = "IndexFragment_banner_action";
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// A 200 result carries an Object[] with the parsed entity at [0] and the action tag at
			// [1]; any other code shows a generic error toast.
			if (msg.what == 200) 
			{
				Object[] msgObject = (Object[]) msg.obj;
				if (msgObject[1] != null && msgObject[1] instanceof String) 
				{
					switch ((String) msgObject[1]) 
					{
					case bannerAction:
						if (msgObject[0] != null && msgObject[0] instanceof BannerEntity)
						{
							BannerEntity result = (BannerEntity) msgObject[0];
							// Error code 0 fills the banner, 1 is ignored without a message, and
							// any other code shows the server's message.
							if (result.getErrCode() == 0) 
							{
								setdata(result);
							} 
							else if (result.getErrCode() != 1) 
							{
								Toast.makeText(context, result.getErrMsg(), Toast.LENGTH_LONG).show();
							}
						}
						break;
					default:
						break;
					}
				}
			} 
			else
			{
				Toast.makeText(context, "数据异常，请重试", Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};
	
	private void setdata(BannerEntity result) 
	{
		BannerDataEntity []bannerdata = result.getResult().getData();
		// An empty list leaves the pager with no adapter.
		if (bannerdata.length == 0) 
		{
			return;
		}
		if (bannerdata.length != 1) 
		{
			maxLength = bannerdata.length;
			//默认添加最后一张图片－－头
			ImageView ViewPageImage0 = new ImageView(context);
			LayoutParams layoutParamsViewPageImage0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ViewPageImage0.setLayoutParams(layoutParamsViewPageImage0);
			// Head page: shows the last item so that swiping back from the first real page wraps.
			ViewPageImage0.setId(0);
			ViewPageImage0.setScaleType(ImageView.ScaleType.CENTER_CROP);//图片截取方式
			viewpagerimage.add(ViewPageImage0);
			banner.add(bannerdata[bannerdata.length-1]);
			//展示其他图片及底部圆点
			for (int i = 0; i < bannerdata.length; i++)
			{
				//展示图片
				ImageView ViewPageImage = new ImageView(context);
				LayoutParams layoutParamsViewPageImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ViewPageImage.setLayoutParams(layoutParamsViewPageImage);
				ViewPageImage.setId(i + 1);
				ViewPageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewpagerimage.add(ViewPageImage);
				//展示圆点
				ImageView ViewPageImageRound = new ImageView(context);
				if (i == 0) 
				{
					ViewPageImageRound.setImageBitmap(getBitmapCircular(0xfff0f0f0));
				} 
				else 
				{
					ViewPageImageRound.setImageBitmap(getBitmapCircular(0xffbfbfbf));
				}
				LayoutParams layoutParamsViewPageImageRound = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParamsViewPageImageRound.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParamsViewPageImageRound.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// Dots are right-aligned with margins stepping down by 20 px, e.g. with 3 items
				// they get 60, 40 and 20, so the first dot is leftmost.
				layoutParamsViewPageImageRound.rightMargin = (bannerdata.length- i) * 20;
				ViewPageImageRound.setLayoutParams(layoutParamsViewPageImageRound);
				ViewPageImageRound.setTag(i + 1);
				// Dot ids 1..n match page positions, which initCirculat uses to find them.
				ViewPageImageRound.setId(i + 1);
				operationView.addView(ViewPageImageRound);	
				
				banner.add(bannerdata[i]);
			}
			//默认添加第一张图片－－尾
			ImageView ViewPageImageLast = new ImageView(context);
			LayoutParams layoutParamsViewPageImageLast = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ViewPageImageLast.setLayoutParams(layoutParamsViewPageImageLast);
			// Tail page: shows the first item so that swiping forward from the last real page
			// wraps.
			ViewPageImageLast.setId(bannerdata.length);
			ViewPageImageLast.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewpagerimage.add(ViewPageImageLast);
			banner.add(bannerdata[0]);
			
			viewpagerAdapter = new I_BannerViewPagerAdapter(context, banner,viewpagerimage);//初始化适配器
			
			viewPager.setAdapter(viewpagerAdapter);//传递数据
			// currentPosition starts at 1, so the first real page shows first.
			viewPager.setCurrentItem(currentPosition);
			//开启轮询
			if (switchTime != 0) 
			{
				startTask();
			}
		} 
		else 
		{
			//只有一张图片，不显示圆点
			ImageView ViewPageImage = new ImageView(context);
			// A single item gets one page with no copies, dots or timer.
			LayoutParams layoutParamsViewPageImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ViewPageImage.setLayoutParams(layoutParamsViewPageImage);
			ViewPageImage.setId(0);
			ViewPageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewpagerimage.add(ViewPageImage);
			banner.add(bannerdata[0]);
			viewpagerAdapter = new I_BannerViewPagerAdapter(context, banner,viewpagerimage);//初始化适配器
			viewPager.setAdapter(viewpagerAdapter);
		}
	}
	
	private int currentPosition = 1;
	/**
	 * Set by onPageSelected and cleared once the idle-state jump has been done.
	 */
	private boolean mIsChanged = false;
	//开始定时任务
	private void startTask() 
	{
		if (!isTaskRun) 
		{
			isTaskRun = true;
			// A fresh Timer is made each time because a cancelled Timer cannot schedule new tasks.
			timer = new Timer();
			timerTask = new I_TimerTask();
			timer.schedule(timerTask, switchTime, switchTime);
		}
	}
	
	private void stopTask() 
	{
		// Clearing the flag lets the next startTask create a new Timer.
		isTaskRun = false;
		if (timer != null)
			timer.cancel();
		if (timerTask != null)
			timerTask.cancel();
	}
	
	private final int ONE = 1;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// Runs on the handler's thread; the null check makes ticks that arrive after recycle
			// do nothing.
			if (viewPager != null) 
			{
				viewPager.setCurrentItem(currentPosition);
			}
		};
	};

	//定时器
	private class I_TimerTask extends TimerTask
	{
		@Override
		public void run() 
		{
			// Runs on the Timer thread. With 3 items, 3 becomes 4, the tail copy; onPageSelected
			// then sets 1 and the idle jump lands on page 1. A value above maxLength is reset to 1
			// first, giving 2.
			if (currentPosition > maxLength) 
			{
				currentPosition = 1;
			}
			currentPosition++;
			mHandler.sendEmptyMessage(0);
		}
	}
		
	//viewpage适配器
	private class I_BannerViewPagerAdapter extends PagerAdapter
	{
		private Context context;
		private List<View> images;
		private List<BannerDataEntity>banner ;
		
		public I_BannerViewPagerAdapter(Context context,List<BannerDataEntity>banner,List<View> images) 
		{
			this.context = context;
			this.images = images;
			this.banner = banner;
		}

		@Override
		public int getCount() {
			// The count covers the copy pages too, and is 0 after recycle clears the list.
			return images == null ? 0 : images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			((ViewPager) view).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) 
		{
			final ImageView imageview = (ImageView) images.get(position);
			// The prebuilt ImageView for this position is reused and tagged with its image source
			// string, which is also the key passed to the cache lookup.
			imageview.setTag(banner.get(position).getBannerSrc()+"");
			GlobalCacheInit.CACHE_BANNER.setOnImageCallbackListener(new ImageCallbackListener());
			if (!GlobalCacheInit.CACHE_BANNER.get(banner.get(position).getBannerSrc()+"", imageview)) 
			{
				// When the cache call returns false, a light grey fill is shown in place of the
				// image.
				imageview.setImageDrawable(new ColorDrawable(Color.rgb(241, 241, 241)));
			}
			//set相应的点击事件
			imageview.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					JumpIntent jump = new JumpIntent(context);
					// Clicking opens the item's URL through JumpIntent; copy pages open the same
					// URL as the real page they show.
					jump.Goto(banner.get(position).getBannerUrl());
				}
			});
			((ViewPager) view).addView(images.get(position), 0);
			return images.get(position);
		}
		
		//回收内存
		public void recycle()
		{
			// Clears the list shared with the outer class, so both see it empty.
			images.clear();
			images = null;
			banner = null;
		}
	}
	
	public void recycle()
	{
		// Cancels the timer and the request and drops references; the object cannot be used again
		// afterwards.
		context = null;
		if (banner != null) 
		{
			banner.clear();
		}
		banner = null;
		operationView = null;
		if (viewPager != null) 
		{
			viewPager = null;
		}
		if (timer != null) 
		{
			timer.cancel();
		}
		timer = null;
		if (timerTask != null) 
		{
			timerTask.cancel();
		}
		timerTask = null;
		if (viewpagerAdapter != null) 
		{
			viewpagerAdapter.recycle();
		}
		viewpagerAdapter = null;
		if (BannerRequest != null) 
		{
			BannerRequest.recycle();
		}
		BannerRequest = null;
		if (viewpagerimage != null) 
		{
			viewpagerimage.clear();
		}
		viewpagerimage = null;
		if (respondHandler != null) 
		{
			respondHandler = null;
		}
	}
}
