// Stand-in for the maker's percent layouts (com.king.percent.support): hands on to
// android.support.percent.PercentRelativeLayout from com.android.support:percent.
package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;

public class PercentRelativeLayout extends android.support.percent.PercentRelativeLayout {
	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
