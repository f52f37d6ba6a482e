/*
 * Extends the pull-to-refresh container so that a touch starting inside one screen rectangle, set
 * with setCollerXY, is never intercepted for pulling. The container also narrows the two refresh
 * callbacks so they hand back this subclass. The decision is made once on ACTION_DOWN and kept in
 * mTouchInExcluded, which every later event of the same gesture reads.
 */
package com.king.sysclearning.dub.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新、上拉加载更多：包住一个 ScrollView（或 ListView），
 * 内容在顶部时下拉回调 OnHeaderRefreshListener，在底部时上拉回调 OnFooterRefreshListener；
 * setCollerXY 给出的屏幕区域（浮在上面的按钮）里按下时不拉动
 * 
 */
public class ScrollViewPullToRefreshView extends PullToRefreshView {

	/** 不响应拉动的屏幕区域：左上角 (x1,y1)，右下角 (x2,y2) */
	private int x1, y1, x2, y2;
	/**
	 * Set on each ACTION_DOWN and read by every later event of that gesture; false until the first
	 * down arrives.
	 */
	private boolean mTouchInExcluded;

	public ScrollViewPullToRefreshView(Context context) {
		super(context);
	}

	public ScrollViewPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw coordinates are relative to the screen, so the rectangle must be given in screen
			// coordinates, not relative to this view. The bounds start at 0, so until setCollerXY
			// is called only a down at screen point (0,0) is excluded.
			int x = (int) e.getRawX(), y = (int) e.getRawY();
			mTouchInExcluded = x >= x1 && x <= x2 && y >= y1 && y <= y2;
		}
		// Because of the short-circuit, the parent's interception is not run at all for excluded
		// touches.
		return !mTouchInExcluded && super.onInterceptTouchEvent(e);
	}

	/**
	 * 设置不响应拉动的屏幕区域
	 */
	public void setCollerXY(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener headerRefreshListener) {
		// Wraps the listener so it receives this view instead of the parent type; a null listener
		// fails only when the refresh actually fires.
		super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				headerRefreshListener.onHeaderRefresh(ScrollViewPullToRefreshView.this);
			}
		});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener footerRefreshListener) {
		super.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				footerRefreshListener.onFooterRefresh(ScrollViewPullToRefreshView.this);
			}
		});
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(ScrollViewPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(ScrollViewPullToRefreshView view);
	}
}
