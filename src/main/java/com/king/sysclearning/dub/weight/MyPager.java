/*
 * ViewPager with a flag that, when set, makes it ignore touch input for paging. The flag starts
 * false.
 */
package com.king.sysclearning.dub.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager（编辑状态下不能翻页）
 * 
 */
public class MyPager extends ViewPager {

	private boolean noScroll = false;

	public MyPager(Context context) {
		super(context);
	}

	public MyPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here and in onInterceptTouchEvent means the pager neither takes nor
		// consumes the gesture, so child views still receive their touches.
		if (noScroll)
			return false;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

}
