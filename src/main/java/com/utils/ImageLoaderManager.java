package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

/**
 * 图片加载单例器
 */
public class ImageLoaderManager {

	private String cachePath = "/mnt/sdcard/imageloader/Cache";
	private ImageLoader imageLoader;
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
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	public void init(Context c, Handler h) {

		// This runs only on repeat calls, when a loader from an earlier init already exists.
		if (imageLoader != null)
			imageLoader.c();

		this.context = c;
		this.handler = h;
		
		
          cacheDir = com.nostra13.universalimageloader.b.h.b(c,"imageloader/Cache"); 

		// Memory limit is 2 MB and disk limit 50 MB (50 * 1024 * 1024). LIFO loads the newest
		// requests first. Downloads use a 5 s connect timeout and a 30 s read timeout.
		config = new com.nostra13.universalimageloader.core.j(c)
				.a(3)
				.b(3)
				.a().a(new com.nostra13.universalimageloader.a.b.a.c(2 * 1024 * 1024))
				.c(2 * 1024 * 1024).d(50 * 1024 * 1024)
				.a(QueueProcessingType.LIFO)
				.f(20).a(new com.nostra13.universalimageloader.a.a.a.b(cacheDir))
				.a(DisplayImageOptions.t())
				.a(new BaseImageDownloader(c, 5 * 1000, 30 * 1000))
				.b().c();
				

		ImageLoader.a().init(config);
		imageLoader = ImageLoader.a();
		displayOptions = new com.nostra13.universalimageloader.core.f()
		.a(true).b(true).a(ImageScaleType.NONE).a(Bitmap.Config.RGB_565).a();
	}

	/**
	 * init must run first, because it sets displayOptions and the handler that the listener
	 * reports to.
	 */
	public void displayImage(String sURL, ImageView imageView) {
		ImageLoader.a().displayImage(sURL, imageView,
				 displayOptions, new ImageLoadListener(this));
	}

	/******************************************************************************************************************
	 * Cache
	 * 
	 ******************************************************************************************************************/

	public void clearDiskCache() {
		ToolsUtils.deletePath(this.cachePath);
	}
}
