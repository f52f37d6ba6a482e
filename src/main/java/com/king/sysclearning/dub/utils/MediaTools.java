/*
 * Builds a MediaPlayer already prepared for an audio path, or releases it and rethrows when setup
 * fails.
 */
package com.king.sysclearning.dub.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 媒体工具
 * 
 */
public class MediaTools {

	/**
	 * 创建并准备好一个播放该音频的MediaPlayer，拿到后可以直接start
	 */
	public static MediaPlayer createAudioPlayer(String path) throws IOException {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			// prepare blocks until the source is ready. The caller owns the returned player and
			// must release it.
			mediaPlayer.prepare();
		} catch (IOException e) {
			mediaPlayer.release();
			throw e;
		}
		return mediaPlayer;
	}

}
