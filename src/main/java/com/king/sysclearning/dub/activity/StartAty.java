package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.adpter.DubItemStartdubAdapter;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.MediaTools;
import com.king.sysclearning.dub.weight.MyGallery;
import com.king.sysclearning.dub.weight.MyVideoView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 配音录制页面：上面是无声视频，下面是逐句配音的句子条
 * 
 */
public class StartAty extends BaseActivity implements View.OnClickListener, DubItemStartdubAdapter.OnPlayRecorderListener {

	private static final String TAG = "StartAty";

	private VoiceItemBean bean;
	/** 视频在列表中的位置，没有传时为 -1 */
	private int myPosition = -1;
	/** 1 表示从配音盒子的草稿进入 */
	private int type;
	/** 资源目录，视频、音频都在 headSource + VideoNumber + "/" 下 */
	private String headSource;
	private ArrayList<VoiceItemBean.TlackBean> tlackBeans;
	private int currentItem = 0;

	private ImageView iv_go_back;
	private TextView tv_title;
	private MyVideoView vv_play;
	private ProgressBar pb_dub_story;
	private MyGallery gallery;
	private DubItemStartdubAdapter adapter;
	private MediaPlayer audioMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_aty);
		Intent intent = getIntent();
		bean = (VoiceItemBean) intent.getSerializableExtra("Bean");
		myPosition = intent.getIntExtra("position", -1);
		type = intent.getIntExtra("type", 0);
		initView();
	}

	private void initView() {
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_dub_play_title);
		vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);
		pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);
		gallery = (MyGallery) findViewById(R.id.gallery_dub);
		adapter = new DubItemStartdubAdapter(this);
		adapter.setOnPlayRecorderListener(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentItem = position;
				seekToSentence(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		if (bean == null) {
			pb_dub_story.setVisibility(View.GONE);
			return;
		}
		tv_title.setText(bean.getVideoTitle() + "");
		// 草稿中保存了自己的资源目录，从视频列表进入时用当前模块的资源目录
		headSource = bean.getHeadSource() != null ? bean.getHeadSource() : SysApplication.getInstance().getHeadSource();
		tlackBeans = bean.getChildren();
		if (tlackBeans != null) {
			// 每句的时长（毫秒）就是句子条上进度条的最大值
			for (int i = 0; i < tlackBeans.size(); i++) {
				VoiceItemBean.TlackBean tlackBean = tlackBeans.get(i);
				tlackBean.setProgressmax((int) ((tlackBean.getEndTime() - tlackBean.getStartTime()) * 1000));
			}
			adapter.setDate(tlackBeans);
		}
		if (bean.getVideoNumber() != null && bean.getMuteVideo() != null) {
			String path = headSource + bean.getVideoNumber() + "/" + bean.getMuteVideo();
			Ilog(TAG, "mute video = " + path);
			vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					pb_dub_story.setVisibility(View.GONE);
					seekToSentence(currentItem);
				}
			});
			vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					pb_dub_story.setVisibility(View.GONE);
					Ilog(TAG, "MediaPlayer Error");
					return true;
				}
			});
			vv_play.setVideoPath(path);
		} else {
			pb_dub_story.setVisibility(View.GONE);
		}
	}

	/**
	 * 视频停在该句开始的画面
	 */
	private void seekToSentence(int position) {
		if (tlackBeans != null && position >= 0 && position < tlackBeans.size()) {
			vv_play.seekTo((int) (tlackBeans.get(position).getStartTime() * 1000));
		}
	}

	/**
	 * 播放该句的录音
	 */
	@Override
	public void onPlayRecorder(int position) {
		if (tlackBeans == null || position >= tlackBeans.size()) {
			return;
		}
		String url = tlackBeans.get(position).getRecordUrl();
		if (isNull(url)) {
			return;
		}
		releasePlayer();
		try {
			audioMediaPlayer = MediaTools.createAudioPlayer(url);
			audioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					releasePlayer();
				}
			});
			audioMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releasePlayer() {
		if (audioMediaPlayer != null) {
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go_back:
			finish();
			CheckActivityOut();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		if (vv_play != null) {
			vv_play.pause();
		}
		releasePlayer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (vv_play != null) {
			vv_play.stopPlayback();
		}
		super.onDestroy();
	}

}
