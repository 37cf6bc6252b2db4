/*
 * A full-screen pager over a list of photo URLs passed in the Intent. onCreate checks and clamps
 * the extras before building the pager. PhotoPagerAdapter creates one ImageView per page and
 * removes it when the pager destroys the page, while the page-change listener keeps the "n/total"
 * label in step with the page shown.
 */
package com.britenor.xxz.activity.personal.data;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.listener.ImageCallbackListener;

import java.util.ArrayList;

/**
 * 照片浏览
 * Pages through the photos of a profile. Extras: "photoSrc" (ArrayList of URLs, where "LIST_NULL"
 * marks an empty slot), "position" (the photo to open on) and "total" (shown as "n/total"; the
 * list size when missing). A tap on a photo closes the screen.
 */
public class ImageBrowserActivity extends BaseActivity {

	private ViewPager pager;
	private TextView indexText;

	private ArrayList<String> photoSrc;
	private int position;
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_image_browser);

		photoSrc = getIntent().getStringArrayListExtra("photoSrc");
		if (photoSrc == null || photoSrc.size() == 0) {
			// With nothing to show, the screen closes before any view is looked up.
			finish();
			return;
		}
		position = getIntent().getIntExtra("position", 0);
		// An out-of-range start falls back to the first photo; for example, position 5 with three
		// photos opens photo 0.
		if (position < 0 || position >= photoSrc.size()) {
			position = 0;
		}
		total = getIntent().getIntExtra("total", photoSrc.size());
		// total may differ from the list size. Only zero or a negative value is replaced, so three
		// photos with total 0 show "1/3".
		if (total <= 0) {
			total = photoSrc.size();
		}

		pager = (ViewPager) findViewById(R.id.image_browser_pager);
		indexText = (TextView) findViewById(R.id.image_browser_index);

		pager.setAdapter(new PhotoPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				showIndex(index);
			}
		});
		pager.setCurrentItem(position);
		// The label is written here for the opening page; later pages update it through the
		// listener.
		showIndex(position);
	}

	private void showIndex(int index) {
		indexText.setText((index + 1) + "/" + total);
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoSrc.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int index) {
			ImageView image = new ImageView(ImageBrowserActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String src = photoSrc.get(index);
			// LIST_ADD is treated as an empty slot here too, so a marker never reaches the image
			// cache.
			if (src == null || "".equals(src) || "LIST_NULL".equals(src) || "LIST_ADD".equals(src)) {
				image.setImageResource(R.drawable.no_img);
			} else {
				// The URL is the tag, so the cache callback fills this page once the image arrives.
				image.setTag("" + src);
				GlobalCacheInit.CACHE_CONTENT_ICON.setOnImageCallbackListener(new ImageCallbackListener());
				// On a false result the appnew_null picture stays as a placeholder.
				if (!GlobalCacheInit.CACHE_CONTENT_ICON.get("" + src, image)) {
					image.setImageResource(R.drawable.appnew_null);
				}
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int index, Object object) {
			// The object is the same ImageView that instantiateItem added, so removing it drops
			// the page entirely.
			container.removeView((View) object);
		}
	}
}
