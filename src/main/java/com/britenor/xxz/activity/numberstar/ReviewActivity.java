/*
 * Previews a just-captured photo or video at full screen width. The layout is built in code as a
 * centered container that holds a square video view under a square image view, each as wide as the
 * screen. initView must run first because initEvent and initData use both views. initData then
 * reads the capture type from the intent and either shows the decoded image file or hides the
 * image and plays the video. Tapping either view closes the screen.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britenor.framework.core.view.CoreVideoView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.tools.DeviceTools;

@SuppressLint({"NewApi", "HandlerLeak"})
@SuppressWarnings("deprecation")
public class ReviewActivity extends BritenorActivity {
	private ImageView           img_review;
	private CoreVideoView       video_view;
	private RelativeLayout      view;

	private String OutCameraType;	//录制类型	
	private String imagePath;//图片路径
	private String videoPath;//视频路径

	private int    screenWidth  ;//屏幕宽度

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		initData();		
	}
	@Override
	public void initView() {
		context = this;
		screenWidth = DeviceTools.getScreenWidth(this);
		view = new RelativeLayout(context);
		view.setLayoutParams(new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);


		// Releases any earlier player before a new view replaces it, in case initView runs again.
		if (video_view != null) {
			video_view.release();
			video_view = null;
		}
		video_view = new CoreVideoView(context);
		video_view.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
		view.addView(video_view,0);

		img_review = new ImageView(context);
		img_review.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
		img_review.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Index 1 draws above the video at index 0, so the image must be GONE for the video to be
		// seen.
		view.addView(img_review,1);

		setContentView(view);
	}

	@Override
	public void initData() {        
		OutCameraType = getIntent().getStringExtra("OutCameraType");

		// Only the exact value "Camera" selects the photo branch, and every other value is treated
		// as a video. The extra must be present, or equals throws NullPointerException.
		if (OutCameraType.equals("Camera")) {
			imagePath  = getIntent().getStringExtra("OutImagePath");
			videoPath  = "";
			img_review.setVisibility(View.VISIBLE);
			img_review.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));
		}else {
			imagePath  = getIntent().getStringExtra("OutVideoImagePath");
			videoPath  = getIntent().getStringExtra("OutVideoPath");
			img_review.setVisibility(View.GONE);
			video_view.setVideoPath(videoPath);
			// Playback starts only once the player reports that it is prepared.
			video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		}
	}

	@Override public void initEvent() {
		video_view.setOnClickListener(onClickListener);
		img_review.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
			finish();
		}
	};

	@Override
	public void uninit() {
		
	}
}
