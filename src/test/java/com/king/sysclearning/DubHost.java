package com.king.sysclearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.VideoView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.dub.activity.MainActivity;
import com.king.sysclearning.dub.activity.MyVoiceAty;
import com.king.sysclearning.utils.Check_UnZip;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The host for the 趣配音 tests: the module installed and opened as its tile does, and what a person does there. */
@Config(qualifiers = "w360dp-h740dp")
public abstract class DubHost extends AppTestBase {

	/**
	 * Logged in as 小明; unzips the server's package for this lesson's module where the app's own installer
	 * (Check_UnZip) puts it and opens the module with the extras its tile passes (FunctionModuleHolder).
	 */
	protected Activity openDub(String book, String unit, String lesson, String module) throws Exception {
		return openDub(book, unit, lesson, module, false);
	}

	protected Activity openDub(String book, String unit, String lesson, String module, boolean serverDown) throws Exception {
		Utils.sharePreSave(app, "UserName", "13800000000");
		Utils.sharePreSave(app, "UserID", "10001");
		Utils.sharePreSave(app, "NickName", "小明");
		Utils.sharePreSave(app, "UserImage", "");
		// Configure's folders were fixed when the class first loaded, under the first test's storage
		ShadowStatFs.registerStats(Configure.ROOT_DIRECTORY, 1 << 20, 1 << 19, 1 << 19);
		File zip = new File(Configure.folder_Temp, module + ".zip");
		zip.getParentFile().mkdirs();
		try (InputStream in = new URL("http://modules.example/Modules/" + module + "/1.zip").openStream()) {
			Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ModularInfor info = new ModularInfor(book, unit, lesson);
		info.setModuleID(module);
		info.setZipPath(zip.getPath());
		info.setMD5(Utils.getFileMD5String(zip));
		new Check_UnZip(info, new Handler(Looper.getMainLooper()), null).run();
		Intent i = new Intent(app, MainActivity.class).putExtra("BookID", book).putExtra("FirstTitleID", unit)
				.putExtra("SecondTitleID", lesson).putExtra("ModularID", module).putExtra("SourcePath", info.getUnzipFileName());
		if (serverDown) {
			server.stop();
		}
		start(i);
		return serverDown ? run(1000) : until(() -> ((Gallery) front().get().findViewById(R.id.gallery)).getChildCount() > 0);
	}

	/** The platform's part for android:launchMode="singleTask": an instance already there comes back, those above it finish. */
	@Override
	protected Activity start(Intent intent) throws Exception {
		if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
					for (int j = i + 1; j < stack.size(); j++) {
						stack.get(j).get().finish();
					}
					stack.get(i).newIntent(intent);
					return stack.get(i).get();
				}
			}
		}
		return super.start(intent);
	}

	/** Runs the app until the condition holds (at most 10 s), returning the front activity. */
	protected Activity until(java.util.function.BooleanSupplier condition) throws Exception {
		return until(condition, 10000);
	}

	protected Activity until(java.util.function.BooleanSupplier condition, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			run(50);
		}
		return front().get();
	}

	/** Taps the wall's video at position and waits for its page with the first page of dubs. */
	protected MyVoiceAty openVideo(Activity wall, int position) throws Exception {
		Gallery g = wall.findViewById(R.id.gallery);
		g.performItemClick(g.getChildAt(position), position, position);
		until(() -> front().get() instanceof MyVoiceAty && server.requests.contains("/api/VedioInfo/VideoRankingInfo"));
		return (MyVoiceAty) until(() -> ((ListView) front().get().findViewById(R.id.my_list)).getChildCount() > 0, 2000);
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

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
