/*
 * Receives results from the image memory cache and sets a loaded bitmap on its target view. It
 * does so only when the view is an ImageView, the bitmap is not null and the view still waits for
 * that URL. Pre-get, cache-miss and failure events do nothing, and subclasses change the bitmap
 * through convert.
 */
package com.britenor.xxz.activity.common.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageMemoryCache;
import cn.trinea.android.common.util.ObjectUtils;

/**
 * 图片回调接口：把取到的图片设置到 ImageView 上
 * 调用方在 get 之前把图片地址设为 view 的 tag；view 被复用成别的地址时不再设置。
 */
public class ImageCallbackListener implements ImageMemoryCache.OnImageCallbackListener {

	@Override
	public void onPreGet(String imageUrl, View view) {
	}

	@Override
	public void onGetNotInCache(String imageUrl, View view) {
	}

	@Override
	public void onGetSuccess(String imageUrl, Bitmap loadedImage, View view, boolean isInCache) {
		if (view instanceof ImageView && loadedImage != null && isCurrent(imageUrl, view)) {
			((ImageView) view).setImageBitmap(convert(loadedImage));
		}
	}

	@Override
	public void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason) {
	}

	/**
	 * view 当前是否还在等这张图（tag 为空时视为是）
	 */
	protected boolean isCurrent(String imageUrl, View view) {
		// Comparing the tag drops stale results for recycled rows: a row reused for another
		// address carries the new URL as its tag, so a late result for the old URL is not set.
		Object tag = view.getTag();
		return tag == null || ObjectUtils.isEquals(tag, imageUrl);
	}

	/**
	 * 设置前对图片的处理，默认原样返回
	 */
	protected Bitmap convert(Bitmap bitmap) {
		return bitmap;
	}
}
