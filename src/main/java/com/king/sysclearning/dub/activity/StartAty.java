/*
 * Records a dub sentence by sentence over a muted video, scores each recording, and once every
 * sentence has one, composes them into a video and opens the result screen. The video item arrives
 * as a Serializable Intent extra; its sentence list fills a gallery, and selecting a sentence
 * seeks the video to that sentence's start. DubRecordManager records and reports back through the
 * handler, while the handler's own 100 ms ticks advance the sentence's progress and stop at its
 * length. Leaving early saves a draft to a JSON file if at least one sentence is recorded.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.LineResult;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.adpter.DubItemStartdubAdapter;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.DubComposer;
import com.king.sysclearning.dub.utils.DubRecordManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.MediaTools;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.weight.MyGallery;
import com.king.sysclearning.dub.weight.MyVideoView;

import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.VoiceEvaluate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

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
	/**
	 * Index of the sentence selected in the gallery; the record button records this one.
	 */
	private int currentItem = 0;

	private ImageView iv_go_back;
	private TextView tv_title;
	private MyVideoView vv_play;
	private ProgressBar pb_dub_story;
	private MyGallery gallery;
	private DubItemStartdubAdapter adapter;
	private MediaPlayer audioMediaPlayer;
	private TextView tv_record;
	private DubRecordManager recordManager;
	/** 正在录音的句子，没有录音时为 -1 */
	private int recording = -1;
	/** 录音和合成的视频放在这里 */
	private String recordDir;
	private static final int RECORD_PROGRESS = 1;
	private static final int COMPOSED = 2;
	/**
	 * Used both as the tick delay and as the progress added per tick, so progress follows elapsed
	 * milliseconds.
	 */
	private static final int STEP = 100;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECORD_PROGRESS:
				// 录满该句的时长就停止，评测结果由 DubRecordManager 送回
				VoiceItemBean.TlackBean t = tlackBeans.get(recording);
				// Example: a sentence of 2350 ms stops on the 24th tick, since 24 × 100 = 2400 ≥
				// 2350.
				t.setCurrentprogress(t.getCurrentprogress() + STEP);
				if (t.getCurrentprogress() >= t.getProgressmax()) {
					t.setDubPlayingType(false);
					vv_play.pause();
					// No further tick is posted; the evaluation arrives later as
					// DUB_RECORD_RESULT.
					recordManager.stop();
				} else {
					sendEmptyMessageDelayed(RECORD_PROGRESS, STEP);
				}
				adapter.notifyDataSetChanged();
				break;
			case DubRecordManager.DUB_RECORD_RESULT:
				// Only the first evaluated line's score and words are used.
				List<LineResult> lines = VoiceEvaluate.parseJsonResult((String) msg.obj).getLines();
				VoiceItemBean.TlackBean done = tlackBeans.get(msg.arg1);
				// With no lines the score keeps its previous value: 0 for a new sentence, or the
				// old score on a re-record.
				if (lines != null && lines.size() > 0) {
					done.setScore((int) lines.get(0).getScore());
					done.setWords(lines.get(0).getWords());
				}
				done.setDialogueScore(done.getScore() + "");
				// Reads the manager's latest recording path at the moment the result arrives.
				done.setRecordUrl(recordManager.recordPath);
				done.setCheck(true);
				done.setDubFinishType(true);
				// Cleared so the button starts a new recording again.
				recording = -1;
				tv_record.setText("开始配音");
				adapter.notifyDataSetChanged();
				// After each result the gallery moves to the first unrecorded sentence. When none
				// is left, composing starts at once; re-recording after all are done composes
				// again.
				int next = nextUnchecked();
				if (next == -1) {
					compose();
				} else {
					gallery.setSelection(next);
				}
				break;
			case DubRecordManager.DUB_RECORD_ERROR:
				// 录音失败：停下进度和视频，该句不算配过，可以重录
				removeMessages(RECORD_PROGRESS);
				vv_play.pause();
				tlackBeans.get(msg.arg1).setDubPlayingType(false);
				recording = -1;
				tv_record.setText("开始配音");
				adapter.notifyDataSetChanged();
				ShowToast(StartAty.this, "录音失败：" + msg.obj);
				break;
			case COMPOSED:
				S_DialogUtil.dismissDialog();
				// A COMPOSED message without an object is how the compose thread signals failure.
				if (msg.obj == null) {
					ShowToast(StartAty.this, "合成配音失败");
					break;
				}
				int total = 0;
				for (VoiceItemBean.TlackBean b : tlackBeans) {
					total += b.getScore();
				}
				bean.setPlayURL((String) msg.obj);
				// Integer average of the sentence scores; scores 80, 75 and 90 give 245 / 3 = 81.
				bean.setTotalScore(total / tlackBeans.size());
				bean.setHeadSource(headSource);
				setToday();
				Intent intent = new Intent(StartAty.this, ReultVoiceAty.class);
				intent.putExtra("Bean", bean);
				startActivity(intent);
				// This path finishes without calling back, so no draft is written.
				finish();
				CheckActivityIn();
				break;
			default:
				break;
			}
		}
	};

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
		tv_record = (TextView) findViewById(R.id.tv_dub_record);
		tv_record.setOnClickListener(this);
		recordManager = new DubRecordManager(this, handler);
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

		// Without a bean, tlackBeans stays null, and the later null checks keep the screen inert.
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
				// Converts seconds to milliseconds, truncating the fraction. A sentence from 3.2 s
				// to 5.55 s gets a maximum of about 2350.
				tlackBean.setProgressmax((int) ((tlackBean.getEndTime() - tlackBean.getStartTime()) * 1000));
			}
			adapter.setDate(tlackBeans);
			// 草稿从第一句还没配的开始
			gallery.setSelection(Math.max(0, nextUnchecked()));
		}
		// Each video gets its own folder. Recordings are named by sentence index, so a re-record
		// overwrites the earlier file.
		recordDir = Configure.folder_Res + "dub_record" + File.separator + bean.getID() + File.separator;
		new File(recordDir).mkdirs();
		if (bean.getVideoNumber() != null && bean.getMuteVideo() != null) {
			String path = headSource + bean.getVideoNumber() + "/" + bean.getMuteVideo();
			Ilog(TAG, "mute video = " + path);
			vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					pb_dub_story.setVisibility(View.GONE);
					// Gallery selections can seek before the video is ready, so the seek is
					// repeated once it has prepared.
					seekToSentence(currentItem);
				}
			});
			vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					pb_dub_story.setVisibility(View.GONE);
					Ilog(TAG, "MediaPlayer Error");
					// Returning true marks the error as handled by this listener.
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
			// Seconds are converted to milliseconds and truncated to an int.
			vv_play.seekTo((int) (tlackBeans.get(position).getStartTime() * 1000));
		}
	}

	/**
	 * 播放该句的录音
	 */
	@Override
	public void onPlayRecorder(int position) {
		// Calls are ignored when there is no list or the index is past its end.
		if (tlackBeans == null || position >= tlackBeans.size()) {
			return;
		}
		String url = tlackBeans.get(position).getRecordUrl();
		if (isNull(url)) {
			return;
		}
		// The previous playback is released first, so only one recording plays at a time.
		releasePlayer();
		try {
			audioMediaPlayer = MediaTools.createAudioPlayer(url);
			audioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Released on completion, so the field is null again after playback.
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
			back();
			break;
		case R.id.tv_dub_record:
			// 录当前这句，已配过的句子可以重录；录音中再点提前结束
			if (recording != -1) {
				handler.removeMessages(RECORD_PROGRESS);
				handler.sendEmptyMessage(RECORD_PROGRESS);
				// The immediate tick is handled later on this same thread, after progress has been
				// set to the maximum here. That tick then takes the stop branch.
				tlackBeans.get(recording).setCurrentprogress(tlackBeans.get(recording).getProgressmax());
			} else if (tlackBeans != null && currentItem < tlackBeans.size()) {
				record(currentItem);
			}
			break;
		default:
			break;
		}
	}

	private void record(int position) {
		VoiceItemBean.TlackBean t = tlackBeans.get(position);
		recording = position;
		// Marked unrecorded until its result arrives, so nextUnchecked and the draft check treat a
		// re-record as pending.
		t.setCheck(false);
		t.setDubPlayingType(true);
		t.setCurrentprogress(0);
		adapter.notifyDataSetChanged();
		tv_record.setText("录音中…");
		// Stops any recording playback before the microphone starts.
		releasePlayer();
		seekToSentence(position);
		vv_play.start();
		// The output is named by index under recordDir, for example recordDir + "3.wav" for the
		// fourth sentence.
		recordManager.recording(t.getDialogueText(), position, recordDir + position + ".wav");
		handler.sendEmptyMessageDelayed(RECORD_PROGRESS, STEP);
	}

	/** 第一句还没有配音的句子，都配过了为 -1 */
	private int nextUnchecked() {
		// Requires tlackBeans to be non-null; callers reach this only after the list is set.
		for (int i = 0; i < tlackBeans.size(); i++) {
			if (!tlackBeans.get(i).isCheck()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 在子线程里把各句录音合成到一个视频文件
	 */
	private void compose() {
		S_DialogUtil.showProgressDialog(this);
		// A fixed name, so each compose overwrites the previous output.
		final String out = recordDir + "dub.mp4";
		new Thread() {

			@Override
			public void run() {
				try {
					DubComposer.compose(bean, headSource, out);
					// The message goes to the main-thread handler, which does the UI work in the
					// COMPOSED branch.
					handler.obtainMessage(COMPOSED, out).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(COMPOSED).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 离开：配了一部分的存为草稿（saveType 1，按视频ID只留一份）
	 */
	private void back() {
		if (recording != -1) {
			handler.removeMessages(RECORD_PROGRESS);
			// Stops an active recording before leaving, together with its progress ticks.
			recordManager.stop();
			tlackBeans.get(recording).setDubPlayingType(false);
		}
		// A draft is written only if at least one sentence is recorded.
		for (int i = 0; tlackBeans != null && i < tlackBeans.size(); i++) {
			if (tlackBeans.get(i).isCheck()) {
				saveDraft();
				break;
			}
		}
		finish();
		CheckActivityOut();
	}

	/** 配音盒子按这个月、日显示 */
	private void setToday() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1.
		bean.setMonth((c.get(Calendar.MONTH) + 1) + "");
		bean.setDay(c.get(Calendar.DAY_OF_MONTH) + "");
	}

	private void saveDraft() {
		try {
			ArrayList<VoiceItemBean> drafts = new ArrayList<VoiceItemBean>();
			File file = new File(Configure.file_dub_drafts);
			if (file.exists()) {
				// The "\\A" delimiter reads the whole file as one token; an empty file is treated
				// as "[]".
				Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
				ArrayList<VoiceItemBean> old = KingSoftParasJson.getListByJson(scanner.hasNext() ? scanner.next() : "[]", VoiceItemBean.class);
				scanner.close();
				if (old != null) {
					drafts.addAll(old);
				}
			}
			// Walking backwards keeps the indexes valid while removing. Every entry with this
			// video's ID is dropped, leaving one draft per video.
			for (int i = drafts.size() - 1; i >= 0; i--) {
				if (bean.getID().equals(drafts.get(i).getID())) {
					drafts.remove(i);
				}
			}
			bean.setSaveType(1);
			bean.setHeadSource(headSource);
			setToday();
			// The newest draft goes first in the list.
			drafts.add(0, bean);
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			writer.write(new Gson().toJson(drafts));
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (vv_play != null) {
			vv_play.pause();
		}
		// Audio playback of a recording is released whenever the screen is paused.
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
