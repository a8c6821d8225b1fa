/*
 * Static entry point for host apps that deletes the playback progress store file and clears the
 * image loader's disk cache.
 */
package com.widget.Interface;

import com.utils.ImageLoaderManager;
import com.utils.PlaybackProgressStore;

/**
 * 为外部工程提供接口
 * 
 */
public class GKExternalInterface {

	/**
	 * 清空播放回看的缓存
	 */
	public static void cleanCache(){
		// 清空回看 和 文档的缓存
		PlaybackProgressStore.getInstance().deleteFile();
		ImageLoaderManager.getInstance().clearDiskCache();
	}

}
