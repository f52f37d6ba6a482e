package com.king.sysclearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.VideoView;

import com.bj.syslearning.R;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.dub.activity.MainActivity;
import com.king.sysclearning.dub.activity.MyVoiceAty;
import com.king.sysclearning.utils.Utils;

import org.robolectric.annotation.Config;

/** The host for the 趣配音 tests: the module installed and opened as its tile does, and what a person does there. */
@Config(qualifiers = "w360dp-h740dp")
public abstract class DubHost extends AppTestBase {

	/**
	 * Logged in with book 1 and the given lesson of unit 101 chosen: installs the lesson's 趣配音 by its tile on the
	 * home page (tile 1) and opens it from there, as a user does; returns the module's video wall.
	 */
	protected Activity openDub(String lesson) throws Exception {
		return openDub(lesson, false);
	}

	protected Activity openDub(String lesson, boolean serverDown) throws Exception {
		Utils.sharePreSave(app, "CurrStairID", "101");
		Utils.sharePreSave(app, "CurrSecondaryID", lesson);
		Activity home = home();
		ModularInfor dub = module(home, 1);
		tap(home, 1);
		until(() -> dub.getDownloadingState() == ModularDownloadManager.STATE_UNZIPED, 15000);
		if (serverDown) {
			server.stop();
		}
		open(home, 1);
		Activity wall = until(() -> front().get() instanceof MainActivity, 8000);
		return serverDown ? run(1000) : until(() -> ((Gallery) wall.findViewById(R.id.gallery)).getChildCount() > 0);
	}

	/** Taps the wall's video at position and waits for its page with the first page of dubs. */
	protected MyVoiceAty openVideo(Activity wall, int position) throws Exception {
		Gallery g = wall.findViewById(R.id.gallery);
		g.performItemClick(g.getChildAt(position), position, position);
		until(() -> front().get() instanceof MyVoiceAty && server.requests.contains("/api/VedioInfo/VideoRankingInfo"));
		return (MyVoiceAty) until(() -> ((ListView) front().get().findViewById(R.id.my_list)).getChildCount() > 0
				|| front().get().findViewById(R.id.tv_toast).getVisibility() == View.VISIBLE);
	}

	/** The platform's part: the video at the view's path is ready, ms long. */
	protected static void prepared(VideoView v, int ms) {
		shadowOf(v).setDuration(ms);
		shadowOf(v).getOnPreparedListener().onPrepared(null);
	}

	/** A finger drags v by dy pixels (down when positive) and lets go. */
	protected static void drag(View v, int dy) {
		int y = 200;
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y + Integer.signum(dy) * 30}, {MotionEvent.ACTION_MOVE, y + dy}, {MotionEvent.ACTION_UP, y + dy}}) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
	}
}
