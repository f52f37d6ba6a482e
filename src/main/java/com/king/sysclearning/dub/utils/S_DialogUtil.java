/*
 * Keeps at most one loading dialog in a static field. Showing a dialog replaces any other one
 * unless the same activity already shows one, and dismissDialog closes the dialog and forgets it.
 */
package com.king.sysclearning.dub.utils;

import android.app.Activity;
import android.content.Context;

import com.king.sysclearning.dub.dialog.LoaddingDialog;

/**
 * 加载中对话框，同一时间只显示一个
 * 
 */
public class S_DialogUtil {

	private static LoaddingDialog dialog;

	/**
	 * 显示不可取消的加载框
	 */
	public static void showProgressDialog(Context context) {
		show(context, false);
	}

	/**
	 * 显示可用返回键取消的加载框
	 */
	public static void showProgressDialogCancel(Context context) {
		show(context, true);
	}

	private static synchronized void show(Context context, boolean cancelable) {
		// The request is skipped for a finishing activity, since its window is going away.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// 同一页面已在显示就不再弹出
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == context) {
			// For the dialog already on screen, only its cancel mode is updated.
			dialog.setCancelable(cancelable);
			return;
		}
		// A dialog from another context is closed first so that only one exists.
		dismissDialog();
		dialog = new LoaddingDialog(context);
		if (context instanceof Activity) {
			dialog.setOwnerActivity((Activity) context);
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 关闭加载框，可在子线程调用
	 */
	public static synchronized void dismissDialog() {
		if (dialog != null) {
			try {
				// dismiss can throw once its window is gone, and the field is cleared in that case
				// too.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}

}
