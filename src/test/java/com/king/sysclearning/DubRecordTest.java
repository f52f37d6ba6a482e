/*
 * Drives the dubbing flow as a user would: open a video's page, tap 录制, record each sentence
 * against a synthetic microphone, then publish the result, keep it as a draft or leave halfway.
 * The helpers build on one another (startDubbing, then record, then dubAll, then boxList), and
 * each waits on the front screen before the test goes on. Checks reach into the screens' private
 * fields by reflection, into the stub server's request log, and into the composed MP4, whose audio
 * track is decoded and measured for loudness.
 */
package com.king.sysclearning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.VideoView;

import com.bj.syslearning.R;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.activity.MainActivity;
import com.king.sysclearning.dub.activity.RankingListInfoAty;
import com.king.sysclearning.dub.activity.ReultVoiceAty;
import com.king.sysclearning.dub.activity.VoiceBoxAty;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.dub.activity.StartAty;
import com.king.sysclearning.dub.utils.DubComposer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Calendar;

/** 趣配音: recording a dub, publishing or keeping it, the dubbing box. */
public class DubRecordTest extends DubHost {

	/** The microphone hears a steady voice-like tone. */
	@Before
	public void microphone() {
		// Each test starts with this tone installed; the failing-microphone test swaps it out and
		// calls this method again to restore it.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Sample counter kept across reads, so the sine wave continues smoothly from one
			// buffer to the next instead of restarting at zero.
			long n;

			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				// Fills whole 16-bit samples only, two bytes at a time; an odd trailing byte is
				// left untouched but still counted in the returned length.
				for (int i = off; i + 1 < off + len; i += 2, n++) {
					// A 220 Hz sine at 16000 samples per second with peak 9000, well inside the
					// short range of ±32767; its RMS is about 9000/√2 ≈ 6364.
					short v = (short) (9000 * Math.sin(n * 2 * Math.PI * 220 / 16000));
					// Little-endian PCM: the low byte first, then the high byte from the
					// arithmetic shift.
					b[i] = (byte) v;
					b[i + 1] = (byte) (v >> 8);
				}
				return len;
			}
		});
	}

	@After
	public void quiet() {
		// Without clearing, the static source would leak into later tests in the same JVM.
		ShadowAudioRecord.clearSource();
	}

	/** From the first video's page, taps 录制 and waits for the recording screen. */
	protected StartAty startDubbing() throws Exception {
		// Lesson 1011's first video has two sentences, which dubAll and the draft test rely on.
		openVideo(openDub("1011"), 0).findViewById(R.id.tv_record).performClick();
		return (StartAty) until(() -> front().get() instanceof StartAty);
	}

	/** Records the sentence at position and waits for its score. */
	protected VoiceItemBean.TlackBean record(StartAty start, int position) throws Exception {
		((Gallery) start.findViewById(R.id.gallery_dub)).setSelection(position);
		// Lets the gallery settle on the new selection before the recording button is pressed.
		run(100);
		// The screen's private sentence list, read by reflection; the returned bean is the live
		// object the screen updates.
		VoiceItemBean.TlackBean t = ((ArrayList<VoiceItemBean.TlackBean>) ReflectionHelpers.getField(start, "tlackBeans")).get(position);
		// Clearing the flag first means the wait below only ends on a new score, even when redoing
		// a sentence that was already checked.
		t.setCheck(false);
		start.findViewById(R.id.tv_dub_record).performClick();
		// The screen may close once the last sentence is scored, so finishing also ends the wait.
		until(() -> t.isCheck() || start.isFinishing());
		return t;
	}

	@Test
	public void recordEverySentenceRedoOneAndReachTheResult() throws Exception {
		StartAty start = startDubbing();
		VoiceItemBean.TlackBean first = record(start, 0);
		// At least three scored words are expected; the coloured spans checked below match that
		// count.
		assertTrue(first.getScore() > 0 && first.getWords().size() >= 3);
		// More than 16000 bytes, i.e. over half a second of 16-bit audio at 16000 samples per
		// second.
		assertTrue(new File(first.getRecordUrl()).length() > 16000);
		Gallery g = start.findViewById(R.id.gallery_dub);
		// Recording a sentence moves the selection on to the next one.
		assertEquals(1, g.getSelectedItemPosition());
		until(() -> row(g, 0).findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		TextView text = row(g, 0).findViewById(R.id.tv_dub_startdub_content);
		assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class).length >= 3);
		// playing it back, then redoing it
		row(g, 0).findViewById(R.id.img_paly).performClick();
		// Playback is shown by the screen having created its audio player.
		assertTrue(ReflectionHelpers.getField(start, "audioMediaPlayer") != null);
		assertTrue(record(start, 0).isCheck());
		record(start, 1);
		Activity result = until(() -> front().get() instanceof ReultVoiceAty);
		assertTrue(result instanceof ReultVoiceAty);
		VoiceItemBean bean = (VoiceItemBean) result.getIntent().getSerializableExtra("Bean");
		// Integer average: scores 80 and 75 give 155 / 2 = 77.
		assertEquals((bean.getChildren().get(0).getScore() + bean.getChildren().get(1).getScore()) / 2, bean.getTotalScore());
		assertEquals(bean.getPlayURL(), shadowOf((VideoView) result.findViewById(R.id.vv_dub_play)).getVideoPath());
		assertVoicedAtTheSentences(bean);
	}

	@Test
	public void aFailingMicrophoneLeavesTheSentenceToRecordAgain() throws Exception {
		StartAty start = startDubbing();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				// Every read fails, so the recorder gets no audio at all.
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		TextView button = start.findViewById(R.id.tv_dub_record);
		button.performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("录音失败："));
		// Gives the screen time to reset the button after the toast.
		run(500);
		assertEquals("开始配音", button.getText().toString());
		// A failed take must not mark the sentence as done.
		assertFalse(((ArrayList<VoiceItemBean.TlackBean>) ReflectionHelpers.getField(start, "tlackBeans")).get(0).isCheck());
		microphone();
		assertTrue(record(start, 0).getScore() > 0);
	}

	/** Records both sentences of the first video and waits for the result screen. */
	protected ReultVoiceAty dubAll() throws Exception {
		StartAty start = startDubbing();
		record(start, 0);
		record(start, 1);
		return (ReultVoiceAty) until(() -> front().get() instanceof ReultVoiceAty);
	}

	/** The dubbing box's list on its current page. */
	protected ListView boxList() throws Exception {
		// Re-reads the front screen's pages and the pager's current index on every call, so it
		// follows a page switch such as tv6 to drafts.
		java.util.function.Supplier<Fragment> page = () -> (Fragment) ((ArrayList<?>) ReflectionHelpers.getField(front().get(), "fragmentList"))
				.get(((ViewPager) front().get().findViewById(R.id.viewpager)).getCurrentItem());
		// A fragment's view is null until it has been created, so the lookup would fail before
		// then.
		until(() -> front().get() instanceof VoiceBoxAty && page.get().getView() != null);
		return page.get().getView().findViewById(R.id.ltview);
	}

	@Test
	public void publishUploadsTheDubWhichJoinsTheRankingAndTheBox() throws Exception {
		ReultVoiceAty result = dubAll();
		String local = ((VoiceItemBean) result.getIntent().getSerializableExtra("Bean")).getPlayURL();
		result.findViewById(R.id.send_layout).performClick();
		Activity wall = until(() -> front().get() instanceof MainActivity && server.requests.contains("/api/VedioInfo/InsertVideoInfo"));
		// Publishing makes two upload calls.
		assertEquals(2, Collections.frequency(server.requests, "/UploadHandler.ashx"));
		// first in the video's ranking, and it plays from the server
		ListView ranking = openVideo(wall, 0).findViewById(R.id.my_list);
		// The new dub appears first in the ranking under the logged-in user's name.
		assertEquals("小明", ((TextView) ranking.getChildAt(0).findViewById(R.id.tv_dub_play_intro)).getText().toString());
		ranking.performItemClick(ranking.getChildAt(0), 0, 0);
		Activity dub = until(() -> front().get() instanceof RankingListInfoAty && shadowOf((VideoView) front().get().findViewById(R.id.vv_dub_play)).getVideoPath() != null);
		try (InputStream in = new URL(shadowOf((VideoView) dub.findViewById(R.id.vv_dub_play)).getVideoPath()).openStream()) {
			// The file served back is byte for byte the composed file on the device.
			assertArrayEquals(Files.readAllBytes(new File(local).toPath()), in.readAllBytes());
		}
		// under 已发布 in the box, shared from there, then withdrawn
		dub.findViewById(R.id.iv_go_back).performClick();
		run(200);
		// Two backs: from the dub's page to the video's page, then to the wall.
		front().get().findViewById(R.id.iv_go_back).performClick();
		run(200);
		wall.findViewById(R.id.box_layout).performClick();
		ListView published = boxList();
		until(() -> published.getChildCount() == 1);
		assertEquals(1, published.getCount());
		published.getChildAt(0).findViewById(R.id.tv_share).performClick();
		// Sharing starts a chooser; the real share intent is wrapped inside it.
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/Share.aspx?userID=10001"));
		Activity box = front().get();
		// tv_layout switches the list into edit mode, where a tap selects a row instead of opening
		// it.
		box.findViewById(R.id.tv_layout).performClick();
		published.performItemClick(published.getChildAt(0), 0, 0);
		assertEquals("1/1", ((TextView) box.findViewById(R.id.tv_del_num)).getText().toString());
		box.findViewById(R.id.del_layout).performClick();
		// Withdrawing a published dub goes to the server, and the row leaves the list.
		until(() -> server.requests.contains("/api/VedioInfo/UpdateVedioInfo") && published.getCount() == 0);
		assertEquals(0, published.getCount());
	}

	@Test
	public void keptDubWaitsUnderUnpublishedAndIsPublishedLater() throws Exception {
		dubAll().findViewById(R.id.save_layout).performClick();
		ListView kept = boxList();
		until(() -> kept.getChildCount() == 1);
		// Saving opens the box on its second page, the unpublished one.
		assertEquals(1, ((ViewPager) front().get().findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("Hello, Mike!", ((TextView) kept.getChildAt(0).findViewById(R.id.tv_voice)).getText().toString());
		kept.performItemClick(kept.getChildAt(0), 0, 0);
		Activity again = until(() -> front().get() instanceof ReultVoiceAty);
		again.findViewById(R.id.send_layout).performClick();
		until(() -> again.isFinishing());
		assertTrue(server.requests.contains("/api/VedioInfo/InsertVideoInfo"));
		// After publishing, the drafts file is either gone or no longer holds the text 10112-1.
		assertFalse(new File(Configure.file_dub_drafts).exists() && new String(Files.readAllBytes(new File(Configure.file_dub_drafts).toPath())).contains("10112-1"));
	}

	@Test
	public void theBoxEditsThePageItOpensOn() throws Exception {
		dubAll().findViewById(R.id.save_layout).performClick();
		ListView kept = boxList();
		until(() -> kept.getChildCount() == 1);
		Activity box = front().get();
		box.findViewById(R.id.tv_layout).performClick();
		kept.performItemClick(kept.getChildAt(0), 0, 0);
		assertEquals("1/1", text(box, R.id.tv_del_num));
		box.findViewById(R.id.del_layout).performClick();
		// Deleting the only draft removes the drafts file itself.
		until(() -> !new File(Configure.file_dub_drafts).exists());
		assertEquals(0, kept.getCount());
	}

	@Test
	public void leavingHalfwayKeepsADraftThatResumes() throws Exception {
		StartAty start = startDubbing();
		record(start, 0);
		// Pressing back after one of the two sentences keeps the work as a draft.
		start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(200);
		front().get().findViewById(R.id.iv_go_back).performClick();
		Activity wall = run(200);
		wall.findViewById(R.id.box_layout).performClick();
		// Waits for the box to open before tapping its tv6 tab.
		boxList();
		front().get().findViewById(R.id.tv6).performClick();
		ListView drafts = boxList();
		until(() -> drafts.getChildCount() == 1);
		// Shown as a percentage: for example progress 1 of max 2 gives 1*100/2 = 50, one of two
		// sentences recorded.
		assertEquals(50, ((ProgressBar) drafts.getChildAt(0).findViewById(R.id.pb_draft)).getProgress() * 100 / ((ProgressBar) drafts.getChildAt(0).findViewById(R.id.pb_draft)).getMax());
		Calendar today = Calendar.getInstance();
		// Calendar months count from 0, so +1 gives the displayed month.
		assertEquals((today.get(Calendar.MONTH) + 1) + "月", ((TextView) drafts.getChildAt(0).findViewById(R.id.tv_month)).getText().toString());
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + "", ((TextView) drafts.getChildAt(0).findViewById(R.id.tv_day)).getText().toString());
		Activity box = front().get();
		drafts.performItemClick(drafts.getChildAt(0), 0, 0);
		StartAty resumed = (StartAty) until(() -> front().get() instanceof StartAty);
		// Resuming selects the first unrecorded sentence.
		assertEquals(1, ((Gallery) resumed.findViewById(R.id.gallery_dub)).getSelectedItemPosition());
		resumed.findViewById(R.id.iv_go_back).performClick();
		run(200);
		// deleting it in edit mode removes it from the drafts file
		box.findViewById(R.id.tv_layout).performClick();
		drafts.performItemClick(drafts.getChildAt(0), 0, 0);
		box.findViewById(R.id.del_layout).performClick();
		until(() -> !new File(Configure.file_dub_drafts).exists());
		assertFalse(new File(Configure.file_dub_drafts).exists());
	}

	static View row(Gallery g, int position) {
		// A Gallery only has child views for the visible items, so the adapter position is offset
		// by the first visible one; position 1 with first visible 1 is child 0.
		return g.getChildAt(position - g.getFirstVisiblePosition());
	}

	/** The composed dub: the mute video's picture and an audio track with the recordings at their sentences' times. */
	static void assertVoicedAtTheSentences(VoiceItemBean bean) throws Exception {
		Movie movie = MovieCreator.build(bean.getPlayURL());
		// One picture track and one audio track.
		assertEquals(2, movie.getTracks().size());
		File mp3 = new File(bean.getPlayURL() + ".test.mp3");
		for (Track t : movie.getTracks()) {
			// The "soun" handler marks the audio track; its raw samples are written out as an MP3
			// stream for decoding.
			if (t.getHandler().equals("soun")) {
				try (FileOutputStream out = new FileOutputStream(mp3)) {
					for (Sample s : t.getSamples()) {
						s.writeTo(Channels.newChannel(out));
					}
				}
			}
		}
		short[] pcm = DubComposer.decodeMp3(mp3.getPath());
		// loud in the middle of each sentence (0.2-0.9 s and 1.1-1.8 s), quiet before the first
		assertTrue(rms(pcm, 0.4, 0.7) > 2000);
		assertTrue(rms(pcm, 1.3, 1.6) > 2000);
		// Silence before the first sentence shows each recording was placed at its sentence's
		// time, not at the start.
		assertTrue(rms(pcm, 0.0, 0.1) < 200);
	}

	private static double rms(short[] pcm, double from, double to) {
		double sum = 0;
		// Seconds are converted to sample indices using the composer's sample rate; the window
		// covers indices a up to, but not including, b.
		int a = (int) (from * DubComposer.RATE), b = (int) (to * DubComposer.RATE);
		for (int i = a; i < b; i++) {
			sum += pcm[i] * (double) pcm[i];
		}
		// Root mean square of the window; the tone above would give about 6364 before encoding, so
		// thresholds of 2000 and 200 leave margin.
		return Math.sqrt(sum / (b - a));
	}
}
