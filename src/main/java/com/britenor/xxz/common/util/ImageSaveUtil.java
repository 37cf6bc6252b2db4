/*
 * Offers a one-item menu that saves the image shown in an ImageView to the device gallery, with a
 * watermark drawn near its lower-right corner. The view's drawable must be a BitmapDrawable;
 * otherwise the cast throws, and the catch reports it as a failed save.
 */
package com.britenor.xxz.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.realize.dialog.MenuDialog;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;

public class ImageSaveUtil {

	/**
	 * 
	 * 图片保存
	 * 
	 */
	public static void saveImage(final Context context, final ImageView imageView) {

		String[] item = new String[1];
		item[0] = "保存图片";
		final MenuDialog dialog = new MenuDialog(context, item);
		dialog.setOnClickButtonListener(new MenuDialog.setOnClickButtonListener() {
			@Override
			public void onClick(View view, int id) {

				switch (id) {
					case 0:// 保存图片
						if (imageView != null) {

							try {

								/**
								 * 添加水印
								 */
								Bitmap image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
								Bitmap mark = BitmapFactory.decodeResource(context.getResources(), R.drawable.shuiyinok);
								android.graphics.Bitmap.Config config = image.getConfig();

								Bitmap outImage = Bitmap.createBitmap(image.getWidth(), image.getHeight(), config);
								Canvas canvas = new Canvas(outImage);
								canvas.drawBitmap(image, new Matrix(), null);
								// Places the mark 20 pixels in from the right and bottom edges:
								// for a 1000x800 image and a 100x50 mark it lands at (880, 730).
								canvas.drawBitmap(mark, image.getWidth() - mark.getWidth() - 20, image.getHeight() - mark.getHeight() - 20, null);
								// insertImage returns null when the insert fails, so both outcomes
								// get a toast.
								String savedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), outImage, "", "");
								if (savedUri != null) {
									ToastTools.showToast(context, "图像保存成功");
								} else {
									ToastTools.showToast(context, "图像保存失败");
								}
							} catch (Exception e) {
								ToastTools.showToast(context, "图像保存失败");
								e.printStackTrace();
							}
						}
						break;
				}
				// Closes the menu for any item id, including when imageView is null and nothing is
				// saved.
				dialog.cancel();
			}
		});
		dialog.show();
	}

}
