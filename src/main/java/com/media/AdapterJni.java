package com.media;

import android.os.Handler;

import com.renlania.BaseClass.LocalUser;
import com.widget.KooData;

import org.libsdl.app.SDLAdapterJni;

/**
 * The rooms' handle on the media engine. Streams are played through the natives in SDLAdapterJni;
 * the local user's microphone, camera and sending are the engine's own natives below. The user's
 * own stream ("liveV" + uid) is sent, never played.
 */
public class AdapterJni {
	public boolean isActive;
	public boolean fullScreenMode;
	public int sendStatus;
	private VideoPlayer videoPlayer;

	/**
	 * Sets up a live stream (arguments as SDLAdapterJni.AddLiveMediaPlayer, the view being the one
	 * given to setVideoPlayer) and starts playing it. On success the main handler gets SDLREADY.
	 */
	public boolean startStream(String videoName, String audioName, int audioBuff, int audioLength,
			int bufferLength, String userID, Handler handler, String streamName, boolean isAddSession,
			int lineType) {
		LocalUser self = KooData.getInstance().getService() != null ? KooData.getInstance().getService().GetLocalUser() : null;
		if (self != null && streamName.equals("liveV" + self.getUid())) {
			// The user's own stream: audio on (audioLength 1) or off, sent by the engine
			if (audioLength == 1) {
				startAudio(videoName);
				sendStatus = 1;
			} else {
				stopAudio(videoName);
			}
			return true;
		}
		SDLAdapterJni.AddLiveMediaPlayer(videoName, audioName, audioBuff, audioLength, bufferLength,
				userID, videoPlayer, streamName, isAddSession, lineType, 0, handler);
		return SDLAdapterJni.StartPlayMedia(streamName);
	}

	public void stop() {
		SDLAdapterJni.StopVodMedia("");
	}

	public void setVideoPlayer(VideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	public native void removeUser(String uid);

	public native void startAudio(String uid);

	public native void startVideo(String uid);

	public native void stopAudio(String uid);

	public native void stopVideo(String uid);

	public native void useDevices(String micId, int micType, String cameraId, int index);

	public native void setSendData(int micIsOpen, int micMode, int index, int flag);
}
