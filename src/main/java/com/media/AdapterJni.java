package com.media;

import android.os.Handler;

import org.libsdl.app.SDLAdapterJni;

/**
 * The rooms' handle on the media player. Plain Java: it drives the natives in SDLAdapterJni.
 * The native player only plays streams, so the local-user calls (audio, video, devices, sending)
 * have nothing to drive and do nothing.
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

	public void removeUser(String uid) {
	}

	public void startAudio(String uid) {
	}

	public void startVideo(String uid) {
	}

	public void stopAudio(String uid) {
	}

	public void stopVideo(String uid) {
	}

	public void useDevices(String micId, int micType, String cameraId, int index) {
	}

	public void setSendData(int micIsOpen, int micMode, int index, int flag) {
	}
}
