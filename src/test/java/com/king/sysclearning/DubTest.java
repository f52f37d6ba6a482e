/*
 * Checks the 趣配音 screens a viewer sees before recording: the video wall, one video's page with its
 * player, seek bar, full screen and paged list of other users' dubs, and a single dub's page with
 * praise, share and resumed playback. Each test opens the module through DubHost, then drives the
 * views and fakes the player's events with prepared. Results from a screen started for a result
 * are handed back by hand, and one test edits the stub server's data by reflection before the page
 * loads. The last test stops the server to check the wall's error path.
 */
package com.king.sysclearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.VideoView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.activity.FullScreenActivity;
import com.king.sysclearning.dub.activity.MyVoiceAty;
import com.king.sysclearning.dub.activity.RankingListInfoAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

/** 趣配音: the video wall, a video's dubs, one dub's page. */
public class DubTest extends DubHost {

	@Test
	public void wallShowsTheModulesVideosWithCoversAndTitles() throws Exception {
		Activity wall = openDub("1011");
		Gallery g = wall.findViewById(R.id.gallery);
		// Lesson 1011 offers two videos.
		assertEquals(2, g.getCount());
		assertTrue(((ImageView) g.getChildAt(0).findViewById(R.id.item_img3)).getDrawable() != null);
		TextView title = ReflectionHelpers.getField(wall, "tv_title"); // the gallery's items have a tv_title too
		// The title fills in asynchronously, so the test waits for it.
		until(() -> title.length() > 0);
		assertEquals("Hello, Mike!", title.getText().toString());
		g.setSelection(1);
		// Moving the selection updates the wall's title to the selected video.
		until(() -> title.getText().toString().startsWith("Good"));
		assertEquals("Good morning", title.getText().toString());
		wall.findViewById(R.id.back_layout).performClick();
		run(100);
		assertTrue(wall.isFinishing());
	}




	@Test
	public void aVideoPlaysWithItsControlsAndPagesOtherUsersDubs() throws Exception {
		MyVoiceAty page = openVideo(openDub("1011"), 0);
		VideoView video = page.findViewById(R.id.vv_dub_play);
		// The video plays from the module's unzipped source folder, not from the network.
		assertEquals(SysApplication.getInstance().getHeadSource() + "1/complete.mp4", shadowOf(video).getVideoPath());
		assertTrue(new File(shadowOf(video).getVideoPath()).isFile());
		assertEquals("Mike meets his new classmate.", ((TextView) page.findViewById(R.id.tv_dub_play_intro)).getText().toString());
		// The third argument is the tolerance; 0 demands an exact 2.5.
		assertEquals(2.5f, ((RatingBar) page.findViewById(R.id.rb_dub_play_difficulty)).getRating(), 0);
		// Fakes the player being ready with a 2000 ms video, which starts playback and sets the
		// total time.
		prepared(video, 2000);
		assertTrue(video.isPlaying());
		assertEquals("00:02", ((TextView) page.findViewById(R.id.mediacontroller_time_total)).getText().toString());
		page.findViewById(R.id.mediacontroller_play_pause).performClick();
		assertFalse(video.isPlaying());
		SeekBar seek = page.findViewById(R.id.seekBar);
		// setProgress from code doesn't fire the tracking callbacks, so the test calls them around
		// it as a drag would.
		page.onStartTrackingTouch(seek);
		seek.setProgress(600);
		page.onStopTrackingTouch(seek);
		// The asserts tie bar progress 600 to 1200 ms, 60 percent of the 2000 ms video.
		assertEquals(1200, video.getCurrentPosition());
		assertEquals("00:01", ((TextView) page.findViewById(R.id.mediacontroller_time_current)).getText().toString());
		// full screen goes on from here and the page comes back to the same time
		page.findViewById(R.id.mediacontroller_full).performClick();
		Activity full = run(300);
		assertTrue(full instanceof FullScreenActivity);
		// Stops the page now covered by the full screen, as the system would.
		stack.get(stack.size() - 2).stop();
		VideoView big = full.findViewById(R.id.vv_full_play);
		assertEquals(shadowOf(video).getVideoPath(), shadowOf(big).getVideoPath());
		prepared(big, 2000);
		// Full screen resumes from where the page was.
		assertEquals(1200, big.getCurrentPosition());
		full.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(page, run(300));
		assertEquals(1200, video.getCurrentPosition());
		// the dubs of other users, ten a page: pulling up adds the next page, pulling down starts again
		ListView list = page.findViewById(R.id.my_list);
		// The first page of dubs holds ten rows.
		assertEquals(10, list.getCount());
		assertEquals(View.GONE, page.findViewById(R.id.tv_toast).getVisibility());
		// The list must sit at its last row before a pull-up counts as loading more.
		list.setSelection(9);
		run(200);
		drag(page.findViewById(R.id.main_pull_refresh_view), -400);
		// The second page adds two dubs, giving 12.
		until(() -> list.getCount() == 12);
		assertEquals(12, list.getCount());
		list.setSelection(0);
		run(200);
		drag(page.findViewById(R.id.main_pull_refresh_view), 400);
		// Pulling down at the top reloads only the first page.
		until(() -> list.getCount() == 10);
		assertEquals(10, list.getCount());
		// Three fetches: the first page, the second page and the refresh.
		assertEquals(3, Collections.frequency(server.requests, "/api/VedioInfo/VideoRankingInfo"));
	}

