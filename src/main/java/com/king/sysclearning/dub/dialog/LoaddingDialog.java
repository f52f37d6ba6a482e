/*
 * Builds a dialog with the loading style and layout; both constructors do the same work, and the
 * attribute set is ignored.
 */
package com.king.sysclearning.dub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import com.bj.syslearning.R;

public class LoaddingDialog extends Dialog {

	public LoaddingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
	}
	public LoaddingDialog(Context context, AttributeSet attrs) { 
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
	}
	

}
