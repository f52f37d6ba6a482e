package com.king.sysclearning.utils;

import android.content.Context;

/**
 * Sound effects of the home screen modules.
 */
public class SoundEffectUtil {

	/**
	 * Plays the sound of the module named moduleName (Constant.MODULAR_NAME[i] plays
	 * Constant.MODULAR_SOUND[i]); other names play nothing.
	 */
	public static void setModularSound(Context context, String moduleName) {
		if (moduleName == null) {
			return;
		}
		for (int i = 0; i < Constant.MODULAR_NAME.length; i++) {
			if (moduleName.trim().equals(Constant.MODULAR_NAME[i])) {
				MediaPlayerUtil.play(context, Constant.MODULAR_SOUND[i]);
				return;
			}
		}
	}
}
