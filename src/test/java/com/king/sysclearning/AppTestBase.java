package com.king.sysclearning;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.bj.syslearning.R;
import com.king.sysclearning.adapter.FunctionModuleHolder;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.utils.Utils;

import server.StubServer;

/**
 * The host's part that Robolectric leaves to its user, shared by the tests and AppStart: the server
 * stand-in behind the JVM's proxy setting, Wi-Fi as the active network, free space on external
 * storage, a media-info provider for MediaPlayer, a paused Choreographer, and a driver that starts the
 * activities the app asks for and runs the looper and timers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected Application app;
	/** Activities started so far, the front one last. */
	protected final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for other apps (camera, crop, dialler, share), in order. */
	protected final List<Intent> outside = new ArrayList<>();
	private static final Path EXTERNAL = Path.of("target", "external").toAbsolutePath();

	@Before
	public void setUpHost() throws Exception {
		server = new StubServer(new File("stubs/server/data"));
		int port = server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		app = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// one external storage folder for the run, emptied per test: the app keeps its path in statics
		// (Configure), its database (xUtils, cached per config) and download manager live on across tests
		ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(EXTERNAL));
		x.getDb(((SysApplication) app).getDaoConfig()).close();
		ReflectionHelpers.setStaticField(ModularDownloadManager.class, "instance", null);
		try (Stream<Path> all = Files.walk(EXTERNAL)) {
			all.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(EXTERNAL)).forEach(f -> f.toFile().delete());
		}
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// frames come only as the clock is run, so the app's endless animations don't spin the looper
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void tearDownHost() {
		server.stop();
	}

	/** Starts the app as a launcher does: the activity that answers MAIN/LAUNCHER in the manifest. */
	protected Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, info.activityInfo.name);
		return start(main);
	}

	@SuppressWarnings("unchecked")
	protected Activity start(Intent intent) throws Exception {
		// the device's part: other apps' intents are kept; a running singleTask activity gets the intent, those above it close
		if (intent.getComponent() == null) {
			outside.add(intent);
			return null;
		}
		// as a device does, the started activity gets copies of the extras, not the caller's own objects
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
			if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
				front().pause();
				while (stack.size() > i + 1) stack.remove(stack.size() - 1).stop().destroy();
				return front().newIntent(intent).resume().get();
			}
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			front().pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		return c.get();
	}

	protected ActivityController<? extends Activity> front() {
		return stack.get(stack.size() - 1);
	}

	/** Lets the looper, the app's threads and timers run for about ms, following the activities it starts and finishes. */
	protected Activity run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				start(next);
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					ActivityController<? extends Activity> c = stack.remove(i);
					c.pause().stop().destroy();
					if (i == stack.size() && i > 0) {
						front().resume();
					}
				}
			}
		} while (System.currentTimeMillis() < end);
		return stack.isEmpty() ? null : front().get();
	}

	/** The texts the front activity shows: every visible TextView's text, or its hint when empty. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Runs the app until done holds, failing after about ms; returns the front activity. */
	protected Activity until(BooleanSupplier done) throws Exception {
		return until(done, 10000);
	}

	protected Activity until(BooleanSupplier done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		Activity a;
		do {
			a = run(100);
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		assertTrue("waited " + ms + " ms", done.getAsBoolean());
		return a;
	}

	/** The seeded user's stored login, as the login screen leaves it, and chosen book. */
	protected void login(String book) {
		String[][] kv = {{"UserName", "13800000000"}, {"PassWord", ""}, {"UserID", "10001"}, {"TelePhone", "13800000000"},
				{"NickName", "小明"}, {"UserImage", ""}, {"UserNum", "SY10001"}, {"CurrentCourseID", book}};
		for (String[] p : kv) Utils.sharePreSave(app, p[0], p[1]);
	}

	/** Logged in with book 1 chosen; returns the home screen once its grid is filled. */
	protected Activity home() throws Exception {
		login("1");
		launch();
		return until(() -> front().get().findViewById(R.id.gv_main_modules) != null
				&& ((GridView) front().get().findViewById(R.id.gv_main_modules)).getChildCount() == 3, 15000);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The module shown on the grid's tile i (an empty one while the grid is being laid out). */
	protected static ModularInfor module(Activity a, int i) {
		View tile = ((GridView) a.findViewById(R.id.gv_main_modules)).getChildAt(i);
		return tile == null ? new ModularInfor() : ((FunctionModuleHolder) tile.getTag()).getData();
	}

	/** Taps tile i's download button. */
	protected static void tap(Activity a, int i) {
		((GridView) a.findViewById(R.id.gv_main_modules)).getChildAt(i).findViewById(R.id.ib_item_grid_module).performClick();
	}

	/** Taps tile i's picture, which opens an installed module. */
	protected static void open(Activity a, int i) {
		((GridView) a.findViewById(R.id.gv_main_modules)).getChildAt(i).findViewById(R.id.sdv_item_grid_module).performClick();
	}
}
