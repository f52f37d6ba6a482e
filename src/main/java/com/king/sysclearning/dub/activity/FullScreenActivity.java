/*
 * Plays a video full screen in landscape, starting at the millisecond position in the launching
 * Intent. When the user leaves, it returns the position reached as the result. The prepared flag
 * guards every read of the player's position: before preparation, or after an error, the incoming
 * position is kept. onPause saves the position and onResume seeks back to it, so coming back from
 * the background resumes where playback stopped.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;

import com.bj.syslearning.R;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.weight.MyVideoView;

/**
 * 全屏播放：从传入的 time（毫秒）开始播放 path，返回时把当前播放位置 time 交回
 * 
 */
public class FullScreenActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FullScreenActivity";

	private MyVideoView vv_play;
	private ImageView iv_go_back;
	/** 播放位置（毫秒） */
	private int time;
	private String path;
	/**
	 * Becomes true in onPrepared and false again on a player error.
	 */
	private boolean prepared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.full_screen_aty);
		Intent intent = getIntent();
		time = intent.getIntExtra("time", 0);
		path = intent.getStringExtra("path");
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setOnClickListener(this);
		vv_play = (MyVideoView) findViewById(R.id.vv_full_play);
		vv_play.setMediaController(new MediaController(this));
		vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// Seeking before start makes playback begin at the passed position; a time of
				// 12500 starts 12.5 s in.
				vv_play.seekTo(time);
				vv_play.start();
			}
		});
		vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Ilog(TAG, "MediaPlayer Error");
				prepared = false;
				// Returning false reports the error as not handled by this listener.
				return false;
			}
		});
		// Without a path nothing is loaded. prepared stays false, so back returns the incoming
		// time unchanged.
		if (!isNull(path)) {
			vv_play.setVideoPath(path);
		}
	}

	/**
	 * 把当前播放位置交回上一个页面并关闭
	 */
	private void back() {
		if (prepared) {
			time = vv_play.getCurrentPosition();
		}
		Intent intent = new Intent();
		intent.putExtra("time", time);
		// The result is set before finish so the caller receives the position in onActivityResult.
		setResult(RESULT_OK, intent);
		finish();
		CheckActivityOut();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go_back:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event is handled. Returning true keeps the default back handling from
		// closing the screen without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (prepared) {
			time = vv_play.getCurrentPosition();
		}
		// pause is called even when the player never prepared.
		vv_play.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped before preparation, because onPrepared does its own seek and start.
		if (prepared) {
			vv_play.seekTo(time);
			vv_play.start();
		}
	}

	@Override
	protected void onDestroy() {
		vv_play.stopPlayback();
		super.onDestroy();
	}

}
