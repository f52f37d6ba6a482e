/*
 * Tests the home page's catalogue and its module tiles. It covers choosing a unit or lesson and
 * keeping that choice, and downloading a module with progress, pause and resume through repeated
 * taps on the same tile. It also covers failures from low storage, a corrupted zip and a lost
 * server, network changes, updating an installed module, and opening installed modules. The last
 * tests cover the mascot, background music and reloading the catalogue after a failed start. Tests
 * read state through the tiles' ModularInfor objects, the ModularInforDao rows and the stub
 * server's request log, and change conditions through shadows for storage and connectivity.
 */
package com.king.sysclearning;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ProgressBar;

import android.support.v4.view.ViewPager;

import com.bj.syslearning.R;
import com.king.sysclearning.activity.JoinClassActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.activity.ReadingActivity;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import server.StubServer;

public class HomeModulesTest extends AppTestBase {

	private static void pick(ExpandableListView list, int flatPosition) {
		// The flat position is used as the child index, position and id, which holds only while
		// the list shows from its top.
		list.performItemClick(list.getChildAt(flatPosition), flatPosition, flatPosition);
	}

	@Test
	public void unitsAndLessonsComeFromTheServerAndTheChoiceIsKept() throws Exception {
		Activity a = home();
		ExpandableListView list = a.findViewById(R.id.elv_main_catalogue);
		// Units and lessons share one flat list: 0 is Unit 1, 1 and 2 its two parts, 3 Unit 2.
		assertEquals("[Unit 1 Greetings, Part A, Part B, Unit 2 Colours]", texts(list).toString());
		assertEquals("1011", module(a, 0).getSecondTitleID());
		assertEquals("Part A", text(a, R.id.tv_title_drop_down));

		a.findViewById(R.id.prl_drop_down).performClick();
		pick(list, 2);
		until(() -> "1012".equals(module(front().get(), 0).getSecondTitleID()), 5000);
		assertEquals("Part B", text(a, R.id.tv_title_drop_down));
		// Choosing a lesson stores its id in shared preferences.
		assertEquals("1012", Utils.sharePreGet(app, "CurrSecondaryID"));

		pick(list, 3);
		until(() -> "10201".equals(module(front().get(), 0).getModuleID()), 5000);
		assertEquals("Unit 2 Colours", text(a, R.id.iv_main_title));
		// Choosing Unit 2 with no lesson leaves the lesson title empty and removes the stored
		// lesson.
		assertEquals("", text(a, R.id.tv_title_drop_down));
		assertNull(Utils.sharePreGet(app, "CurrSecondaryID"));

		front().pause().stop().destroy();
		// After destroying the screen, the stack is cleared so home() launches a fresh one that
		// must read the kept choice.
		stack.clear();
		a = home();
		assertEquals("Unit 2 Colours", text(a, R.id.iv_main_title));
		assertEquals("10201", module(a, 0).getModuleID());
	}

	private int progress(Activity a, int i) {
		// The progress bar of the tile at grid child i.
		return ((ProgressBar) ((GridView) a.findViewById(R.id.gv_main_modules)).getChildAt(i).findViewById(R.id.pgs_item_grid_module)).getProgress();
	}

	@Test
	public void downloadShowsProgressPausesResumesAndInstalls() throws Exception {
		Activity a = home();
		// A nonzero rate keeps the download running long enough to catch and pause.
		server.rate = 4000;
		ModularInfor reading = module(a, 0);
		// The same tile toggles the download: the first tap starts it, the next pauses it, the
		// third resumes it.
		tap(a, 0);
		until(() -> progress(front().get(), 0) > 10, 8000);
		tap(a, 0);
		run(500);
		int paused = progress(a, 0);
		assertEquals(ModularDownloadManager.STATE_PAUSED, reading.getDownloadingState());
		run(1000);
		// A paused download doesn't advance.
		assertEquals(paused, progress(a, 0));
		tap(a, 0);
		until(() -> reading.getDownloadingState() == ModularDownloadManager.STATE_UNZIPED, 15000);
		run(300);
		assertEquals("安装成功", ShadowToast.getTextOfLatestToast());
		// Install path built from the book, unit, lesson and module ids.
		String root = Configure.folder_Res + "1/101/1011/10111/10111/";
		assertEquals(root, reading.getUnzipFileName());
		assertTrue(new File(root + "page002/page002.xml").isFile());
		ModularInfor row = new ModularInforDao().get(reading);
		assertEquals(ModularDownloadManager.STATE_UNZIPED, row.getDownloadingState());
		// The stored row records pages 1 to 2, matching the unzipped page files.
		assertEquals(1, row.getStartPage());
		assertEquals(2, row.getEndPage());
		// Once installed, the tile's download button is hidden.
		assertEquals(View.INVISIBLE, ((GridView) a.findViewById(R.id.gv_main_modules)).getChildAt(0).findViewById(R.id.ib_item_grid_module).getVisibility());
	}

