/*
 * Plays PCM audio through one shared streaming AudioTrack. audioInit creates and starts the track,
 * the write methods loop until a whole buffer is queued, and audioQuit stops and releases it.
 * Writes need a successful audioInit first, and the track is reused until audioQuit.
 */
package org.libsdl.app;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class SDLAudio 
{
	/**
	 * Set by audioInit; cleared by audioQuit or by a failed initialization.
	 */
	protected static AudioTrack mAudioTrack;
	
	public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) 
	{
		int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
		// Bytes per frame: stereo 16-bit gives 2 × 2 = 4, and mono 8-bit gives 1. The minimum
		// buffer size in bytes is then rounded up to whole frames. For example, a minimum of 7102
		// bytes at 4 bytes per frame gives (7102 + 3) / 4 = 1776 frames, which replaces any
		// smaller request.
		int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);
		
		Log.v("SDL", "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + ((float)sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");
		
		// Let the user pick a larger buffer if they really want -- but ye
		// gods they probably shouldn't, the minimums are horrifyingly high
		// latency already
		desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);
		
		// An existing track is kept as it is, even if the new parameters differ; the second log
		// line then reports its actual settings.
		if (mAudioTrack == null) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, audioFormat, desiredFrames * frameSize, AudioTrack.MODE_STREAM);

			// Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid
			
			if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				// The failed track is released and cleared, so the next call tries again from
				// scratch.
				Log.e("SDL", "Failed during initialization of Audio Track");
				mAudioTrack.release();
				mAudioTrack = null;
				return -1;
			}
			
			mAudioTrack.play();
		}
		
		Log.v("SDL", "SDL audio: got " + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + ((float)mAudioTrack.getSampleRate() / 1000f) + "kHz, " + desiredFrames + " frames buffer");
		
		return 0;
	}
	
	public static void audioWriteShortBuffer(short[] buffer) 
	{
		if(buffer != null){
			try{
				for (int i = 0; i < buffer.length; ) {
					// write returns the count written. A positive count advances the index, 0
					// sleeps 1 ms and retries, and a negative value logs and drops the rest. A
					// null buffer is ignored, and exceptions, such as one from a null track, are
					// swallowed.
					int result = mAudioTrack.write(buffer, i, buffer.length - i);
					if (result > 0) {
						i += result;
					} else if (result == 0) {
						try {
							Thread.sleep(1);
						} catch(InterruptedException e) {
						}
					} else {
						Log.w("SDL", "SDL audio: error return from write(short)");
						return;
					}
				}
			}catch (Exception e){

			}

		}
	}
	
	public static void audioWriteByteBuffer(byte[] buffer) 
	{
		for (int i = 0; i < buffer.length; ) {
			// Same loop as audioWriteShortBuffer, counting bytes instead of shorts.
			int result = mAudioTrack.write(buffer, i, buffer.length - i);
			if (result > 0) {
				i += result;
			} else if (result == 0) {
				try {
					Thread.sleep(1);
				} catch(InterruptedException e) {
				}
			} else {
				Log.w("SDL", "SDL audio: error return from write(byte)");
				return;
			}
		}
	}
	
	public static void audioQuit()
	{
		if (mAudioTrack != null){
			// Stops the track before releasing it; clearing the field lets audioInit build a new
			// one.
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
}
