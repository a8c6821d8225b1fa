/*
 * Java side of a native SDL-based media player. AddLiveMediaPlayer or AddVODMediaPlayer fills one
 * shared MediaInfo and builds its play URL from the session's selected stream source.
 * StartPlayMedia (live) or StartPlayVodMedia (on demand) passes that URL to native code, and on
 * failure switchMG moves to the next stream and retries. Results reach the UI as Message objects
 * on the shared main handler. Static methods for audio, surface and input forward to SDLAudio, the
 * surface or native calls. An Add method must run before either start method, since both
 * dereference userMedia, and initSDMMain needs mSurface to be set.
 */
package org.libsdl.app;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.LinearLayout;

import com.lanmelia.server.SessionManager;
import com.lanmelia.server.StreamSource;
import com.media.VideoPlayer;
import com.media.MediaInfo;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;
import com.utils.ToolsUtils;
import com.utils.ServerListParser;
import com.widget.KooData;
import com.widget.res.StringIds;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

public class SDLAdapterJni {

	/**
	 * Source of the native surface and the accelerometer switch; initSDMMain, handlePause and
	 * handleResume dereference it, so it must be set before they run.
	 */
	public static SDLSurface mSurface;
	// Thread that runs nativeInit()
	public static Thread mSDLThread;
	public static LinearLayout relativeLayout;
	/**
	 * The what code of the message sent to the main handler after a live stream starts; its bundle
	 * carries the video size under "w" and "h".
	 */
	public static final int SDLREADY = 1118210;
	
	/**
	 * Handler from the most recent Add call; both Add methods overwrite it.
	 */
	public static Handler mHandler;
	
	
 
	/**
	 * 媒体类型，1.vod，0.live
	 */
	public static int mediaType = 0;

	public static boolean isPlaying = false;
	
	/**
	 * One MediaInfo shared by live and on-demand playback, null until the first Add call creates
	 * it. Later Add calls overwrite its fields one by one, replacing the earlier stream's
	 * settings.
	 */
	private static MediaInfo userMedia = null;
	
	static {
		// Loaded during class initialization, before any native method of this class can be
		// called; sdl is loaded before vod.
		System.loadLibrary("sdl");
		System.loadLibrary("vod");
	}
	/**
	 * Size read back after the last successful nativeStartMedia; a failed start leaves both values
	 * unchanged.
	 */
	public static int videoWidth;
	public static int videoHeight;

 
	
	public static final Semaphore sempPlayVod = new Semaphore(1);
 


	
	
	
	
