/*
 * Runs the native audio/video switch event on its own thread. UiHelper.showSwitchAvToast starts
 * it.
 */
package com.utils;

import org.libsdl.app.SDLAdapterJni;

final class SwitchAvThread extends Thread
{
	@Override
	public void run() {
		SDLAdapterJni.startSwitchAVEvent();
	}
}
