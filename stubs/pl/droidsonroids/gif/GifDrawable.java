// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif): the library's native
// decoder does not load on the JVM host, and the code calls clearAnimationListener(), which only the
// maker's fork has. This GifDrawable reads the GIF itself (GifDecoder: frames, per-frame delays,
// loop count) and plays it in real time: it moves on to the next frame when the frame's delay has
// passed (divided by the speed), redraws through invalidateSelf(), and tells the animation
// listeners at the end of each loop. Only the members the app calls are here.
//
// As in the library, the drawable drives its own timing (a handler on the main looper) rather than
// scheduleSelf(): views set the callback after construction (Drawable.setCallback is final), so the
// drawable could not start itself. It plays while a view shows it: views report that through
// setVisible(visible, restart); restart=true (ImageView.setImageDrawable) starts it over.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
	private final Bitmap[] frames;
	/** End of each frame within one loop, in ms of GIF time. */
	private final int[] frameEnds;
	private final int duration;
	private final int loopCount;
	private final int width;
	private final int height;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final List<AnimationListener> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			onTick();
		}
	};

	private boolean running;
	private float speed = 1f;
	/** GIF time played, as of startTime when running. */
	private long position;
	private long startTime;
	private int reportedLoops;
	private int resets;
	private int shownFrame;

	/** Reads a GIF from a drawable or raw resource. */
	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		GifDecoder gif;
		InputStream in = res.openRawResource(id);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			gif = new GifDecoder(bytes.toByteArray());
		} finally {
			in.close();
		}
		frames = gif.frames.toArray(new Bitmap[0]);
		frameEnds = new int[frames.length];
		int end = 0;
		for (int i = 0; i < frames.length; i++) {
			end += gif.delays.get(i);
			frameEnds[i] = end;
		}
		duration = end;
		loopCount = gif.loopCount;

		// Shown at the resource's density, as a BitmapDrawable from the same resource would be.
		TypedValue value = new TypedValue();
		res.getValue(id, value, true);
		int density = value.density == TypedValue.DENSITY_DEFAULT ? DisplayMetrics.DENSITY_DEFAULT : value.density;
		float scale = value.density == TypedValue.DENSITY_NONE ? 1f
				: (float) res.getDisplayMetrics().densityDpi / density;
		width = Math.round(gif.width * scale);
		height = Math.round(gif.height * scale);

		// Not playing until a view shows it.
		super.setVisible(false, false);
	}

	public void addAnimationListener(AnimationListener listener) {
		listeners.add(listener);
	}

	/** Removes every animation listener (the maker's fork adds this to the library). */
	public void clearAnimationListener() {
		listeners.clear();
	}

	/** Length of one loop in ms, at speed 1. */
	public int getDuration() {
		return duration;
	}

	/** Plays faster (factor above 1) or slower (below 1): each frame lasts its delay / factor. */
	public void setSpeed(float factor) {
		if (factor <= 0f || Float.isNaN(factor)) {
			throw new IllegalArgumentException("Speed factor is not positive");
		}
		position = playTime();
		startTime = SystemClock.uptimeMillis();
		speed = Math.min(factor, Integer.MAX_VALUE);
		scheduleNext();
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (visible) {
			if (restart) {
				reset();
			}
			if (changed) {
				start();
			}
		} else if (changed) {
			stop();
		}
		return changed;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(frames[shownFrame], null, getBounds(), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	private void start() {
		if (running || finished()) {
			return;
		}
		running = true;
		startTime = SystemClock.uptimeMillis();
		scheduleNext();
	}

	private void stop() {
		if (!running) {
			return;
		}
		position = playTime();
		running = false;
		handler.removeCallbacks(tick);
	}

	/** Starts over from the first frame and loop. */
	private void reset() {
		resets++;
		position = 0;
		reportedLoops = 0;
		running = true;
		startTime = SystemClock.uptimeMillis();
		if (shownFrame != 0) {
			shownFrame = 0;
			invalidateSelf();
		}
		scheduleNext();
	}

	private long playTime() {
		long time = running ? position + (long) ((SystemClock.uptimeMillis() - startTime) * (double) speed) : position;
		return loopCount > 0 ? Math.min(time, (long) loopCount * duration) : time;
	}

	private boolean finished() {
		return loopCount > 0 && playTime() >= (long) loopCount * duration;
	}

	private int frameAt(long time) {
		if (finished()) {
			return frames.length - 1;
		}
		long inLoop = time % duration;
		int i = 0;
		while (i < frames.length - 1 && inLoop >= frameEnds[i]) {
			i++;
		}
		return i;
	}

	private void onTick() {
		long time = playTime();
		int loops = (int) (time / duration);
		if (finished()) {
			position = time;
			running = false;
		}
		int frame = frameAt(time);
		if (frame != shownFrame) {
			shownFrame = frame;
			invalidateSelf();
		}
		int resetsBefore = resets;
		while (reportedLoops < loops && resets == resetsBefore) {
			int loopNumber = reportedLoops++;
			for (AnimationListener listener : new ArrayList<>(listeners)) {
				listener.onAnimationCompleted(loopNumber);
			}
		}
		scheduleNext();
	}

	/** Ticks again when the frame now shown ends. */
	private void scheduleNext() {
		handler.removeCallbacks(tick);
		if (!running) {
			return;
		}
		long time = playTime();
		long frameEnd = time - time % duration + frameEnds[frameAt(time)];
		handler.postDelayed(tick, Math.max(1, (long) Math.ceil((frameEnd - time) / (double) speed)));
	}
}