	@Test
	public void aTappedTileWhoseViewTheGridReusesForAnotherRowStillDownloadsItsOwnModule() throws Exception {
		Activity a = home();
		GridView grid = a.findViewById(R.id.gv_main_modules);
		ModularInfor reading = module(a, 0), dub = module(a, 1);
		tap(a, 0);
		// Rebinds the tapped tile's view to row 1, as a scrolling grid reuses views.
		grid.getAdapter().getView(1, grid.getChildAt(0), grid); // rebound before the server answers, as on scrolling
		until(() -> reading.getDownloadingState() == ModularDownloadManager.STATE_UNZIPED, 15000);
		// The dub module, which now owns the reused view, was never started.
		assertEquals(ModularDownloadManager.STATE_NONE, dub.getDownloadingState());
	}

	@Test
	public void noRoomKeepsTheZipABadMd5IsRefusedAndABrokenDownloadSaysSo() throws Exception {
		Activity a = home();
		ModularInfor reading = module(a, 0);
		// Registers one free block, too little room to unzip.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1, 1, 1);
		tap(a, 0);
		// The zip is downloaded but not unzipped.
		until(() -> reading.getDownloadingState() == ModularDownloadManager.STATE_DOWNLOADED, 8000);
		assertEquals("剩余空间不足，安装失败", ShadowToast.getTextOfLatestToast());
		File zip = new File(reading.getZipPath());
		byte[] bytes = Files.readAllBytes(zip.toPath());
		// Flips one bit in the middle of the zip so its checksum no longer matches.
		bytes[bytes.length / 2] ^= 1;
		Files.write(zip.toPath(), bytes);

		// 1<<20 blocks in total, 1<<19 free and available: enough room this time.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		tap(a, 0);
		until(() -> reading.getDownloadingState() == ModularDownloadManager.STATE_NONE, 5000);
		assertEquals("安装失败，请重新下载", ShadowToast.getTextOfLatestToast());
		// A refused zip is deleted along with its module folder, so the next tap downloads again.
		assertFalse(zip.exists());
		assertFalse(new File(Configure.folder_Res + "1/101/1011/10111").exists());

		server.rate = 4000;
		tap(a, 0);
		until(() -> progress(front().get(), 0) > 10, 8000);
		tap(a, 0);
		// The server stops while the download is paused, so resuming fails.
		server.stop();
		run(300);
		tap(a, 0);
		until(() -> "网络异常,请检查您的网络".equals(ShadowToast.getTextOfLatestToast()), 8000);
		// A failed resume goes back to paused, not to none.
		assertEquals(ModularDownloadManager.STATE_PAUSED, reading.getDownloadingState());
	}

	@Test
	public void aTapWithoutNetworkOffersAReloadThatDownloadsOnceItIsBack() throws Exception {
		Activity a = home();
		ModularInfor reading = module(a, 0);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// No active network at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(a, 0);
		run(300);
		Dialog failed = ShadowDialog.getLatestDialog();
		assertTrue(failed.isShowing());
		// The network comes back before the dialog's reload is confirmed.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		failed.findViewById(R.id.btn_dialog_confirm).performClick();
		until(() -> reading.getDownloadingState() == ModularDownloadManager.STATE_UNZIPED, 15000);
	}

	@Test
	public void leavingWifiAsksAboutTheModuleThatWasDownloading() throws Exception {
		Activity a = home();
		server.rate = 500;
		ModularInfor reading = module(a, 0), dub = module(a, 1);
		tap(a, 0);
		until(() -> progress(front().get(), 0) > 5, 8000);
		// A second download starts, then is paused by the next tap.
		tap(a, 1);
		until(() -> progress(front().get(), 1) > 5, 8000);
		tap(a, 1);
		run(300);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// Switching to a mobile connection pauses the running download and asks whether to go on.
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		until(() -> reading.getDownloadingState() == ModularDownloadManager.STATE_PAUSED && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000);
		// Rate 0 lets the resumed download finish quickly.
		server.rate = 0;
		run(1000); // a user reads the tip; the paused download lets go of its file meanwhile
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		until(() -> reading.getDownloadingState() == ModularDownloadManager.STATE_UNZIPED, 15000);
		// Only the module that was running when wifi was lost resumes.
		assertEquals(ModularDownloadManager.STATE_PAUSED, dub.getDownloadingState());
	}

