/*
 * Shows short or long toasts through one static Toast: each call cancels the previous one, so
 * quick calls replace the text instead of queuing.
 */
package com.king.sysclearning.widght;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类：连续提示时复用同一个Toast，新内容替换旧内容
 *
 */
public class Toast_Util {

	private static Toast toast;

	public static void ToastString(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void ToastStringLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		// Built on the application context, so the kept Toast holds no activity.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}
}
