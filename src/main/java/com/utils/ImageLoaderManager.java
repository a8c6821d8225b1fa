/*
 * Single shared wrapper around Universal Image Loader. init configures the library's global
 * ImageLoader with caches, timeouts and display options, and stores the Handler that
 * ImageLoadListener posts results to. displayImage should follow init, since it passes
 * displayOptions and relies on the configured global loader. Each displayImage call attaches a new
 * listener bound to this manager. clearDiskCache hands the cache directory path to
 * ToolsUtils.deletePath.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 图片加载单例器
 */
public class ImageLoaderManager {

	private String cachePath = "/mnt/sdcard/imageloader/Cache";
	private ImageLoader imageLoader;
	/**
	 * Package-private so ImageLoadListener can post to it; null until init.
	 */
	Handler handler;
	DisplayImageOptions displayOptions;
	private static ImageLoaderManager instance;
	private File cacheDir = null;
	private Context context;

	private ImageLoaderConfiguration config = null;

	// Singleton
	private ImageLoaderManager() {

	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	public void init(Context c, Handler h) {

		// The library ignores a second init while configured, so on re-init the old loader is
		// destroyed first to let the new configuration apply.
		if (imageLoader != null)
			imageLoader.destroy();

		this.context = c;
		this.handler = h;
		
		
          // Asks the library for an app-specific imageloader/Cache directory; clearDiskCache
          // deletes this path once it is set.
          cacheDir = StorageUtils.getOwnCacheDirectory(c,"imageloader/Cache"); 

		// Three loader threads, a 2 MB memory cache that evicts by usage frequency, LIFO so the
		// newest requests load first, and 5 s connect and 30 s read timeouts.
		config = new ImageLoaderConfiguration.Builder(c)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(20).diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(c, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
				

		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel, so a 100x100 image costs 20,000 bytes in memory;
		// ImageScaleType.NONE keeps the original size.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void displayImage(String sURL, ImageView imageView) {
		ImageLoader.getInstance().displayImage(sURL, imageView,
				 displayOptions, new ImageLoadListener(this));
	}

	/******************************************************************************************************************
	 * Cache
	 * 
	 ******************************************************************************************************************/

	public void clearDiskCache() {
		// The directory init configured; before any init, the default one.
		ToolsUtils.deletePath(cacheDir != null ? cacheDir.getPath() : this.cachePath);
	}
}
