/*
 * Keeps one loading dialog in a static field. showDialog always dismisses the earlier one first,
 * then builds a dialog that neither the back key nor an outside touch can close, so only
 * dismissDialog ends it.
 */
package com.king.sysclearning.widght;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框，同一时间只显示一个
 *
 */
public class ProgressDialogLoading {

	private static ProgressDialog dialog;

	/**
	 * 显示加载框；已有加载框时先关闭它
	 * @param context 所在的Activity
	 * @param msg 提示文字，可为空字符串
	 */
	public static void showDialog(Context context, String msg) {
		dismissDialog();
		// 页面已经关闭时不再显示
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setMessage(msg);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed show leaves no dialog behind, so a later dismissDialog has nothing to
			// close.
			dialog = null;
		}
	}

	/**
	 * 关闭加载框
	 */
	public static void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field is cleared even when dismiss threw, so the next showDialog starts fresh.
		dialog = null;
	}
}
