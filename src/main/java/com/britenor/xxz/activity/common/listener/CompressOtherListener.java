/*
 * Gives a compress size of 1 for every image path, whatever path is passed in.
 */
package com.britenor.xxz.activity.common.listener;

import cn.trinea.android.common.service.impl.ImageCache;

/**
 * 返回图片压缩尺寸，固定为1
 */
public class CompressOtherListener implements ImageCache.CompressListener {
    @Override
    public int getCompressSize(String imagePath) {
        return 1;
    }
}
