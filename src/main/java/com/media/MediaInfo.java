package com.media;

/**
 * One stream's setup, filled by SDLAdapterJni.AddLiveMediaPlayer/AddVODMediaPlayer and read when
 * the native player starts it.
 */
public class MediaInfo {
	public int audioLength;
	public int bufferLength;
	public String mediaIndex;
	public VideoPlayer outputView;
	public String streamName;
	public boolean isAddSession;
	public int lineType;
	public int mediaPassSecond;
	public String playUrl;
	public String mediaName;
	public boolean isStarted;
}
