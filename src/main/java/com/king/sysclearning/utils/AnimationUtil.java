/*
 * Starts one-shot or endless property animations on a view through the nineoldandroids animator
 * classes. Each method builds its animators, sets their timing and starts them at once. None of
 * them returns its animator, so a caller cannot cancel the endless ones.
 */
package com.king.sysclearning.utils;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimationUtil {
	
	/**
	 * Pulses the view up to 120% and back every 600 ms, forever. Both axes share the same
	 * keyframes and timing, so they stay in step.
	 */
	public static void setScale(View v) {
		ObjectAnimator animX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.1f,1.2f,1.1f, 1f);
		ObjectAnimator animY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.1f,1.2f,1.1f, 1f);
		animX.setRepeatCount(ValueAnimator.INFINITE);
		animX.setDuration(600);
		animX.setRepeatMode(ValueAnimator.RESTART);

		animY.setRepeatCount(ValueAnimator.INFINITE);
		animY.setDuration(600);
		animY.setRepeatMode(ValueAnimator.RESTART);

		AnimatorSet waveAction = new AnimatorSet();
		waveAction.setTarget(v);
		waveAction.playTogether(animX, animY);
		waveAction.start();
	}

	/**
	 * Shrinks to 80% and back once; the set's 1200 ms duration applies to both child animators.
	 */
	public static void setMinScale(View v) {
		ObjectAnimator animX = ObjectAnimator.ofFloat(v, "scaleX", 1f,0.8f, 1f);
		ObjectAnimator animY = ObjectAnimator.ofFloat(v, "scaleY", 1f,0.8f, 1f);
		AnimatorSet waveAction = new AnimatorSet();
		waveAction.setDuration(1200);
		waveAction.setTarget(v);
		waveAction.playTogether(animX, animY);
		waveAction.start();
	}

	/**
	 * Rotation is in degrees and runs from start to end in 350 ms.
	 */
	public static void setRotate(View v,int start,int end){
		ObjectAnimator animA = ObjectAnimator.ofFloat(v,"rotation", start,end);
        animA.setDuration(350);
        animA.start();
	}
	
	
	public static void setTranslationX(View v){
		// Six keyframes make five 2-second steps over 10 seconds: two 50-pixel nudges to the left,
		// then a final 0 to 0 step that holds still before the loop restarts.
		ObjectAnimator animA = ObjectAnimator.ofFloat(v,"translationX", 0,-50,0,-50,0,0);
        animA.setDuration(10000);
        animA.setRepeatCount(ValueAnimator.INFINITE);
        animA.setRepeatMode(ValueAnimator.RESTART);
        animA.start();
	}
	
	public static void setTranslationY(View v,float... values){
		// The values are keyframes in pixels; a single value animates from the current translation
		// to that value.
		ObjectAnimator animA = ObjectAnimator.ofFloat(v,"translationY", values);
        animA.setDuration(800);
        animA.start();
	}
}
