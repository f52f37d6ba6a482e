// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif): a Drawable.Callback that
// passes invalidations and schedules on to every view added to it, so one drawable can be shown in
// several views. Views are held weakly.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiCallback implements Drawable.Callback {
	private final List<WeakReference<Drawable.Callback>> callbacks = new CopyOnWriteArrayList<>();

	/** Adding a view that is already here does nothing. */
	public void addView(Drawable.Callback view) {
		for (WeakReference<Drawable.Callback> ref : callbacks) {
			if (ref.get() == view) {
				return;
			}
		}
		callbacks.add(new WeakReference<>(view));
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		for (WeakReference<Drawable.Callback> ref : callbacks) {
			Drawable.Callback callback = ref.get();
			if (callback != null) {
				callback.invalidateDrawable(who);
			}
		}
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		for (WeakReference<Drawable.Callback> ref : callbacks) {
			Drawable.Callback callback = ref.get();
			if (callback != null) {
				callback.scheduleDrawable(who, what, when);
			}
		}
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		for (WeakReference<Drawable.Callback> ref : callbacks) {
			Drawable.Callback callback = ref.get();
			if (callback != null) {
				callback.unscheduleDrawable(who, what);
			}
		}
	}
}