	@Test
	public void installedModulesOpenAndANewerVersionIsDownloadedFirst() throws Exception {
		// Stored as already installed at version 0, older than the server's.
		ModularInfor old = new ModularInfor("1", "101", "1011");
		old.setModuleID("10111");
		old.setModuleName("点读");
		old.setModuleVersion("0");
		old.setDownloadingState(ModularDownloadManager.STATE_UNZIPED);
		new ModularInforDao().update(old);
		Activity a = home();
		ModularInfor reading = module(a, 0), dub = module(a, 1);
		assertEquals(ModularDownloadManager.STATE_UNZIPED, reading.getDownloadingState());
		open(a, 0);
		// Opening an outdated module downloads the newer version first.
		until(() -> reading.getDownloadingState() == ModularDownloadManager.STATE_UNZIPED && "1".equals(reading.getModuleVersion()), 15000);
		assertTrue(ShadowToast.showedToast("模块资源有更新，正在下载，请稍后..."));
		assertTrue(server.requests.contains("/Modules/10111/1.zip"));

		tap(a, 1);
		until(() -> dub.getDownloadingState() == ModularDownloadManager.STATE_UNZIPED, 15000);
		open(a, 1);
		Activity dubbing = until(() -> front().get() instanceof com.king.sysclearning.dub.activity.MainActivity, 8000);
		// The dub module is launched with its module id, lesson id and source folder as extras.
		assertEquals("10112", dubbing.getIntent().getStringExtra("ModularID"));
		assertEquals("1011", dubbing.getIntent().getStringExtra("SecondTitleID"));
		assertEquals(Configure.folder_Res + "1/101/1011/10112/10112/", dubbing.getIntent().getStringExtra("SourcePath"));
		dubbing.finish();
		run(300);

		open(a, 0);
		Activity book = until(() -> front().get() instanceof ReadingActivity, 8000);
		assertEquals("Unit 1 Greetings Part A", text(book, R.id.tv_reading_title));
		// The reading module opens on the module's two pages.
		assertEquals(2, ((ViewPager) book.findViewById(R.id.rvp_reading_page)).getAdapter().getCount());
	}

	private static int gif(Activity a) {
		// The mascot's current animation, read from its private field.
		return ReflectionHelpers.getField(a.findViewById(R.id.my_gifview), "defaultGifId");
	}

	@Test
	public void theMascotAsksToJoinAClassUntilTheUserIsInOne() throws Exception {
		Activity a = home();
		// A user not in a class sees the default mascot.
		until(() -> gif(front().get()) == R.drawable.bg_kun_default, 5000);
		until(() -> front().get().findViewById(R.id.img_help).getVisibility() == View.VISIBLE, 6000);
		a.findViewById(R.id.my_gifview).performClick();
		// Tapping the mascot plays a sound and then opens the join-class screen.
		assertTrue(MediaPlayerUtil.getInstance().isPlaying());
		Activity join = until(() -> front().get() instanceof JoinClassActivity, 8000);
		assertEquals("MainFragment", join.getIntent().getStringExtra("Flag"));

		// Binds the user to a class directly through the stub server's API, as another device
		// would.
		HttpURLConnection c = (HttpURLConnection) new URL("http://learning.example/api/ClassInfo/BundleUserAndClass").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("Data=" + URLEncoder.encode("{\"UserID\":\"10001\",\"ClassID\":\"SY3A0101\"}", "UTF-8")).getBytes());
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"Success\":true"));
		run(2500);
		// Destroys every screen, newest first, so the home page is rebuilt with the new class
		// state.
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.remove(i).pause().stop().destroy();
		}
		a = home();
		// In a class, the mascot shows its free animation.
		until(() -> gif(front().get()) == R.drawable.bg_free_default, 5000);
		a.findViewById(R.id.my_gifview).performClick();
		// Now a tap doesn't lead to joining a class.
		assertFalse(run(4000) instanceof JoinClassActivity);
	}

	@Test
	public void backgroundMusicPlaysOnTheHomePageOnly() throws Exception {
		Activity a = home();
		// The home fragment's own music player, read by reflection.
		MediaPlayer music = ReflectionHelpers.getField(((MainActivity) a).getSupportFragmentManager().findFragmentByTag("MainFragment"), "player");
		assertTrue(music.isPlaying());
		open(a, 0);
		// Opening a module plays its sound through the shared player.
		assertTrue(MediaPlayerUtil.getInstance().isPlaying());
		a.findViewById(R.id.iv_main_head).performClick();
		run(500);
		// Leaving through the head icon stops the home music.
		assertFalse(music.isPlaying());
		front().pause();
		front().resume();
		// A pause and resume doesn't restart it.
		assertFalse(music.isPlaying());
	}

	@Test
	public void reloadingAnEmptyCatalogueClosesTheLoadingDialog() throws Exception {
		login("9");
		// The server is down before launch, so loading fails and offers a reload.
		server.stop();
		launch();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm) != null, 15000);
		// A new stub server serves the data files again before the reload is confirmed.
		server = StubServer.startAsProxy(new File("stubs/server/data"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		until(() -> server.requests.contains("/Api/DataHand/GetCatalogueLists"), 5000);
		run(1000);
		// Every dialog shown, the loading one included, must be closed after the reload.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}
}
