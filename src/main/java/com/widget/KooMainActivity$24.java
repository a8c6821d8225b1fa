/*
 * Thread that starts playback of the stream named by AppConfig.streamName in the native SDL layer
 * and reports readiness to the activity. After starting, it releases sempPlayVod, posts an
 * SDLREADY message that carries the video width and height under keys w and h, and then refreshes
 * the surface size.
 */
package com.widget;

import android.os.Bundle;
import android.os.Message;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.LocalUser;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

class KooMainActivity$24 extends Thread {

	final KooMainActivity activity;
	final LocalUser user;

	KooMainActivity$24(KooMainActivity activity,LocalUser user) {
		super();
		this.activity = activity;
		this.user = user;
	
	}
	@Override
	public void run() {
		SDLAdapterJni.AddLiveMediaPlayer(user.getUid(), user.getUserName(), 
				user.getUserType(), 0, 0, "", activity.videoTeacher,
				AppConfig.streamName,true,AppConfig.micMode, 0,activity.handler);
		SDLAdapterJni.StartPlayMedia(user.getUid());
		// Released only after StartPlayMedia returns, so anything waiting on it goes on once
		// playback has started.
		SDLAdapterJni.sempPlayVod.release();
		Message msg = new Message();
		msg.what = SDLAdapterJni.SDLREADY;
		Bundle b = new Bundle();
		// The size is read after playback starts, so the message carries whatever the native side
		// reports at that point.
		b.putInt("w", SDLAdapterJni.videoWidth);
		b.putInt("h", SDLAdapterJni.videoHeight);
		msg.setData(b);
		activity.handler.sendMessage(msg);
		SDLAdapterJni.onNativeResize((int) SDLSurface.mWidth, (int) SDLSurface.mHeight,
				353701890);
		SDLAdapterJni.onNativeSurfaceChanged();
	}

}
