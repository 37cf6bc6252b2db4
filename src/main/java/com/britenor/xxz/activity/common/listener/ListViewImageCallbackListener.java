/*
 * Handles image cache callbacks for list rows, acting only when an image load succeeds; the
 * pre-get, not-in-cache and failure callbacks do nothing. On success it finds the row's image view
 * and progress bar, and draws the bitmap only if the row's tag still equals the URL that was
 * loaded.
 */
package com.britenor.xxz.activity.common.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageMemoryCache;
import cn.trinea.android.common.util.ObjectUtils;

import com.britenor.xxz.R;

/**
 * 图片回调接口
 */
public class ListViewImageCallbackListener implements ImageMemoryCache.OnImageCallbackListener {
    @Override
    public void onPreGet(final String imageUrl, final View view) {
    }

    @Override
    public void onGetNotInCache(final String imageUrl, final View view) {
    }

    @Override
    public void onGetSuccess(final String imageUrl, final Bitmap loadedImage, final View view,boolean isInCache) {
        RelativeLayout threadImage;
        ImageView imageview;
        ProgressBar progressBar;
        String imageUrlTag;
        // The view must be a RelativeLayout holding both child ids, or the cast and the lookups
        // below fail.
        if(view!=null){
            threadImage = (RelativeLayout)view;
            imageview = (ImageView)(threadImage.findViewById(R.id.fragment_main_index_content_image_display));
            progressBar = (ProgressBar)(threadImage.findViewById(R.id.fragment_main_index_content_image_progressBar));
            imageUrlTag = (String)(threadImage.getTag());
            // A row can be given a new URL as its tag before an older load finishes, so a
            // mismatched tag leaves the row untouched and its progress bar showing.
            if(ObjectUtils.isEquals(imageUrlTag, imageUrl) ){
                imageview.setImageBitmap(loadedImage);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetFailed(final String imageUrl, final Bitmap loadedImage, final View view, final FailedReason failedReason) {
    }
}
