// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif): the listener told when a
// GifDrawable has played one loop.
package pl.droidsonroids.gif;

public interface AnimationListener {
	/** Called on the main thread when a loop ends; loopNumber is the 0-based number of that loop. */
	void onAnimationCompleted(int loopNumber);
}