	/**
	 * 添加多媒体信息，包括视频与音频
	 */
	 public static boolean AddLiveMediaPlayer(String videoName, String audioName,
			 int audioBuff,int audioLength , int bufferLength, String userID,
			 VideoPlayer ouputView, String streamName, boolean isAddSession,
			 int lineType, int mediaPassSecond,final Handler handler) {
		// Marks live mode, which makes switchMG take its live retry path.
		mediaType = 0;
		mHandler = handler;
		if(streamName == null){
			streamName = "liveV";
		}
		if(userMedia == null)
		{
			userMedia = new MediaInfo();
		}
		userMedia.audioLength = audioLength;
		userMedia.bufferLength = bufferLength;
		userMedia.mediaIndex = userID;
		userMedia.outputView = ouputView;
		userMedia.streamName = streamName;
		userMedia.isAddSession = isAddSession;
		userMedia.lineType = lineType;
		userMedia.mediaPassSecond = mediaPassSecond;
		
		// Host and port come from whichever stream source the session has selected right now, and
		// switchMG later advances it and rebuilds the URL the same way. getSelected must return a
		// source here, since it is dereferenced.
		StreamSource streamSource = SessionManager.getInstance().getSelected();
		String strRtmpAddr = streamSource.getHost();
		int rtmpPort = streamSource.getPortNumber();

		// Live URLs use buildRtmpUrl with the audio-only parameter, while the on-demand path uses
		// buildPlayUrl with mediaPassSecond.
		userMedia.playUrl = ToolsUtils.buildRtmpUrl(
				strRtmpAddr, rtmpPort, userMedia.mediaName,
				userMedia.mediaIndex, streamName,
				 ToolsUtils.getAudioOnlyParam());
	
		return true;
	}
	 public static boolean AddVODMediaPlayer(String videoName, String audioName,
			 int audioBuff,int audioLength , int bufferLength, String userID,
			 VideoPlayer ouputView, String streamName,boolean isAddSession, int lineType,
			 int mediaPassSecond,final Handler handler){
		 	mHandler = handler;
			// mediaType 1 makes switchMG take the on-demand branch.
			mediaType = 1;
			if(streamName == null){
				streamName = "liveV";
			}
			if(userMedia == null)
			{
				userMedia = new MediaInfo();
			}
			userMedia.audioLength = audioLength;
			userMedia.bufferLength = bufferLength;
			userMedia.mediaIndex = userID;
			userMedia.outputView = ouputView;
			userMedia.streamName = streamName;
			userMedia.isAddSession = isAddSession;
			userMedia.lineType = lineType;
			userMedia.mediaPassSecond = mediaPassSecond;
			
			// When loadMode is 2 (a local recording), the URL does not use the session's stream source.
			if(PlayBackInvokeMap.loadMode == 2)
			{
				userMedia.playUrl = ServerListParser.buildPlayUrl(
						"", 100, userMedia.mediaName,
						userMedia.mediaIndex, streamName,
						mediaPassSecond);
			}else{
		
				StreamSource streamSource = SessionManager.getInstance().getSelected();
				String strRtmpAddr = streamSource.getHost();
				int rtmpPort = streamSource.getPortNumber();
				userMedia.playUrl = ServerListParser.buildPlayUrl(
						strRtmpAddr, rtmpPort, userMedia.mediaName,
						userMedia.mediaIndex, streamName,
						mediaPassSecond);
			}
		
			
			return true;
	 }

/**
 * 播放直播流媒体
 */

