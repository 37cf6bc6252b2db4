/*
 * Views one image whose source arrives in the "imageSrc" intent extra. onStart finds the view,
 * loads the image through ImageManager and installs the listeners. A tap closes the viewer, and a
 * long press offers a one-item menu that saves the displayed bitmap to the device gallery.
 */
package com.britenor.framework.realize.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.realize.dialog.MenuDialog;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.ToastTools;
import com.seltario.frame.R;

public class ImageBrowserActivity extends BritenorActivity {

	private String imageSrc = "";
	private ImageView image_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_britenor_frame_realize_activity_imagebrowser);
		imageSrc = getIntent().getStringExtra("imageSrc");
		// A missing or empty source ends the activity here. Finishing inside onCreate makes the
		// system skip onStart, so initData never runs without a source.
		if(imageSrc == null || imageSrc.equals("")){
			this.finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible again. The view lookup, the image
		// load and the listener setup therefore repeat on every return, and the new listeners
		// replace the old ones.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		//@note 图片背景
		image_content = (ImageView)findViewById(R.id.image_content);
	}

	@Override
	public void initData() {
		ImageManager.load(imageSrc, image_content);
	}

	@Override
	public void initEvent() {
		image_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageBrowserActivity.this.finish();
			}
		});
		image_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				String[] items = {"保存头像"};
				final MenuDialog dialog = new MenuDialog(ImageBrowserActivity.this,items);
				dialog.setOnClickButtonListener(new MenuDialog.setOnClickButtonListener() {
					@Override
					public void onClick(View v, int index) {
						// Index 0 is the only menu item, the save entry; any other index just
						// closes the dialog.
						if(index == 0){
							// The bitmap is still shown by image_content, so it must not be recycled here
							Bitmap image = ((BitmapDrawable)image_content.getDrawable()).getBitmap();
							// insertImage returns the new content URI as a string, or null when
							// the media store rejects the write, and that result picks the toast
							// below.
							String savedUri = MediaStore.Images.Media.insertImage(ImageBrowserActivity.this.getContentResolver(), image, "", "");
							if(savedUri != null){
								ToastTools.showToast(ImageBrowserActivity.this,"图像保存成功");
							}else{
								ToastTools.showToast(ImageBrowserActivity.this,"图像保存失败");
							}
						}
						dialog.cancel();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so the click listener does not fire.
				return true;
			}
		});
	}

	@Override
	public void uninit() {
		
	}

}
