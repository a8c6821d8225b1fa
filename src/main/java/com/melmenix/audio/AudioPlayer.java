/*
 * Plays audio from a URL with one MediaPlayer that is used again and again. play percent-encodes
 * the URL but keeps ':' and '/', resets the player, sets the source and prepares it without
 * blocking; onPrepared then starts playback. onError returns true for every error.
 */
package com.melmenix.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 提供语音播放
 * 
 * 
 */
public class AudioPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	private MediaPlayer player;

	public AudioPlayer() {
		player = new MediaPlayer();

		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
	}

	public void play(String audioUrl) {
		String path = "";
		try {
			path = URLEncoder.encode(audioUrl, "utf-8");
			path = path.replaceAll("\\+", "%20");
			path = path.replaceAll("%3A", ":").replaceAll("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Puts the player back in its idle state, which MediaPlayer needs before setDataSource,
		// and stops any playback first.
		reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void reset() {
		if (player.isPlaying()) {
			player.stop();
		}
		player.reset();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true tells MediaPlayer the error is handled, so the completion listener is not
		// called.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

}
