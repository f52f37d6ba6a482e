package com.king.sysclearning.widght;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager of the point-reading pages. Its OnTouchListener sees every touch event of the pager,
 * those a page's hotspot takes included, so a swipe starting on a hotspot still has its
 * ACTION_DOWN.
 */
public class ReadingViewPager extends ViewPager {
	private Map<Integer, Object> objs = new HashMap<Integer, Object>();
	private OnTouchListener touchListener;

	public ReadingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the page object the adapter made for a position.
	 */
	public void setObjectForPosition(Object obj, int position) {
		objs.put(position, obj);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null && touchListener.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
