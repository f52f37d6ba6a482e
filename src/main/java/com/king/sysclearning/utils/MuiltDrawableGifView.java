/*
 * Animated button view that plays a GIF sequence: an optional intro (transition) animation, then a
 * resting default animation that swaps to a pressed animation on click and back to the default
 * when the pressed loop ends. Both setup methods fetch drawables and MultiCallback instances by
 * resource id from the GifLoader singleton. They register this view with each callback so the
 * drawable's frame invalidations reach it. The drawable fields are read by the listeners when they
 * fire, so a later setup call changes what earlier-installed listeners show.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;
import com.king.sysclearning.utils.GifLoader;

public class MuiltDrawableGifView extends GifImageView {
    private GifDrawable transitionDrawable;
    private GifDrawable defaultDrawable;
    private GifDrawable pressedDrawable;
    /**
     * Each callback is paired with the drawable fetched by the same id; setCallback later routes
     * that drawable's redraw requests through it to every view added with addView.
     */
    private MultiCallback transitionCallback;
    private MultiCallback defaultCallback;
    private MultiCallback pressedCallback;
    private GifClickListener gifClickListener;

    public MuiltDrawableGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays the transition GIF first; only after its first loop completes does the view switch to
     * the default GIF and gain a click listener, so this method handles no taps during the intro.
     * If the transition drawable is null nothing is shown or registered, and a missing resource is
     * only printed, not rethrown.
     */
    public void setGifs(int transitionGifId, int defalutGifId, final int pressedGifId) {
        try {
            transitionDrawable = GifLoader.getInstance(getContext()).getGif(transitionGifId);
            defaultDrawable = GifLoader.getInstance(getContext()).getGif(defalutGifId);
            pressedDrawable = GifLoader.getInstance(getContext()).getGif(pressedGifId);

            transitionCallback = GifLoader.getInstance(getContext()).getCallback(transitionGifId);
            defaultCallback = GifLoader.getInstance(getContext()).getCallback(defalutGifId);
            pressedCallback = GifLoader.getInstance(getContext()).getCallback(pressedGifId);
            if (transitionDrawable != null) {
                setImageDrawable(transitionDrawable);
                // Clearing first keeps repeated setup calls on the same drawable from stacking
                // extra completion listeners.
                transitionDrawable.clearAnimationListener();
                transitionDrawable.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int i) {
                        if (defaultDrawable != null) {
                            setImageDrawable(defaultDrawable);
                        }
                        // A new listener is installed at every transition loop completion,
                        // replacing the previous one; it only swaps drawables and never calls
                        // gifClickListener.
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pressedDrawable != null) {
                                    setImageDrawable(pressedDrawable);
                                    pressedDrawable.clearAnimationListener();
                                    pressedDrawable.addAnimationListener(new AnimationListener() {
                                        @Override
                                        public void onAnimationCompleted(int i) {
                                            if (defaultDrawable != null) {
                                                setImageDrawable(defaultDrawable);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });

                // Registering the view with each callback is what makes the animations redraw
                // here; the default and pressed drawables are registered up front, before they are
                // displayed.
                transitionCallback.addView(this);
                transitionDrawable.setCallback(transitionCallback);
                if (defaultDrawable != null) {
                    defaultCallback.addView(this);
                    defaultDrawable.setCallback(defaultCallback);
                }
                if (pressedDrawable != null) {
                    pressedCallback.addView(this);
                    pressedDrawable.setCallback(pressedCallback);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setGifClickListener(GifClickListener gifClickListener) {
        this.gifClickListener = gifClickListener;
    }

    /**
     * Skips the transition: shows the default GIF immediately and installs the click listener at
     * once. A click plays the pressed GIF and returns to the default after the pressed loop
     * completes. It then notifies gifClickListener, which is read at click time, so it can be set
     * before or after this call.
     */
    public void setDefaultGif(int defalutGifId, int pressedGifId) {
        try {
            defaultDrawable = GifLoader.getInstance(getContext()).getGif(defalutGifId);
            pressedDrawable = GifLoader.getInstance(getContext()).getGif(pressedGifId);

            defaultCallback = GifLoader.getInstance(getContext()).getCallback(defalutGifId);
            pressedCallback = GifLoader.getInstance(getContext()).getCallback(pressedGifId);
            if (defaultDrawable != null) {
                setImageDrawable(defaultDrawable);
                // Only old listeners are cleared here and none is added, since the default GIF has
                // no follow-up state.
                defaultDrawable.clearAnimationListener();
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pressedDrawable != null) {
                            setImageDrawable(pressedDrawable);
                            pressedDrawable.clearAnimationListener();
                            pressedDrawable.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int i) {
                                    if (defaultDrawable != null) {
                                        setImageDrawable(defaultDrawable);
                                    }
                                }
                            });
                        }
                        if (gifClickListener != null) {
                            gifClickListener.onGifClick(v);
                        }
                    }
                });


                defaultCallback.addView(this);
                defaultDrawable.setCallback(defaultCallback);
                if (pressedDrawable != null) {
                    pressedCallback.addView(this);
                    pressedDrawable.setCallback(pressedCallback);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public interface GifClickListener {
        void onGifClick(View view);
    }
}