	@Test
	public void aVideoNobodyDubbedShowsTheEmptyLabel() throws Exception {
		// Lesson 1012's video has no dubs.
		MyVoiceAty page = openVideo(openDub("1012"), 0);
		assertEquals(0, ((ListView) page.findViewById(R.id.my_list)).getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_toast).getVisibility());
	}

	@Test
	public void aDubDatedWithoutATimeShowsItsDate() throws Exception {
		Activity wall = openDub("1011");
		// the server gives each dub's date without its time
		java.util.List<com.google.gson.JsonObject> dubs = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "dub"), "dubs");
		for (com.google.gson.JsonObject dub : dubs) {
			// The first ten characters keep the date part and drop the time.
			dub.addProperty("CreateTime", dub.get("CreateTime").getAsString().substring(0, 10));
		}
		ListView list = openVideo(wall, 0).findViewById(R.id.my_list);
		// With no time in the data, the row shows just the date, formatted with slashes.
		assertEquals("2024/05/12", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void aDubsPageStreamsItTakesPraiseAndShares() throws Exception {
		MyVoiceAty page = openVideo(openDub("1011"), 0);
		ListView list = page.findViewById(R.id.my_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity dub = until(() -> front().get() instanceof RankingListInfoAty && ((TextView) front().get().findViewById(R.id.tv_time)).length() > 0);
		// the newest dub: Lily's of 2024/05/12, sentences 45 and 52 (both under 60), praised by three
		assertEquals("Lily", ((TextView) dub.findViewById(R.id.tv_dub_play_intro)).getText().toString());
		assertEquals("2024/05/12 09:44", ((TextView) dub.findViewById(R.id.tv_time)).getText().toString());
		// The four count boxes; with both sentences under 60, all fall in the last box.
		assertEquals(Arrays.asList("0", "0", "0", "2"), Arrays.asList(text(dub, R.id.tv1), text(dub, R.id.tv2), text(dub, R.id.tv3), text(dub, R.id.tv4)));
		// the counts are drawn: laid out in a phone's window, each has a size
		dub.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		assertTrue(dub.findViewById(R.id.tv1).getMeasuredHeight() > 0 && dub.findViewById(R.id.tv4).getMeasuredWidth() > 0);
		TextView praise = dub.findViewById(R.id.tv_num);
		assertEquals("3", praise.getText().toString());
		String url = shadowOf((VideoView) dub.findViewById(R.id.vv_dub_play)).getVideoPath();
		assertEquals("http://video.learning.example/2024/05/12/dub1.mp4", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(in.readAllBytes().length > 1000);
		}
		praise.performClick();
		// Praise is a toggle: the first tap adds one.
		until(() -> praise.getText().toString().equals("4"));
		assertEquals("4", praise.getText().toString());
		praise.performClick();
		// The second tap takes it back.
		until(() -> praise.getText().toString().equals("3"));
		assertEquals("3", praise.getText().toString());
		dub.findViewById(R.id.share_layout).performClick();
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text ends with a link naming the user and the dub's file.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://api.learning.example/Share.aspx?userID=10001&VideoFileID=dub1"));
	}

	@Test
	public void aDubsPageGoesOnWhereLeavingOrFullScreenLeftIt() throws Exception {
		MyVoiceAty page = openVideo(openDub("1011"), 0);
		ListView list = page.findViewById(R.id.my_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity dub = until(() -> front().get() instanceof RankingListInfoAty && ((TextView) front().get().findViewById(R.id.tv_time)).length() > 0);
		VideoView video = dub.findViewById(R.id.vv_dub_play);
		prepared(video, 2000);
		video.seekTo(1200);
		// to the home screen and back
		front().pause().stop();
		// Pause and stop, then restart and resume, mimic going to the home screen and back.
		front().restart().resume();
		assertEquals(1200, video.getCurrentPosition());
		// full screen goes on to 1.5 s and the page goes on from there
		dub.findViewById(R.id.mediacontroller_full).performClick();
		Activity full = run(300);
		stack.get(stack.size() - 2).stop();
		VideoView big = full.findViewById(R.id.vv_full_play);
		prepared(big, 2000);
		big.seekTo(1500);
		full.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// the device's part: a screen started for a result hands it back
		for (ShadowActivity.IntentForResult r; (r = shadowOf(dub).getNextStartedActivityForResult()) != null; ) {
			// Only requests with a non-negative code expect a result; this one is for the full
			// screen.
			if (r.requestCode >= 0 && r.intent.getComponent().getClassName().equals(FullScreenActivity.class.getName())) {
				shadowOf(dub).receiveResult(r.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
			}
		}
		assertEquals(dub, run(300));
		// The page continues from where the full screen left off.
		assertEquals(1500, video.getCurrentPosition());
	}

	@Test
	public void wallWithoutTheServerSaysTheNetworkFailed() throws Exception {
		// The module installs first; the server stops only before the wall opens.
		Activity wall = openDub("1011", true);
		assertEquals(wall.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// The wall stays empty when loading fails.
		assertEquals(0, ((Gallery) wall.findViewById(R.id.gallery)).getCount());
	}

}
