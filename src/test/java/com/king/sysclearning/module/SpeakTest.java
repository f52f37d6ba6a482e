/*
 * Drives the speaking module in Robolectric from the app's start: log in, wait for the main grid,
 * install the module's package with one tap, open it with a second, then go through its
 * sub-modules and entries. Each recording test sets a ShadowAudioRecord source first, so the
 * session reads either a steady tone or a failing microphone. The checks read drawables, pager
 * positions, scroll offsets and what the shared MediaPlayerUtil player has loaded. The helpers
 * share the base class's activity stack and fake server.
 */
package com.king.sysclearning.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bj.syslearning.R;
import com.king.sysclearning.AppTestBase;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData;
import com.king.sysclearning.module.speak.SpeakMainActivity;
import com.king.sysclearning.module.speak.SpeakMainViewPageAdapter;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.MediaPlayerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xutils.x;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class SpeakTest extends AppTestBase {

	/**
	 * Configure's folders (module table, packages) are fixed when the class loads, in the first test's
	 * storage: give them room and start each test with an empty module table.
	 */
	@Before
	public void shareStorage() {
		// Every test sees 1,048,576 blocks at the root folder, 524,288 of them free and available.
		ShadowStatFs.registerStats(Configure.ROOT_DIRECTORY, 1 << 20, 1 << 19, 1 << 19);
	}

	@After
	public void clearModules() throws Exception {
		// Deletes every ModularInfor row through the xUtils database of the app's DAO config.
		x.getDb(SysApplication.getInstance().getDaoConfig()).delete(ModularInfor.class);
	}

	@Test
	public void openTheModuleShowsTheSubModulesWithTheirHistory() throws Exception {
		// Marks 85 and 81 are posted before the module opens, so Words already has history; their
		// mean, 83, is the score the four-star drawable below stands for.
		post("SummitOralMarks", "{\"UserID\":\"10001\",\"BookID\":\"1\",\"Achievement\":[{\"SerialNumber\":1,\"Score\":85},{\"SerialNumber\":2,\"Score\":81}]}");
		Activity main = openSpeak();
		Activity speak = front().get();
		assertTrue(texts(speak.getWindow().getDecorView()).containsAll(List.of("Part A", "Words", "Sentences")));
		// page() indexes the pager's children, which match positions here only because no page has
		// been dropped yet.
		View words = page(speak, 0), sentences = page(speak, 1);
		assertEquals(R.drawable.fuction_speak_words_1001, drawableOf(words, R.id.fuction_speak_words));
		assertEquals(R.drawable.fuction_speak_words_star_4, drawableOf(words, R.id.fuction_speak_words_star)); // 83
		assertEquals(R.drawable.fuction_speak_words_num_2, drawableOf(words, R.id.fuction_speak_words_num)); // 3 - 1
		assertEquals(R.drawable.fuction_speak_words_star_0, drawableOf(sentences, R.id.fuction_speak_words_star));
		assertEquals(R.drawable.fuction_speak_words_num_2, drawableOf(sentences, R.id.fuction_speak_words_num)); // 2 - 0
		speak.findViewById(R.id.ib_account_manager_back).performClick();
		// Back finishes the speaking screen, so after 500 ms the main activity is in front again.
		assertEquals(main, run(500));
	}

	@Test
	public void practiseAnEntry() throws Exception {
		// A 440 Hz sine of amplitude 10000 at 16 kHz, written as 16-bit little-endian samples; n
		// lives across reads so the wave continues without a jump between blocks.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a steady tone
			long n;

			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				for (int i = 0; i < len / 2; i++, n++) {
					short v = (short) (10000 * Math.sin(n * 2 * Math.PI * 440 / 16000));
					b[off + 2 * i] = (byte) v;
					b[off + 2 * i + 1] = (byte) (v >> 8);
				}
				// Only whole samples are written: for an odd len the last byte is left out of the
				// count.
				return len / 2 * 2;
			}
		});
		Activity speak = openWords();
		Dialog target = ShadowDialog.getLatestDialog(); // shown before the audio, closed by now
		assertEquals("[跟读3遍, 当前第0遍]", texts(target.getWindow().getDecorView()).toString());
		assertTrue(!target.isShowing() && texts(speak.getWindow().getDecorView()).containsAll(List.of("hello", "1/2")));
		assertEquals(View.INVISIBLE, speak.findViewById(R.id.rightPage).getVisibility()); // until a recording
		speak.findViewById(R.id.recordAudio).performClick();
		until(() -> speak.findViewById(R.id.recordPaly).getVisibility() == View.VISIBLE, 5000);
		assertEquals(R.drawable.fuction_speak_action_fish_5, drawableOf(page(speak, 0), R.id.fuction_speak_action_fish));
		assertTrue(playing("10001/1/10113/1001/audio0.mp3"));
		// At 16 kHz, 16-bit mono a millisecond is 32 bytes, so this needs more than 1.25 s of
		// audio after the 44-byte WAV header.
		assertTrue(new File(Configure.folder_Temp, "10001/1/10113/1001/audio0.mp3").length() > 44 + 32 * 1250); // 1.5 x the entry's 1 s
		assertEquals(View.VISIBLE, speak.findViewById(R.id.rightPage).getVisibility());

		// The arrow moves to the second entry, whose sound autoplays and which hides the arrow
		// until it too is recorded.
		speak.findViewById(R.id.rightPage).performClick();
		assertEquals(1, current(speak));
		until(() -> playing("sound/2.mp3"), 3000);
		assertEquals(View.INVISIBLE, speak.findViewById(R.id.rightPage).getVisibility());
		// The autoplay is stopped first, so the check below can only pass if the picture tap
		// started the sound again.
		MediaPlayerUtil.stop();
		page(speak, 1).findViewById(R.id.fuction_speak_action_defaultpic).performClick();
		assertTrue(playing("sound/2.mp3"));
		assertTrue(server.requests.contains("/api/HearResources/GetListenSpeakList"));
	}

	@Test
	public void anEvaluationErrorSaysSoAndStillPlaysTheRecording() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				// Every read fails; the session's read() treats any n <= 0 as a failure, releases
				// the recorder and reports RECORD_FAILED through onError.
				return AudioRecord.ERROR; // the microphone fails
			}
		});
		Activity speak = openWords();
		speak.findViewById(R.id.recordAudio).performClick();
		until(() -> "评测失败！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// drawableOf gives 0 for a hidden image, so no score fish is shown.
		assertEquals(0, drawableOf(page(speak, 0), R.id.fuction_speak_action_fish));
		// The session hands over the WAV header before its first read, so the recording's file
		// path is already set when the error comes.
		assertTrue(playing("10001/1/10113/1001/audio0.mp3"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out as on a device, so the sentence outgrows its view
	public void aTapOnTheNextSubModuleSwitchesToItAndSentencesScrollWithTheAudio() throws Exception {
		openSpeak();
		Activity a = front().get();
		View next = page(a, 1).findViewById(R.id.fuction_speak_words);
		// A performClick here would not move the carousel: only a touch on a non-current page
		// switches to it, and the tap that follows opens it.
		touch(a, next);
		run(500);
		assertEquals(1, current(a));
		next.performClick();
		until(() -> front().get() != a && playing("sound/1.mp3"), 10000);
		ScrollView text = page(front().get(), 0).findViewById(R.id.rootScroll);
		// end is the largest scroll offset, the text's height minus the viewport's; y is where the
		// scroll starts.
		int end = text.getChildAt(0).getHeight() - text.getHeight(), y = text.getScrollY();
		assertTrue(end > 0 && y < end / 2);
		run(400);
		// After 400 ms the text is partway down, after another 1000 ms it is at the end.
		assertTrue(text.getScrollY() > y && text.getScrollY() < end);
		run(1000);
		assertEquals(end, text.getScrollY());
		List<Throwable> thrown = new java.util.ArrayList<>();
		// Exceptions from other threads during the two taps go into thrown; the old handler is
		// restored before the assertions, so a failing check does not leave the collector
		// installed.
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		View picture = page(front().get(), 0).findViewById(R.id.fuction_speak_action_defaultpic);
		picture.performClick();
		run(300);
		picture.performClick(); // again while the text scrolls
		run(1500);
		Thread.setDefaultUncaughtExceptionHandler(was);
		assertEquals(List.of(), thrown);
		assertEquals(end, text.getScrollY());
	}

	@Test
	public void farAlongTheSubModulesATapOnTheNextOneSwitchesToIt() throws Exception {
		openSpeak();
		Activity first = front().get();
		String key = GetListenSpeakAchievementEntityData.class.getCanonicalName();
		GetListenSpeakAchievementEntityData data = (GetListenSpeakAchievementEntityData) first.getIntent().getSerializableExtra(key);
		// The same sub-module object is added five times after the first two, so the pager gets
		// seven pages that share one data object.
		for (int i = 0; i < 5; i++) data.SubModules.add(data.SubModules.get(1)); // seven sub-modules
		// A new screen is started with the enlarged data; the wait below ends once it is in front.
		first.startActivity(new Intent(first.getIntent()).putExtra(key, data));
		Activity a = until(() -> front().get() != first);
		ViewPager pager = a.findViewById(R.id.viewPager);
		pager.setCurrentItem(5, false); // swiped along: the pager has let the first page go
		run(500);
		// Page 6 comes from the adapter's cache, keyed by its position as a string, because child
		// index and position differ once the pager has dropped pages.
		touch(a, ((SpeakMainViewPageAdapter) pager.getAdapter()).getCache().get("6").fuction_speak_words);
		run(500);
		assertEquals(6, current(a));
	}

	/** Taps a sub-module's button in its top half, on screen, as the carousel takes taps. */
	private static void touch(Activity a, View button) {
		// Screen coordinates go to the decor view, so the event takes the same path as a finger:
		// down then up at the button's horizontal centre, a quarter of its height from the top.
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 4f, 0));
	}

	/** Whether the shared player plays this file: a path under the package (sound/1.mp3) or under Temp. */
	private boolean playing(String file) {
		MediaPlayer p = MediaPlayerUtil.getInstance();
		// A sound/ path is resolved in the unzipped package of the front SpeakMainActivity, so the
		// cast fails if another screen is in front.
		String dir = file.startsWith("sound/") ? ((SpeakMainActivity) front().get()).getmModularInfor().getUnzipFileName() : Configure.folder_Temp;
		// The player must be playing and its shadow's data source must equal this file's absolute
		// path.
		return p.isPlaying() && DataSource.toDataSource(new File(dir, file).getAbsolutePath()).equals(shadowOf(p).getDataSource());
	}

	private static int current(Activity a) {
		return ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem();
	}

	/** Opens 说说看 from the app's start: logged in, download and install its package, tap it. */
	private Activity openSpeak() throws Exception {
		login("1");
		launch();
		// The grid must hold exactly three modules; the third is the speaking one tapped below.
		until(() -> !stack.isEmpty() && front().get().findViewById(R.id.gv_main_modules) instanceof GridView g && g.getChildCount() == 3, 20000);
		Activity main = front().get();
		View tile = ((GridView) main.findViewById(R.id.gv_main_modules)).getChildAt(2).findViewById(R.id.sdv_item_grid_module);
		// The first tap downloads and installs, and the install-success toast ends the wait; only
		// the second tap opens the module.
		tile.performClick();
		until(() -> "安装成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		tile.performClick();
		until(() -> front().get() instanceof SpeakMainActivity, 20000);
		// Half a second lets the pager lay out its pages before the caller reads them.
		run(500);
		return main;
	}

	/** Taps the current sub-module, Words: its entries open and the first one's audio plays. */
	private Activity openWords() throws Exception {
		openSpeak();
		Activity a = front().get();
		page(a, 0).findViewById(R.id.fuction_speak_words).performClick();
		// Done once a new screen is in front and the first entry's sound plays.
		until(() -> front().get() != a && playing("sound/1.mp3"), 10000);
		return front().get();
	}

	private static View page(Activity a, int i) {
		return ((ViewPager) a.findViewById(R.id.viewPager)).getChildAt(i);
	}

	private static int drawableOf(View root, int id) {
		ImageView v = root.findViewById(id);
		// A hidden image gives 0 instead of its resource id.
		return v.getVisibility() == View.VISIBLE ? shadowOf(v.getDrawable()).getCreatedFromResId() : 0;
	}

	/** Posts to the speaking host as another client of it would. */
	private static void post(String call, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.1:8001/api/HearResources/" + call).openConnection();
		// setDoOutput turns the request into a POST whose body is one form field, Data, holding
		// the URL-encoded JSON.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("Data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		// Reading the response completes the request; HttpURLConnection throws here on an error
		// status.
		c.getInputStream().close();
	}
}
