package com.king.sysclearning.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 默认GIF / 按下GIF 切换的控件。
 * setGifs shows the default GIF; a click (touch or performClick) shows the pressed GIF from its
 * first frame and tells the GifClickListener. When the pressed GIF has played one loop, the default
 * GIF comes back and the GifAnimationCompletedListener is told. A GIF given with
 * setBackgroundResource tells the GifAnimationCompletedListener at the end of each of its loops.
 * Listeners stay across setGifs calls. Each view decodes its own drawables, so listeners of one
 * view never hear another view's GIF.
 */
public class ExtGifImageView extends GifImageView {
	private int defaultGifId;
	private int pressedGifId;
	private ExtGifDrawable defaultDrawable;
	private ExtGifDrawable pressedDrawable;
	private GifClickListener gifClickListener;
	private GifAnimationCompletedListener gifAnimationCompletedListener;

	public ExtGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An id that is 0 or not a GIF shows nothing; a click then tells both listeners at once. Calling
	 * again with the same ids keeps the drawables and what is shown.
	 */
	public void setGifs(int defaultGifId, int pressedGifId) {
		if (defaultGifId == this.defaultGifId && pressedGifId == this.pressedGifId
				&& (defaultDrawable != null || pressedDrawable != null)) {
			return;
		}
		this.defaultGifId = defaultGifId;
		this.pressedGifId = pressedGifId;
		defaultDrawable = loadGif(defaultGifId);
		final ExtGifDrawable pressed = loadGif(pressedGifId);
		pressedDrawable = pressed;
		if (pressed != null) {
			pressed.addAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationCompleted(int loopNumber) {
					if (getDrawable() != pressed) {
						return;
					}
					setImageDrawable(defaultDrawable);
					if (gifAnimationCompletedListener != null) {
						gifAnimationCompletedListener.onGifAnimationCompleted();
					}
				}
			});
		}
		setImageDrawable(defaultDrawable);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pressedDrawable != null) {
					setImageDrawable(pressedDrawable);
				}
				if (gifClickListener != null) {
					gifClickListener.onGifClick(v);
				}
				if (pressedDrawable == null && gifAnimationCompletedListener != null) {
					gifAnimationCompletedListener.onGifAnimationCompleted();
				}
			}
		});
	}

	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
		if (getBackground() instanceof GifDrawable) {
			final GifDrawable gif = (GifDrawable) getBackground();
			gif.addAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationCompleted(int loopNumber) {
					if (getBackground() == gif && gifAnimationCompletedListener != null) {
						gifAnimationCompletedListener.onGifAnimationCompleted();
					}
				}
			});
		}
	}

	public void setGifClickListener(GifClickListener gifClickListener) {
		this.gifClickListener = gifClickListener;
	}

	public void setGifAnimationCompletedListener(GifAnimationCompletedListener listener) {
		this.gifAnimationCompletedListener = listener;
	}

	private ExtGifDrawable loadGif(int resId) {
		try {
			return new ExtGifDrawable(getResources(), resId);
		} catch (Exception e) {
			return null;
		}
	}

	public interface GifClickListener {
		void onGifClick(View v);
	}

	public interface GifAnimationCompletedListener {
		void onGifAnimationCompleted();
	}
}
