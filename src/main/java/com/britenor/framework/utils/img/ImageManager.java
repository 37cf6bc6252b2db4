/*
 * Wraps Universal Image Loader in static helpers. init builds the global loader configuration,
 * which pairs an LRU memory cache with a disk cache under the app cache directory. Each public
 * load overload writes placeholder settings into one shared options builder, builds options from
 * it, and passes the request to a private load that calls displayImage. init must run before any
 * load so the ImageLoader singleton has a configuration.
 */
package com.britenor.framework.utils.img;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.seltario.frame.R;

import java.io.File;

public class ImageManager {
	/**
	 * Created lazily by getMemoryCache and kept for the life of the process, so init and any other
	 * caller share this one cache.
	 */
	private static MemoryCache MEMORY_CACHE;

	public static MemoryCache getMemoryCache() {
		if (MEMORY_CACHE == null) {
			// One eighth of the maximum heap, in bytes. A 256 MB heap gives 268435456 / 8 =
			// 33554432 bytes, which is 32 MB.
			int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			MEMORY_CACHE = new LruMemoryCache(memoryCacheSize);
		}

		return MEMORY_CACHE;
	}
	public static void init(Context context) {
		String sdpath = context.getCacheDir().getPath()
				+ "/BritenorMedia/imageloader/Cache";
		File cacheDir = new File(sdpath);
		// LIFO processing serves the most recently requested image first. Files on disk are named
		// by the MD5 hash of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(getMemoryCache()).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(new UnlimitedDiskCache(cacheDir)).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Shared and mutable: each load overload overwrites its placeholders through BuilderInit and
	 * then calls build, so the built options carry whatever was set just before build.
	 */
	private static final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();

	/**
	 * One resource id serves as the loading image, the empty-URI image and the failure image, and
	 * both memory and disk caching are switched on.
	 */
	private static void BuilderInit(int res) {
		options.showImageOnLoading(res);
		options.showImageForEmptyUri(res);
		options.showImageOnFail(res);
		options.cacheInMemory(true);
		options.cacheOnDisc(true);
	}

	public static void load(String url, ImageView view) {
		ImageManager.BuilderInit(R.drawable.empty);
		ImageManager.load(url, view, ImageManager.options.build(), null, null);
	}
	/**
	 * Wraps the resource id in the drawable scheme for the loader. It skips BuilderInit, so it
	 * reuses whatever placeholder and cache settings the shared builder last received, or the
	 * builder's defaults if no other load has run.
	 */
	public static void loadDrawable(int drawable, ImageView view) {
		String imageUrl = ImageDownloader.Scheme.DRAWABLE.wrap(drawable+"");
		ImageManager.load(imageUrl, view, ImageManager.options.build(), null, null);
	}
	public static void load(String url, ImageView view,
			ImageLoadingProgressListener listener) {
		ImageManager.BuilderInit(R.drawable.empty);
		ImageManager.load(url, view, ImageManager.options.build(), null,
				listener);
	}

	public static void load(String url, ImageView view,
			ImageLoadingListener listener) {
		ImageManager.BuilderInit(R.drawable.empty);
		ImageManager.load(url, view, ImageManager.options.build(), listener,
				null);
	}

	public static void load(String url, ImageView view, int res,
			ImageLoadingListener listener) {
		ImageManager.BuilderInit(res);
		ImageManager.load(url, view, ImageManager.options.build(), listener,
				null);
	}

	public static void load(String url, ImageView view, int res) {
		ImageManager.BuilderInit(res);
		ImageManager.load(url, view, ImageManager.options.build(), null, null);
	}

	public static void load(String url, ImageView view, int res,
			ImageLoadingProgressListener listener) {
		ImageManager.BuilderInit(res);
		ImageManager.load(url, view, ImageManager.options.build(), null,
				listener);
	}

	/**
	 * Makes no retry. Each catch block only logs and then empties the memory and disk caches, so
	 * the next request for any image has to fetch it again.
	 */
	private static void load(String url, ImageView view,
			DisplayImageOptions options, ImageLoadingListener listener,
			ImageLoadingProgressListener progress) {
		try {
			ImageLoader.getInstance().displayImage(url, view, options, listener,
					progress);
		} catch (Exception e) {
			e.printStackTrace();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
	}
}
