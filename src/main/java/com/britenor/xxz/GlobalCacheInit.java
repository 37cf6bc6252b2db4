/*
 * The three shared caches are built as static fields, each with a compress listener: the icon
 * cache gets CompressCalcListener, the content and banner caches get CompressOtherListener. Set
 * only attaches folders afterwards, so callers may use the caches before it runs or without it.
 */
package com.britenor.xxz;

import cn.trinea.android.common.service.impl.ImageCache;

import com.britenor.xxz.activity.common.listener.CompressCalcListener;
import com.britenor.xxz.activity.common.listener.CompressOtherListener;

/**
 * 旧版图片缓存（内存 + 文件）
 * CACHE_ICON：头像、等级图标等小图；CACHE_CONTENT_ICON：帖子内容图片；CACHE_BANNER：首页轮播图。
 * 调用方先 setOnImageCallbackListener，再 get(url, view)：已缓存时 get 返回 true，
 * 图片通过监听器的 onGetSuccess 交给 view。
 * 三个缓存在类加载时就建好（只用内存），所以不经过 StartupActivity 启动时也不为 null；
 * Set(dir) 再给它们指定文件缓存目录。
 */
public class GlobalCacheInit {

	/** 头像缓存 */
	public static ImageCache CACHE_ICON = newCache(new CompressCalcListener());
	/** 内容图片缓存 */
	public static ImageCache CACHE_CONTENT_ICON = newCache(new CompressOtherListener());
	/** 轮播图缓存 */
	public static ImageCache CACHE_BANNER = newCache(new CompressOtherListener());

	private static ImageCache newCache(ImageCache.CompressListener compressListener) {
		ImageCache cache = new ImageCache();
		cache.setCompressListener(compressListener);
		return cache;
	}

	/**
	 * 设置图片文件缓存目录，每个缓存用一个子目录
	 * @param cacheDir 例如 getCacheDir()+"/BritenorHttpImageCache"
	 */
	public static void Set(String cacheDir) {
		// A null directory leaves the three caches as they are.
		if (cacheDir == null) {
			return;
		}
		// Adding the missing separator makes "/data/cache" and "/data/cache/" both give
		// ".../icon", ".../content" and ".../banner".
		if (!cacheDir.endsWith("/")) {
			cacheDir = cacheDir + "/";
		}
		CACHE_ICON.setCacheFolder(cacheDir + "icon");
		CACHE_CONTENT_ICON.setCacheFolder(cacheDir + "content");
		CACHE_BANNER.setCacheFolder(cacheDir + "banner");
	}
}
