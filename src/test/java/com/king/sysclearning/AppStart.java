package com.king.sysclearning;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app: mvn -q test -Dtest=AppStart [-Dshot=FILE] [-Dseconds=N]. Prints the activity in front
 * and the texts it shows; with -Dshot writes a PNG of its window.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestBase {

	/** Frames that don't move the clock, so windows attach and their images load for the picture. */
	@Before
	public void drawFrames() {
		ShadowChoreographer.setPaused(false);
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
	}

	@Test
	public void start() throws Exception {
		launch();
		Activity front = run(Long.getLong("seconds", 4) * 1000);
		View window = front.getWindow().getDecorView();
		System.out.println("In front: " + front.getClass().getName());
		for (String t : texts(window)) {
			System.out.println("  " + t);
		}
		String shot = System.getProperty("shot");
		if (shot != null) {
			Bitmap b = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(b));
			// a first draw starts the fade-ins that nothing else draws on this host; the second shows them
			run(500);
			window.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream(shot)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
