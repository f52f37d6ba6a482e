package com.king.sysclearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.king.sysclearning.dub.activity.ReultVoiceAty;
import com.king.sysclearning.dub.activity.StartAty;
import com.king.sysclearning.dub.utils.DubComposer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.Channels;
import java.util.ArrayList;

/** 趣配音 part 2: recording a dub, publishing or keeping it, the dubbing box. */
public class DubRecordTest extends DubHost {

	/** The microphone hears a steady voice-like tone. */
	@Before
	public void microphone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long n;

			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				for (int i = off; i + 1 < off + len; i += 2, n++) {
					short v = (short) (9000 * Math.sin(n * 2 * Math.PI * 220 / 16000));
					b[i] = (byte) v;
					b[i + 1] = (byte) (v >> 8);
				}
				return len;
			}
		});
	}

	@After
	public void quiet() {
		ShadowAudioRecord.clearSource();
	}

	/** From the first video's page, taps 录制 and waits for the recording screen. */
	protected StartAty startDubbing() throws Exception {
		openVideo(openDub("1", "101", "1011", "10112"), 0).findViewById(R.id.tv_record).performClick();
		return (StartAty) until(() -> front().get() instanceof StartAty);
	}

	/** Records the sentence at position and waits for its score. */
	protected VoiceItemBean.TlackBean record(StartAty start, int position) throws Exception {
		((Gallery) start.findViewById(R.id.gallery_dub)).setSelection(position);
		run(100);
		VoiceItemBean.TlackBean t = ((ArrayList<VoiceItemBean.TlackBean>) ReflectionHelpers.getField(start, "tlackBeans")).get(position);
		t.setCheck(false);
		start.findViewById(R.id.tv_dub_record).performClick();
		until(() -> t.isCheck() || start.isFinishing());
		return t;
	}

	@Test
	public void recordEverySentenceRedoOneAndReachTheResult() throws Exception {
		StartAty start = startDubbing();
		VoiceItemBean.TlackBean first = record(start, 0);
		assertTrue(first.getScore() > 0 && first.getWords().size() >= 3);
		assertTrue(new File(first.getRecordUrl()).length() > 16000);
		Gallery g = start.findViewById(R.id.gallery_dub);
		assertEquals(1, g.getSelectedItemPosition());
		until(() -> row(g, 0).findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		TextView text = row(g, 0).findViewById(R.id.tv_dub_startdub_content);
		assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class).length >= 3);
		// playing it back, then redoing it
		row(g, 0).findViewById(R.id.img_paly).performClick();
		assertTrue(ReflectionHelpers.getField(start, "audioMediaPlayer") != null);
		assertTrue(record(start, 0).isCheck());
		record(start, 1);
		Activity result = until(() -> front().get() instanceof ReultVoiceAty);
		assertTrue(result instanceof ReultVoiceAty);
		VoiceItemBean bean = (VoiceItemBean) result.getIntent().getSerializableExtra("Bean");
		assertEquals((bean.getChildren().get(0).getScore() + bean.getChildren().get(1).getScore()) / 2, bean.getTotalScore());
		assertEquals(bean.getPlayURL(), shadowOf((VideoView) result.findViewById(R.id.vv_dub_play)).getVideoPath());
		assertVoicedAtTheSentences(bean);
	}

	static View row(Gallery g, int position) {
		return g.getChildAt(position - g.getFirstVisiblePosition());
	}

	/** The composed dub: the mute video's picture and an audio track with the recordings at their sentences' times. */
	static void assertVoicedAtTheSentences(VoiceItemBean bean) throws Exception {
		Movie movie = MovieCreator.build(bean.getPlayURL());
		assertEquals(2, movie.getTracks().size());
		File mp3 = new File(bean.getPlayURL() + ".test.mp3");
		for (Track t : movie.getTracks()) {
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
		assertTrue(rms(pcm, 0.0, 0.1) < 200);
	}

	private static double rms(short[] pcm, double from, double to) {
		double sum = 0;
		int a = (int) (from * DubComposer.RATE), b = (int) (to * DubComposer.RATE);
		for (int i = a; i < b; i++) {
			sum += pcm[i] * (double) pcm[i];
		}
		return Math.sqrt(sum / (b - a));
	}
}
