/*
 * Thread that adds and starts a live media player for one user in the native SDL layer, then
 * refreshes the drawing surface. The player is bound to the activity's teacher video view and
 * handler, and its stream name is "liveV" followed by the uid.
 */
package com.widget;

import com.renlania.BaseClass.AppConfig;
import com.utils.ToolsUtils;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

class KooMainActivity$23 extends Thread {

	final KooMainActivity activity;
	final String index;
	final String uid;
	final String name;
	final int userType;
	final int micStatus;
	final int cameraStatus;

	KooMainActivity$23(KooMainActivity activity,String index,String uid,String name,int userType,int micStatus,int cameraStatus) {
		super();
		this.activity = activity;
		this.index = index;
		this.uid = uid;
		this.name = name;
		this.userType = userType;
		this.micStatus = micStatus;
		this.cameraStatus = cameraStatus;
	
	}
	@Override
	public void run() {
		ToolsUtils.logMessage("statuc:playMedia " + index);
					
		// index is passed on as a string, and the mic and camera status values are forwarded
		// unchanged.
		SDLAdapterJni.AddLiveMediaPlayer(uid,name, userType, micStatus, cameraStatus, index, activity.videoTeacher,"liveV" + uid,
				true,AppConfig.micMode ,0,activity.handler);
		// Playback starts under the same uid that was just registered, so the add must come first.
		SDLAdapterJni.StartPlayMedia(uid);
		// The resize uses the current SDLSurface size, so the native side gets the present
		// dimensions after the new player is added.
		SDLAdapterJni.onNativeResize((int) SDLSurface.mWidth, (int) SDLSurface.mHeight,
				353701890);
		SDLAdapterJni.onNativeSurfaceChanged();
	}

}
