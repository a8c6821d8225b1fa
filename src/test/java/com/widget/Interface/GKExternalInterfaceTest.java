/*
 * Checks that GKExternalInterface.cleanCache removes both a file in the image loader's own cache
 * directory and a saved playback position.
 */
package com.widget.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.utils.ImageLoaderManager;
import com.utils.PlaybackProgressStore;
import com.widget.SdkTestRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(SdkTestRunner.class)
public class GKExternalInterfaceTest {

	@Test
	public void cleanCacheDropsSavedPositionsAndTheConfiguredImageCache() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The loader is initialised first so its cache directory is set up; the file is created
		// there unless it already exists, and a position of 120 is stored for class1.
		ImageLoaderManager.getInstance().init(context, new Handler(Looper.getMainLooper()));
		File cachedPage = new File(StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache"), "page1");
		assertTrue(cachedPage.exists() || cachedPage.createNewFile());
		PlaybackProgressStore.getInstance().putProgress("class1", 120);

		GKExternalInterface.cleanCache();

		assertFalse(cachedPage.exists());
		assertEquals(0, PlaybackProgressStore.getInstance().getProgress("class1"));
	}
}
