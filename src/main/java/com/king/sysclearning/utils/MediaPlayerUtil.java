package com.king.sysclearning.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays sound effects (assets) and audio files on one shared player, so a new sound replaces the
 * one playing and stop() ends whichever it is. Each play clears the completion listener; a caller
 * wanting the end of its sound sets one on getInstance() right after playing.
 */
public class MediaPlayerUtil {
	private static final String TAG = "MediaPlayerUtil";
	private static MediaPlayer mediaPlayer;

	public static synchronized MediaPlayer getInstance() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	/**
	 * Plays an asset, e.g. "soundEffect/downloaded.mp3", on the shared player.
	 */
	public static void play(Context context, String assetPath) {
		MediaPlayer player = getInstance();
		player.reset();
		player.setOnCompletionListener(null);
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "play " + assetPath + ": " + e);
			player.reset();
		}
	}

	/**
	 * Background music: loads the asset into the caller's player, looping, prepared and started;
	 * the caller pauses and restarts it.
	 */
	public static void play(Context context, MediaPlayer player, String assetPath) {
		player.reset();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "play " + assetPath + ": " + e);
		}
	}

	/**
	 * Plays a file given by its absolute path on the shared player; false when it cannot be
	 * played.
	 */
	public static boolean playFromSdCard(Context context, String absPath) {
		MediaPlayer player = getInstance();
		player.reset();
		player.setOnCompletionListener(null);
		try {
			player.setDataSource(absPath);
			player.prepare();
			player.start();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "play " + absPath + ": " + e);
			player.reset();
			return false;
		}
	}

	public static void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.reset();
		}
	}

	/**
	 * Length of an audio file in ms, 0 when it cannot be read.
	 */
	public static long getMP3Duration(String absPath) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(absPath);
			player.prepare();
			return player.getDuration();
		} catch (Exception e) {
			return 0;
		} finally {
			player.release();
		}
	}
}
