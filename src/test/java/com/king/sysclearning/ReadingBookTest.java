/*
 * Opens a book's 点读 module from the home grid and checks reading through it. It covers taps on the
 * page image that play a sentence, automatic reading in the default mode and after one tap on the
 * mode button, and swipes past a lesson's ends into the neighbouring lesson. A media provider
 * installed before each test records every data source and reports a 1000 ms clip, so the tests
 * assert on the list of files played. Touches are built as MotionEvents in pager coordinates, and
 * the pager's scroll is stepped by hand until it settles.
 */
package com.king.sysclearning;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.activity.ReadingActivity;
import com.king.sysclearning.adapter.FunctionModuleHolder;
import com.king.sysclearning.adapter.ReadingPagerAdapter;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.PointReadPage;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ReadingViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;

/** Native graphics: in the legacy mode BitmapFactory ignores inBitmap and Fresco refuses every decode, so no page image shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingBookTest extends AppTestBase {

	/** The files the app's media players were given, in order. */
	private final List<String> played = new CopyOnWriteArrayList<>();

	/**
	 * The 1000 ms duration with no preparation delay is why the tapped frame is back to -1 1200 ms
	 * after a sentence starts.
	 */
	@Before
	public void recordPlayedFiles() {
		ShadowMediaPlayer.setMediaInfoProvider(s -> {
			// The data source keeps its path in a private field, read here by reflection.
			played.add(ReflectionHelpers.getField(s, "dataSource"));
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	/** Logged in on book 1 at lesson 101/lesson, its 点读 module installed through the grid, the book open. */
	private Activity book(String lesson, String lessonTitle) throws Exception {
		// The saved unit and lesson ids are in place before launch, so the book opens on that
		// lesson.
		login("1");
		Utils.sharePreSave(app, "CurrStairID", "101");
		Utils.sharePreSave(app, "CurrStairTitle", "Unit 1 Greetings");
		Utils.sharePreSave(app, "CurrSecondaryID", lesson);
		Utils.sharePreSave(app, "CurrSecondaryTitle", lessonTitle);
		launch();
		Activity home = until(() -> front().get().findViewById(R.id.gv_main_modules) != null
				&& ((GridView) front().get().findViewById(R.id.gv_main_modules)).getChildCount() == 3, 15000);
		View tile = ((GridView) home.findViewById(R.id.gv_main_modules)).getChildAt(0);
		// The tile's button starts the download; the wait follows the tile's own data until it
		// reports STATE_UNZIPED.
		tile.findViewById(R.id.ib_item_grid_module).performClick();
		until(() -> ((FunctionModuleHolder) tile.getTag()).getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED, 10000);
		return reopen(tile);
	}

	private Activity reopen(View tile) throws Exception {
		// The wait needs both ReadingActivity in front and a view for the current page.
		tile.findViewById(R.id.sdv_item_grid_module).performClick();
		return until(() -> front().get() instanceof ReadingActivity && page(front().get()) != null, 8000);
	}

	private static ReadingViewPager pager(Activity a) {
		return a.findViewById(R.id.rvp_reading_page);
	}

	/** The page shown. */
	private static View page(Activity a) {
		// Returns the child whose id equals the current item index, so it is null until that page
		// has such a view.
		return pager(a).findViewById(pager(a).getCurrentItem());
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_reading_title)).getText().toString();
	}

	/**
	 * obtain takes the event from a shared pool, so it is recycled once dispatched.
	 */
	private static void touch(View v, int action, float x, float y, long downTime, long time) {
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at (x, y) of the 747 x 1046 page image as shown, fitted into the pager. */
	private static void tapPage(Activity a, float x, float y) {
		ReadingViewPager p = pager(a);
		// The image is fitted whole and centred. For a 1080 x 1920 pager, s = min(1.446, 1.836) =
		// 1.446, the top offset is (1920 - 1512) / 2 = 204, and (100, 300) maps to about (145,
		// 638).
		float s = Math.min(p.getWidth() / 747f, p.getHeight() / 1046f);
		float vx = (p.getWidth() - 747 * s) / 2 + x * s, vy = (p.getHeight() - 1046 * s) / 2 + y * s;
		long t = SystemClock.uptimeMillis();
		touch(p, MotionEvent.ACTION_DOWN, vx, vy, t, t);
		touch(p, MotionEvent.ACTION_UP, vx, vy, t, t + 50);
	}

	/** A quick horizontal swipe across the pager; next = towards the next page (finger moves left). */
	private static void swipe(Activity a, boolean next) {
		ReadingViewPager p = pager(a);
		// On a 1000-pixel-wide pager a next swipe moves 800, 680, 560, 440, 320, 200 at 20% of the
		// height within 60 ms, fast enough to fling the pager.
		float from = p.getWidth() * (next ? 0.8f : 0.2f), to = p.getWidth() * (next ? 0.2f : 0.8f), y = p.getHeight() * 0.2f;
		long t = SystemClock.uptimeMillis();
		touch(p, MotionEvent.ACTION_DOWN, from, y, t, t);
		for (int i = 1; i <= 5; i++) {
			touch(p, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, t, t + 10 * i);
		}
		touch(p, MotionEvent.ACTION_UP, to, y, t, t + 60);
	}

	private static int frame(Activity a) {
		// Reflection reads frameIndex from the page's tag: the frame being played, or -1 when none
		// is.
		return ReflectionHelpers.getField(page(a).getTag(), "frameIndex");
	}

	@Test
	public void theBookOpensOnTheLessonsFirstPageAndASentencePlaysWhenTapped() throws Exception {
		Activity a = book("1011", "Part A");
		assertEquals(0, pager(a).getCurrentItem());
		assertEquals(2, pager(a).getAdapter().getCount());
		until(() -> ((SimpleDraweeView) page(front().get()).findViewById(R.id.sdv_item_reading_page)).getHierarchy().hasImage(), 5000);

		played.clear();
		// (100, 300) hits no sentence, so nothing plays; (375, 770) hits frame 1 of page 1, whose
		// audio is page001/2.mp3.
		tapPage(a, 100, 300);
		run(300);
		assertEquals(-1, frame(a));
		assertTrue(played.isEmpty());

		tapPage(a, 375, 770);
		run(300);
		assertEquals(1, frame(a));
		assertTrue(played.toString(), played.size() == 1 && played.get(0).endsWith("/10111/page001/2.mp3"));
		assertTrue(MediaPlayerUtil.getInstance().isPlaying());
		run(1200);
		assertEquals(-1, frame(a));
	}

	private static boolean playing(Activity a) {
		return (Boolean) a.findViewById(R.id.ib_reading_play).getTag();
	}

	@Test
	public void autoReadingReadsThePagesInTheChosenModeAndStopsAtOnce() throws Exception {
		Activity a = book("1011", "Part A");
		played.clear();
		a.findViewById(R.id.ib_reading_play).performClick();
		until(() -> !playing(front().get()), 15000);
		// i = 0..3 gives page001/1, page001/2, page002/1, page002/2: every sentence of both pages
		// in order, ending on the last page.
		assertEquals(4, played.size());
		for (int i = 0; i < 4; i++) {
			assertTrue(played.toString(), played.get(i).endsWith("/page00" + (1 + i / 2) + "/" + (1 + i % 2) + ".mp3"));
		}
		assertEquals(1, pager(a).getCurrentItem());

		// One tap sets readingMode to 1, which survives closing and reopening the book; in that
		// mode two files play and the pager stays on page 0.
		a.findViewById(R.id.tv_reading_mode).performClick();
		a.findViewById(R.id.ib_reading_back).performClick();
		Activity home = run(500);
		a = reopen(((GridView) home.findViewById(R.id.gv_main_modules)).getChildAt(0));
		assertEquals(1, Utils.sharePreGetInteger(app, "readingMode"));
		played.clear();
		a.findViewById(R.id.ib_reading_play).performClick();
		until(() -> !playing(front().get()), 8000);
		assertEquals(2, played.size());
		assertEquals(0, pager(a).getCurrentItem());

		played.clear();
		// A second click 300 ms after the first stops the player at once, and nothing more plays
		// in the next 2500 ms.
		a.findViewById(R.id.ib_reading_play).performClick();
		run(300);
		a.findViewById(R.id.ib_reading_play).performClick();
		assertFalse(MediaPlayerUtil.getInstance().isPlaying());
		run(2500);
		assertEquals(1, played.size());
		assertEquals(-1, frame(a));
	}

	/**
	 * Swipes towards the next (or previous) page and lets the pager settle: the host draws no frames, so
	 * its scroll is driven here as its draws would (ViewPager.computeScroll).
	 */
	private Activity swipeAndRun(Activity a, boolean next) throws Exception {
		swipe(a, next);
		// Twenty 40 ms steps with computeScroll, then 100 ms more, give the scroll about a second
		// to finish.
		for (int i = 0; i < 20; i++) {
			run(40);
			pager(a).computeScroll();
		}
		return run(100);
	}

	private static String shownFolder(Activity a) {
		return ((PointReadPage) ((ReadingPagerAdapter) pager(a).getAdapter()).getCurrentItem()).getPath();
	}

	@Test
	public void swipingPastEitherEndLoadsTheNeighbouringLessonUntilTheBookEnds() throws Exception {
		Activity a = book("1012", "Part B");
		// A swipe back from Part B's first page prepends Part A's two pages, so the count goes
		// from 2 to 4 and the pager lands on index 1, Part A's last page.
		swipe(a, false);
		until(() -> pager(front().get()).getAdapter().getCount() == 4, 10000);
		run(500);
		assertEquals(1, pager(a).getCurrentItem());
		assertEquals("Unit 1 Greetings Part A", title(a));
		assertTrue(shownFolder(a).endsWith("/1011/10111/10111/"));
		swipeAndRun(a, false);
		assertEquals(0, pager(a).getCurrentItem());
		// Part A opens the book, so a further swipe back adds no pages and sends no request.
		int asked = server.requests.size();
		swipeAndRun(a, false);
		assertEquals(4, pager(a).getAdapter().getCount());
		assertEquals(asked, server.requests.size());

		for (int i = 1; i <= 3; i++) {
			swipeAndRun(a, true);
			assertEquals(i, pager(a).getCurrentItem());
		}
		assertEquals("Unit 1 Greetings Part B", title(a));
		// A record for another module of unit 102 is stored as unzipped, yet the next lesson still
		// opens from its 10201 folder.
		ModularInfor dub = new ModularInfor("1", "102", null);
		dub.setModuleID("10202");
		dub.setModuleName("趣配音");
		dub.setDownloadingState(ModularDownloadManager.STATE_UNZIPED);
		new ModularInforDao().update(dub);
		swipe(a, true);
		// Past Part B's end the next unit's lesson is appended: count 5, index 4, titled Unit 2
		// Colours.
		until(() -> pager(front().get()).getAdapter().getCount() == 5, 10000);
		run(500);
		assertEquals(4, pager(a).getCurrentItem());
		assertEquals("Unit 2 Colours", title(a));
		assertTrue(shownFolder(a).endsWith("/102/null/10201/10201/"));
		asked = server.requests.size();
		swipeAndRun(a, true);
		assertEquals(5, pager(a).getAdapter().getCount());
		assertEquals(asked, server.requests.size());
	}

	@Test
	public void aFailedLoadOfTheNextLessonKeepsThePlace() throws Exception {
		Activity a = book("1011", "Part A");
		swipeAndRun(a, true);
		assertEquals(1, pager(a).getCurrentItem());

		// The copy of the stub data is built from symbolic links; content.json's link is deleted
		// first, because writing through it would change the shared stub file.
		Path data = Files.createTempDirectory(Path.of("target"), "data");
		for (File f : new File("stubs/server/data").listFiles()) {
			Files.createSymbolicLink(data.resolve(f.getName()), f.toPath().toAbsolutePath());
		}
		Files.delete(data.resolve("content.json"));
		// Dropping module 10121 from the content leaves the next lesson with no module to load.
		Files.writeString(data.resolve("content.json"), Files.readString(Path.of("stubs/server/data/content.json"))
				.replace("{\"ModuleID\": \"10121\", \"ModuleName\": \"点读\", \"ModuleVersion\": \"1\"},", ""));
		server.stop();
		server = StubServer.startAsProxy(data.toFile());
		swipe(a, true);
		until(() -> server.requests.contains("/Api/DataHand/GetModuleConfigurationByFirstIDSecondID"), 5000);
		run(500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Unit 1 Greetings Part A", title(a));

		server.stop();
		server = StubServer.startAsProxy(new File("stubs/server/data"));
		// The server stops a second after module 10121's zip is requested, so that download fails;
		// the dialog must close and the pager keep its two pages.
		server.rate = 2000;
		swipe(a, true);
		until(() -> server.requests.contains("/Modules/10121/1.zip"), 5000);
		run(1000);
		server.stop();
		until(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000);
		assertEquals(2, pager(a).getAdapter().getCount());
		assertEquals("Unit 1 Greetings Part A", title(a));

		// A fresh server lets the same swipe load Part B, so neither failure blocks a later load.
		server = StubServer.startAsProxy(new File("stubs/server/data"));
		swipe(a, true);
		until(() -> pager(front().get()).getAdapter().getCount() == 4, 10000);
		run(500);
		assertEquals("Unit 1 Greetings Part B", title(a));
	}
}