	public static synchronized boolean StartPlayMedia(String streamUrl) {
		System.out.println("BaseClassParams.mediaIndex"+AppConfig.mediaIndex+" userMedia.mediaIndex"+userMedia.mediaIndex);
		 
		boolean isPlaySuccess = true; 
	
		
		// Both objects are passed to nativeStartMedia, and their values after the call become
		// videoWidth, videoHeight and the SDLREADY bundle.
		Integer outWidth = new Integer(0);
		Integer outHeight = new Integer(0);
		// Status 1 is set before the native call and status 2 after a success; setPlayStatus is
		// not called again on failure.
		ToolsUtils.setPlayStatus(1);
		long startPlayTime = System.currentTimeMillis();
		// nativeStartMedia returns 0 on success, and any other value leads to the line-switch
		// branch. The start offset is userMedia.mediaPassSecond.
		if (0 == nativeStartMedia(userMedia.playUrl, userMedia.mediaPassSecond, outWidth, outHeight)) {
			// 播放开始 
			ToolsUtils.setPlayStatus(2);
			userMedia.isStarted = true;
			videoWidth = (int) outWidth;
			videoHeight = (int) outHeight;
			
			long endPlayTime = System.currentTimeMillis();
			// Start latency in milliseconds, capped at 6000: a start taking 7500 ms stores 6000,
			// and one taking 2300 ms stores 2300.
			AppConfig.delayInvoke = (int) (endPlayTime-startPlayTime);
			if(AppConfig.delayInvoke>6000)
			{
				AppConfig.delayInvoke = 6000;
			}
			System.out.println("BaseClassParams.delayInvoke:"+AppConfig.delayInvoke);
			LogUtils.log(LogType.notice, LogUtils.avTag, "Adapter [StartPlayMedia] play media success" + userMedia.playUrl);
			
			Message msg = new Message();
			msg.what = SDLREADY;
			Bundle data = new Bundle();
			data.putInt("w", outWidth);
			data.putInt("h", outHeight);
			msg.setData(data);
			// The message is dropped when no main handler is registered.
			if(null != KooData.getInstance().getHanderMain()) {
				KooData.getInstance().getHanderMain().sendMessage(msg);
			}

		} else {
			// 换线逻辑
			if(AppConfig.liveSwitchEnabled)
			{
				System.out.println("error:"+AppConfig.switchCount);
				// switchLineState 0 allows automatic retries. Any other value sends message 8
				// (switchlineerror) without retrying and leaves switchCount unchanged.
				if (0 == AppConfig.switchLineState){
					// Gives up when more than one switch has already been tried, or when the media
					// index is a large code. From switchCount 0 with a stream that keeps failing,
					// the first failure switches (count 1), the second switches (count 2), and the
					// third sends message 7 and resets the count to 0: three attempts in all.
					if (AppConfig.switchCount > 1 || ToolsUtils.isLargeCode(AppConfig.mediaIndex))
					{
						AppConfig.playStatus = 3;

						Message msg = new Message();
						msg.what = 7;
						Bundle b = new Bundle();
						b.putInt("StringId", StringIds.mediaconnecterror);
						msg.setData(b);
						if(null != KooData.getInstance().getHanderMain()) {
							KooData.getInstance().getHanderMain().sendMessage(msg);
						}

						AppConfig.switchCount = 0;
					}
					else
					{
						// switchMG calls StartPlayMedia again on this same thread; the class lock
						// is re-entrant, so the nested call runs inside this one.
						switchMG();
					}
				}
				else{
					AppConfig.playStatus = 3;
					
					Message msg = new Message();
					msg.what = 8;
					Bundle b = new Bundle();
					b.putInt("StringId", StringIds.switchlineerror);
					msg.setData(b);
					if(null != KooData.getInstance().getHanderMain()) {
						KooData.getInstance().getHanderMain().sendMessage(msg);
					}

				}
				// Stays false even when the nested retry succeeded; that success shows only
				// through the play status and the SDLREADY message.
				isPlaySuccess = false;
			}
			else
			{
				isPlaySuccess = false;
			}
		}	
		
		return isPlaySuccess;
	}
	/**
	 * 播放点播流媒体
	 */
	public static synchronized boolean StartPlayVodMedia(String videoUrl) {
		// Needs a prior Add call, since userMedia is dereferenced. A null or empty playUrl returns
		// false without touching the play status.
		if(null==userMedia.playUrl||userMedia.playUrl.isEmpty()){
			Log.i("java_ffmpeg", "Start video failed, sVideoUrl is empty!");
			return false;
		}
		boolean isPlaySuccess = true; 

		Integer outWidth = new Integer(0);
		Integer outHeight = new Integer(0);
		ToolsUtils.setPlayStatus(1);
		// Unlike the live path, a success here sends no SDLREADY message and records no start
		// latency.
		if (0 == nativeStartMedia(userMedia.playUrl, userMedia.mediaPassSecond, outWidth, outHeight)) {
			// 播放开始 
			ToolsUtils.setPlayStatus(2);
			// A zero width or height is only logged; playback still counts as started.
			if(outWidth==0||outHeight==0){
				System.out.println("w h is 0");
			}
			Log.v("AVTag", outWidth+"  "+ outHeight+" time:"+userMedia.mediaPassSecond);
			userMedia.isStarted = true;
			System.out.println(outWidth+":"+ outHeight);
			videoWidth = (int) outWidth;
			videoHeight = (int) outHeight;
			
			LogUtils.log(LogType.notice, LogUtils.avTag, "Adapter [StartPlayMedia] play media success" + userMedia.playUrl);
			

		} else {
			Log.v("AVTag", "nativeStartMedia error");
			// 换线逻辑
			if(AppConfig.vodSwitchEnabled)
			{
				// The on-demand limit is 20. From switchCount 0, a stream that keeps failing is
				// tried 22 times (the first attempt plus switches at counts 1 through 21) before
				// message 7 is sent and the count is reset.
				if (AppConfig.switchCount > 20){
					AppConfig.playStatus = 3;
					
					Message msg = new Message();
					msg.what = 7;
					Bundle b = new Bundle();
					b.putInt("StringId", StringIds.mediaconnecterror);
					msg.setData(b);
					if(null != KooData.getInstance().getHanderMain()) {
						KooData.getInstance().getHanderMain().sendMessage(msg);
					}

					AppConfig.switchCount = 0;
				}
				else
				{
					// Recurses as in the live path, adding one stack frame per switch.
					switchMG();
				}
				isPlaySuccess = false;
			}
			else
			{
				isPlaySuccess = false;
			}
			
		}	

		return isPlaySuccess;
	}
	public static synchronized void StopVodMedia(String userId) {
		// Status 4 is set even when no SDL thread exists and nothing gets stopped.
		ToolsUtils.setPlayStatus(4);
		System.out.println("StopVodMedia");
		if (null != mSDLThread) {

			// nativeStopMedia runs on a new thread, so this synchronized method returns without
			// waiting for the native stop.
			new Thread() {
				@Override
				public void run() {
					nativeStopMedia();
				}
			}.start();

		}
	}
	/**
	 * Rotates the session through at most serverCount() streams and stops at the first URL that
	 * contains a keyword. An empty URL ends the search with false. The session is left on
	 * whichever stream was current when the loop stopped.
	 */
	public static boolean switchToCanAudioUrl()
	{
		int count = SessionManager.getInstance().serverCount();
		for(int i = 0; i < count; i++)
		{
			// The session advances before the check, so the source selected on entry is not the
			// first one examined.
			SessionManager.getInstance().nextServer();
			StreamSource streamSource = SessionManager.getInstance().getSelected();
			String strRtmpAddr = streamSource.getHost();
			if(ToolsUtils.isEmptyString(strRtmpAddr))
			{
				return false;
			}
			else
			{
				if(ToolsUtils.containsAnyKeyword(strRtmpAddr))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	public static void switchMG()
	{
		// On-demand retries always switch. Live retries switch only while media is playing and the
		// global media index still equals userMedia's; otherwise nothing happens and switchCount
		// does not rise, which ends the retry chain.
		if(mediaType ==1)
		{
			{
				SessionManager.getInstance().nextServer();
				StreamSource streamSource = SessionManager.getInstance().getSelected();
				String strRtmpAddr = streamSource.getHost();
				int rtmpPort = streamSource.getPortNumber();
				userMedia.playUrl = ServerListParser.buildPlayUrl(
						strRtmpAddr, rtmpPort, userMedia.mediaName,
						userMedia.mediaIndex, userMedia.streamName,
						userMedia.mediaPassSecond);
				// The count rises before the retry, so the limit check in the start method counts
				// this attempt.
				AppConfig.switchCount++;
				StartPlayVodMedia(userMedia.mediaName);
			}
			
		}
		else
		{
			
			if(ToolsUtils.isPlaying()  && AppConfig.mediaIndex.equals(userMedia.mediaIndex))
			{
				{
					SessionManager.getInstance().nextServer();
					StreamSource streamSource = SessionManager.getInstance().getSelected();
					String strRtmpAddr = streamSource.getHost();
					
					int rtmpPort = streamSource.getPortNumber();
					userMedia.playUrl = ToolsUtils.buildRtmpUrl(
							strRtmpAddr, rtmpPort, userMedia.mediaName,
							userMedia.mediaIndex, userMedia.streamName,
							ToolsUtils.getAudioOnlyParam());
					AppConfig.switchCount++;
					StartPlayMedia(userMedia.mediaName);
				}
			}
		}
		
	}

	/**
	 * Implemented in the libraries loaded in the static block. Both start methods treat a 0 return
	 * from nativeStartMedia as success.
	 */
	public static native void nativeInit();
	public static native void onNativeKeyDown(int keycode);
	public static native void onNativeKeyUp(int keycode);
	public static native void onNativeKeyboardFocusLost();
	public static native void onNativeTouch(int touchDevId, int pointerFingerId,
	                                            int action, float x, 
	                                            float y, float p);
	public static native void onNativeAccel(float x, float y, float z);
	public static native int nativeStartMedia(String strUrl, int startTime, Integer w, Integer h);//播放媒体流，根据地址
	public static native void nativePauseMedia();
	public static native void nativeResumeMedia();
	public static native void nativeSeekPos(int nPlayPos);//设置播放位置
	public static native void nativeStopMedia();//停止媒体流播放
	public static native void nativeQuit();
	public static native void nativePause();
	public static native void nativeResume();
	public static native void onNativeResize(int x, int y, int format);
	public static native int onNativePadDown(int device_id, int keycode);
	public static native int onNativePadUp(int device_id, int keycode);
	public static native void onNativeJoy(int device_id, int axis,
	                                          float value);
	public static native void onNativeHat(int device_id, int hat_id,
	                                         int x, int y);
    public static native void nativeFlipBuffers();
    public static native void nativeLowMemory();
	public static native void nativeSetComposingText(String text, int newCursorPosition);
	public static native void nativeCommitText(String text, int newCursorPosition);
	public static native void onNativeSurfaceDestroyed();
	public static native void onNativeSurfaceChanged();

	public static native int nativeAddJoystick(int device_id, String name,
	                                             int is_accelerometer, int nbuttons,
	                                             int naxes, int nhats, int nballs);
	public static native int nativeRemoveJoystick(int device_id);

	public static boolean setActivityTitle(String title) {
		return true;
	}

	public static boolean sendMessage(int command, int param) {
		return true;
	}


	public static Context getContext() {
		return null;
	}

	/**
	 * Quits native code but leaves mSDLThread set, so initSDMMain will not start a new thread
	 * afterwards.
	 */
	public static void exitSDLMain() {

		if (null != mSDLThread) {

			nativeQuit();

		}

	}
	/**
	 * Clears mSDLThread first, so a later initSDMMain can start a fresh SDL thread, then stops
	 * media and quits native code.
	 */
	public static void destorySDLMain() {

		if (null != mSDLThread) {

			mSDLThread = null;
			nativeStopMedia();
			nativeQuit();

		}
	}
	
	/**
	 * Same as destorySDLMain, but quits without stopping media first.
	 */
	public static void destoryLiveSDLMain() {

		if (null != mSDLThread) {

			mSDLThread = null;
			nativeQuit();
		}
	}
	/**
	 * Does nothing while an SDL thread exists. The accelerometer is enabled before the thread
	 * starts, and mSurface must be set.
	 */
	public static void initSDMMain() {

		if (mSDLThread == null) {
			
			mSDLThread = new Thread(new SDLMain(), "SDLThread");
			mSurface.enableSensor(Sensor.TYPE_ACCELEROMETER, true);
			mSDLThread.start();
			// Set up a listener thread to catch when the native thread ends
			new Thread(new Runnable(){
				@Override
				public void run(){
					try {
						// Waits for nativeInit to return; the catch block ignores any failure.
						mSDLThread.join();
					}
					catch(Exception e){}
				}
			}).start();

		
			
		}
	}
	

	public static boolean showTextInput(int x, int y, int w, int h) {

		return true;
	}

	public static Surface getNativeSurface() {
		if(mSurface != null){
			return mSurface.getNativeSurface();
		}else{
			return null;
		}

	}

	// Audio
	
	public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
		System.out.println("audioInit");
		// Returns 0 on success and -1 when the AudioTrack could not be initialized.
		return SDLAudio.audioInit(sampleRate, is16Bit, isStereo, desiredFrames);
	}
	
	public static void audioWriteShortBuffer(short[] buffer) {

		SDLAudio.audioWriteShortBuffer(buffer);
	}
	
	public static void audioWriteByteBuffer(byte[] buffer) {

		SDLAudio.audioWriteByteBuffer(buffer);
	}
	
	public static void audioQuit()
	{
		SDLAudio.audioQuit();
	}

	// Input
	public static void flipBuffers() {
		nativeFlipBuffers();
	}
	
	public static boolean handleJoystickMotionEvent(MotionEvent event) {
		return true;
	}
	
	public static void pollInputDevices() {
	    	return;
	}
	
	public static int[] inputGetInputDeviceIds(int sources) {
		// Keeps the ids of devices whose source bits overlap the mask: for ids 3, 5 and 9 where
		// only 5 matches, the result is [5]. A device that disappears between the two calls comes
		// back null and is skipped.
		int[] ids = InputDevice.getDeviceIds();
		int[] filtered = new int[ids.length];
		int used = 0;
		for (int i = 0; i < ids.length; ++i) {
			InputDevice device = InputDevice.getDevice(ids[i]);
			if ((device != null) && ((device.getSources() & sources) != 0)) {
				filtered[used++] = device.getId();
			}
		}
		// Trims the scratch array to the number of matches.
		return Arrays.copyOf(filtered, used);
	}
	
 
	public static void resumeMedia() {
		nativeResumeMedia();
	}
	public static void pauseMedia() {
		// Status 5 is set on pause; resumeMedia sets no status.
		ToolsUtils.setPlayStatus(5);
		nativePauseMedia();
	}
	public static void resumeVideoSize()
	{
		// Resizes only while an SDL thread exists, to a fixed 1440 by 1080 with the given format
		// value.
		if(mSDLThread != null)
			onNativeResize(1440,1080,  0x15151002);
	}

	public static void handlePause() {
		// Native pause runs first, then the accelerometer is turned off; handleResume reverses
		// both. mSurface must be set.
		nativePause();
		mSurface.enableSensor(Sensor.TYPE_ACCELEROMETER, false);
	}

	public static void handleResume() {

		nativeResume();
		mSurface.enableSensor(Sensor.TYPE_ACCELEROMETER, true);
	}

	public static void mgFail()
	{
	}

	/**
	 * Each call flips avSwitchFlag. Both branches rebuild playUrl from the current stream source
	 * without switching stream, and restart only if avSwitchRestart is set and media is playing. Message 9
	 * is sent and true is returned in every case.
	 */
	public static boolean startSwitchAVEvent() {
		if(AppConfig.avSwitchFlag)
		{
			AppConfig.avSwitchFlag = false;
			
			if(ToolsUtils.isAvSwitchRestart() && ToolsUtils.isPlaying())
			{
				{
					StreamSource streamSource = SessionManager.getInstance().getSelected();
					String strRtmpAddr = streamSource.getHost();
					int rtmpPort = streamSource.getPortNumber();
					// userMedia is null until an Add method runs, and in that case the rebuild and
					// restart are skipped.
					if(null!=userMedia){
						userMedia.playUrl = ToolsUtils.buildRtmpUrl(
								strRtmpAddr, rtmpPort, userMedia.mediaName,
								userMedia.mediaIndex, userMedia.streamName,
								ToolsUtils.getAudioOnlyParam());
						StartPlayMedia(userMedia.mediaName);
					}
				}
			}
			
		}
		else
		{
			AppConfig.avSwitchFlag = true;
					
			if(ToolsUtils.isAvSwitchRestart() && ToolsUtils.isPlaying())
			{
				{
					StreamSource streamSource = SessionManager.getInstance().getSelected();
					String strRtmpAddr = streamSource.getHost();
					int rtmpPort = streamSource.getPortNumber();
					if(null!=userMedia){
						userMedia.playUrl = ToolsUtils.buildRtmpUrl(
								strRtmpAddr, rtmpPort, userMedia.mediaName,
								userMedia.mediaIndex, userMedia.streamName,
								ToolsUtils.getAudioOnlyParam());
						StartPlayMedia(userMedia.mediaName);
					}
				}
			}

		}
		
		Message msg = new Message();
		msg.what = 9;
		Bundle b = new Bundle();
		// Message 9 carries an empty bundle.
		msg.setData(b);
		if(null != KooData.getInstance().getHanderMain()) {
			KooData.getInstance().getHanderMain().sendMessage(msg);
		}
		return true;
	}

	static class SDLMain implements Runnable {
		@Override
		public void run() {
			// Blocks this thread for the life of the native main loop; the log line runs only once
			// nativeInit returns.
			nativeInit();
			Log.v("SDL", "SDL thread terminated...");
		}
	}
	}
