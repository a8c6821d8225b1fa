/*
 * Relays image-loader callbacks to the manager's Handler: completion and failure both post a
 * what-0 Message whose Bundle holds the URL and an empty sPageID, with the bitmap as obj on
 * success and null on failure; start and cancel post nothing.
 */
package com.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Displaying notification
 */
class ImageLoadListener implements ImageLoadingListener {
	/**
	 * The handler is read at each callback, so messages reach whichever Handler the latest init
	 * stored.
	 */
	final ImageLoaderManager manager;
	
	ImageLoadListener(ImageLoaderManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLoadingComplete(String sImageUrl, View view, Bitmap loadedBitmap) {

		Message msg = new Message();
		msg.what = 0;
		msg.obj = loadedBitmap;
		Bundle b = new Bundle();
		b.putString("sUrlPic", sImageUrl);
		b.putString("sPageID", "");
		msg.setData(b);

		manager.handler.sendMessage(msg);
	}

	@Override
	public void onLoadingFailed(String imageUrl, View view, FailReason reason) {
		Message msg = new Message();
		msg.what = 0;
		// Receivers can tell failure only from the null obj, since what and the Bundle keys match
		// the success case.
		msg.obj = null;
		Bundle b = new Bundle();
		b.putString("sUrlPic", imageUrl);
		b.putString("sPageID", "");
		msg.setData(b);

		manager.handler.sendMessage(msg);
	}

	@Override
	public void onLoadingCancelled(String imageUrl, View view) {
	}

	@Override
	public void onLoadingStarted(String imageUrl, View view) {
	}
}
