/*
 * Runnable that resets the shared AppConfig.flagSet to false when run.
 */
package com.utils;

import com.renlania.BaseClass.AppConfig;

final class ClearFlagRunnable implements Runnable {
	 
	@Override
	public void run() {
		AppConfig.flagSet = false;
	}
}
