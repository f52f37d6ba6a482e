/*
 * Shows one speak item on a pager page: its text, its index such as "3/10", a picture and a fish
 * image graded by the last score. createView inflates the layout and injects the annotated fields.
 * initViewData fills them and resolves the picture and audio files inside the unzipped module
 * folder. Tapping the picture, or doPalyOriginAudio, plays the audio while isAllowedPalyAudio is
 * set; in sentence mode it also scrolls the text in step. setEvaluationResultAndPath writes a
 * recording's score and path into the entity held in the adapter's list, and the next initViewData
 * shows them.
 */
package com.king.sysclearning.module.speak;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.bean.LineResult;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.entity.GetListenSpeakListEntity;
import com.king.sysclearning.module.util.HelperUtil;
import com.king.sysclearning.utils.AnimationUtil;
import com.king.sysclearning.utils.MediaPlayerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakActionWordView implements View.OnClickListener, SpeakActionView {

	int position;
	ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> datas;

	GetListenSpeakListEntity.GetListenSpeakListEntityDataList entityData;
	ModularInfor mModularInfor;
	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules mSubModules;

	@InV(id = R.id.fuction_speak_action_fish)
	ImageView fuction_speak_action_fish;

	@InV(id = R.id.fuction_speak_action_fish_bg)
	ImageView fuction_speak_action_fish_bg;

	@InV(id = R.id.fuction_speak_action_code_text)
	TextView fuction_speak_action_code_text;

	@InV(id = R.id.fuction_speak_action_defaultpic, on = true)
	SimpleDraweeView fuction_speak_action_defaultpic;

	@InV(id = R.id.fuction_speak_action_world)
	TextView fuction_speak_action_world;

	@InV(id = R.id.fuction_speak_action_code)
	ImageView fuction_speak_action_code;

	@InV(id = R.id.rootScroll)
	ScrollView rootScroll;

	@InV(id = R.id.line2)
	View line2;

	/**
	 * Set only by setSentence; it enables the scroll that runs along with playback.
	 */
	boolean isSentence = false;
	File img, audio, userAudio;
	/**
	 * Gate checked by playWorldAudio and toggled by the allow/not-allowed setters.
	 */
	boolean isAllowedPalyAudio = true;

	/**
	 * Cached recording time; 0 means not yet computed.
	 */
	private long timeLong = 0;

	public SpeakActionWordView(int position, Activity activity, ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> datas, GetListenSpeakListEntity.GetListenSpeakListEntityDataList entityData,
			ModularInfor mModularInfor, GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules mSubModules) {
		this.position = position;
		this.datas = datas;
		this.activity = activity;
		this.entityData = entityData;
		this.mModularInfor = mModularInfor;
		this.mSubModules = mSubModules;
	}

	@Override
	public void createView() {
		// A second call keeps the inflated layout but repeats the field injection.
		if (rootView == null) {
			rootView = LayoutInflater.from(activity).inflate(R.layout.activity_fuction_speak_action_fragment_view, null, false);
		}
		HelperUtil.injectView(this, rootView, R.id.class);
	}

	@Override
	public void initViewData() {
		HelperUtil.initSetText(fuction_speak_action_world, entityData.Content);
		// The fish is hidden first, and doShowFishDrawable below shows it again for any
		// non-negative score.
		controlFishShow(View.INVISIBLE);
		HelperUtil.initSetText(fuction_speak_action_code_text, (position + 1) + "/" + datas.size());
		// Must run before the img check; img stays null when the picture file is missing.
		initFileInfo();
		if (img != null) {
			fuction_speak_action_defaultpic.setImageURI(Uri.fromFile(img));
		}
		doShowFishDrawable(Double.valueOf(entityData.lastScore).floatValue());
	}

	public void playWorldAudio() {
		// audio is null when the sound file was not found, so nothing plays.
		if (null != audio && isAllowedPalyAudio) {
			MediaPlayerUtil.playFromSdCard(activity, audio.getAbsolutePath());
			if (isSentence) {
				doScrollAnim();
			}
			AnimationUtil.setMinScale(fuction_speak_action_defaultpic);
		}
	}

	Timer timer;

	/**
	 * Scrolls the sentence text down while the original audio plays.
	 */
	private void doScrollAnim() {
		// counts is this duration divided by the timer's 50 ms period; for example, 2000 gives 40.
		final long time = getCurrentPalyTime();
		// Starts from the top so a replay scrolls the whole text again.
		rootScroll.smoothScrollTo(0, 0);
		final int rootHeight = rootScroll.getHeight();
		final int innerHeight = rootScroll.getChildAt(0).getHeight();
		// Scrolls only when the text is taller than the scroll view and a duration is known.
		if (!(rootHeight >= innerHeight) && time != 0) {
			final long counts = time / 50;
			final int scrollHeight = innerHeight - rootHeight;
			// A replay starts the scroll over, so the one still running stops; each timer ends itself.
			if (timer != null) {
				timer.cancel();
			}
			final Timer scrollTimer = timer = new Timer();
			scrollTimer.scheduleAtFixedRate(new TimerTask() {
				int count = 0;

				@Override
				public void run() {
					// one step of the way each tick (rounded up, so the last one reaches the end), on the UI thread
					rootScroll.post(new Runnable() {
						@Override
						public void run() {
							// With scrollHeight 300 and counts 40, each step is 340 / 41 = 8
							// pixels, and 41 steps cover 328 ≥ 300.
							rootScroll.smoothScrollBy(0, (int) ((scrollHeight + counts) / (counts + 1)));
						}
					});
					// Cancels once count reaches counts, so counts + 1 ticks run in total.
					if (count >= counts) {
						scrollTimer.cancel();
					}
					count++;
				}
			}, 0, 50);
		}
	}

	@Override
	public void setAllowedPalyAudio(boolean isAllowedPalyAudio) {
		this.isAllowedPalyAudio = isAllowedPalyAudio;
	}

	public View rootView;

	@Override
	public View getView() {
		// Builds and fills the view lazily if the adapter has not done so already.
		if (rootView == null) {
			createView();
			initViewData();
		}
		return rootView;
	}

	public SpeakActionWordView getAllowView() {
		return this;
	}

	Activity activity;

	@Override
	public void onClick(View v) {

		if (v == fuction_speak_action_defaultpic) {
			playWorldAudio();
		}

	}

	private void controlFishShow(int state) {
		fuction_speak_action_fish.setVisibility(state);
		fuction_speak_action_fish_bg.setVisibility(state);
	}

	@Override
	public long getCurrentRecordTime() {
		// The recording time is 1.5 times the audio length: 2000 gives 3000. A 0 result is not
		// cached, so the next call tries again.
		if (timeLong == 0 && audio != null) {
			long temp = MediaPlayerUtil.getMP3Duration(audio.getAbsolutePath());
			if (temp != 0) {
				timeLong = Double.valueOf(temp * 1.5).longValue();
				return timeLong;
			}
		}
		return timeLong;
	}

	@Override
	public long getCurrentPalyTime() {
		// Read fresh on each call, unlike getCurrentRecordTime.
		return MediaPlayerUtil.getMP3Duration(audio.getAbsolutePath());
	}

	@Override
	public void setNotAllowedPlay() {
		isAllowedPalyAudio = false;
	}

	@Override
	public void setAllowedPlay() {
		isAllowedPalyAudio = true;
	}

	@Override
	public String getEvaluationContent() {
		return entityData.Content;
	}

	@Override
	public void doShowFishDrawable(Float averageScore) {
		// Bands: 0 to 39 gives fish 1, above 39 to 59 gives 2, above 59 to 79 gives 3, above 79 to
		// 89 gives 4, and above 89 to 100 gives 5 (so 39.5 falls in band 2). A negative score
		// hides the fish, and a score above 100 keeps the previous drawable.
		controlFishShow(View.VISIBLE);
		if (averageScore < 0) {
			controlFishShow(View.INVISIBLE);
		}
		if (averageScore == 0) {
			showFishDrawable(1);
		}
		if (averageScore > 0 && averageScore <= 39) {
			showFishDrawable(1);
		}
		if (averageScore > 39 && averageScore <= 59) {
			showFishDrawable(2);
		}
		if (averageScore > 59 && averageScore <= 79) {
			showFishDrawable(3);
		}
		if (averageScore > 79 && averageScore <= 89) {
			showFishDrawable(4);
		}
		if (averageScore > 89 && averageScore <= 100) {
			showFishDrawable(5);
		}
	}

	private void showFishDrawable(int num) {
		// The drawable is looked up by name; if it is not found, the current image stays.
		String id = "fuction_speak_action_fish_" + num;
		Drawable showNUm = SpeakMainView.getDrawableSrc(activity, id);
		if (showNUm != null) {
			fuction_speak_action_fish.setImageDrawable(showNUm);
		}
	}

	@Override
	public void setEvaluationResultAndPath(LineResult result, String recordPath) {
		// Only a recording that exists on disk is kept. A null result stores a score of -1, which
		// hides the fish the next time initViewData runs.
		File saveFile = new File(recordPath);
		if (saveFile != null && saveFile.exists()) {
			userAudio = saveFile;
			if (result != null) {
				entityData.lastScore = result.getScore();
				entityData.lastRecordAudioAddress = recordPath;
			} else {
				entityData.lastScore = -1.0;
				entityData.lastRecordAudioAddress = recordPath;
			}
		} else {
			userAudio = null;
		}
	}

	@Override
	public String getUserAudioAddress() {
		return entityData.lastRecordAudioAddress;
	}

	@Override
	public void doPalyOriginAudio() {
		// Goes through onClick so it gets the same audio gate and animations as a tap.
		onClick(fuction_speak_action_defaultpic);
	}

	/**
	 * 是句子的旗标
	 */
	public void setSentence() {
		// Called by the adapter after initViewData for module "1002".
		isSentence = true;
		fuction_speak_action_world.setTextSize(20f);
		line2.setVisibility(View.GONE);
	}

	private void initFileInfo() {
		try {
			// Errors are printed and swallowed. If a folder is missing, img or audio keeps its
			// earlier value.
			File saveFile = new File(mModularInfor.getUnzipFileName());
			if (saveFile.exists()) {
				File img_dir = new File(saveFile, "img");
				if (img_dir.exists()) {
					img = new File(img_dir, entityData.Image);
					if (!img.exists() || !img.isFile()) {
						img = null;
					}
				}
				File sound_dir = new File(saveFile, "sound");
				if (sound_dir.exists()) {
					audio = new File(sound_dir, entityData.AudioFileID);
					if (!audio.exists() || !audio.isFile()) {
						audio = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
