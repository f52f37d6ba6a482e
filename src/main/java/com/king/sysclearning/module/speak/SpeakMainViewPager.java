/*
 * Runs the speaking carousel. The current page's clickstate panel is lifted by chaZhiGaoDu pixels,
 * the lift shifts smoothly during a swipe, and only the current page's button gets a click
 * listener. A tap on the upper half of a neighbouring page's button scrolls to that page. The
 * internal listener is installed only by the XML constructor and forwards every callback to a
 * listener set through setOnPageChangeListener. The adapter must be a SpeakMainViewPageAdapter and
 * must be set before touches or page changes, since these paths read its cache.
 */
package com.king.sysclearning.module.speak;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

public class SpeakMainViewPager extends ViewPager{

	/**
	 * Lift of the current page, in pixels.
	 */
	int chaZhiGaoDu = 180;
	
	/**
	 * Outside listener; the override of setOnPageChangeListener stores it here instead of
	 * replacing the internal listener.
	 */
	OnPageChangeListener onPageChangeListener;
	SpeakMainViewPageAdapter mainViewPageAdapter;
	
	/**
	 * Left page index seen in the last scroll callback; the first callback after it changes only
	 * records it and skips the animation.
	 */
	int lastPosition = 0;
	OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if(null != onPageChangeListener){
				onPageChangeListener.onPageSelected(position);
			}
			// Listeners are rewired after each selection, so only the new current page's button
			// responds to clicks.
			initClick();
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(null != onPageChangeListener){
				onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			if(lastPosition == position){
				doLeftAction(position, positionOffset, positionOffsetPixels);
			}else{
				lastPosition = position;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if(null != onPageChangeListener){
				onPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * -1 means no ACTION_DOWN position is pending.
	 */
	float lastDaowX = -1;
	float lastDaowY = -1;
	
	public SpeakMainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super directly, because this class's override would only store the listener as the
		// outside one.
		super.setOnPageChangeListener(listener);
	}

	public SpeakMainViewPager(Context context) {
		super(context);
	}
	
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}
	
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		// doSelectAction sets the final lift at once, without waiting for the scroll callbacks.
		doSelectAction(item);
	}
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
		doSelectAction(item);
	}
	
	@Override//将事件拦截，然后进行判断时间结果，来决定是否取消执行这个方法
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// dispatchTouchEvent has already recorded this down position. Intercepting a down that
		// lands on a non-current page's button keeps that button from receiving the touch, and the
		// pager handles the switch on ACTION_UP.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {//如果点击在屏幕上
			View view = viewOfClickOnScreen(lastDaowX, lastDaowY);
			if(null != view){
				int index = positionOf(view);
				if(index != getCurrentItem()){//当前选中的与落点不相同
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Raw screen coordinates are used so they can be compared with getLocationOnScreen.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastDaowX = ev.getRawX();
			lastDaowY = ev.getRawY();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View view = viewOfClickOnScreen(lastDaowX, lastDaowY);
			// Only the down position is tested, so a gesture that starts on a neighbour's button
			// also selects that neighbour when it ends.
			if(null != view && lastDaowX != -1 && lastDaowY != -1){
				int index = positionOf(view);
				if(getCurrentItem() != index && index != -1)
					setCurrentItem(index,true);
			}
			lastDaowX = -1;
			lastDaowY = -1;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type makes this cast throw ClassCastException.
		this.mainViewPageAdapter = (SpeakMainViewPageAdapter) adapter;
	}
	
    /**
     * 点击的点落在了那个view里面，只处理缓存的SpeakMainView对象
     */
    private View viewOfClickOnScreen(float c_x,float c_y){
		// Every cached position is probed, but only a page the pager holds now can be hit.
		HashMap<String, SpeakMainView> spmvs = mainViewPageAdapter.getCache();
        // For a button at screen (100, 500) that is 200 wide and 300 tall, a hit needs 100<x<300
        // and 500<y<650; the strict comparisons exclude the edges.
        int[] location = new int[2];
    	for(String i : spmvs.keySet()){
    		SpeakMainView mv = spmvs.get(i);
    		if(mv != null && mv.rootView != null && mv.rootView.getParent() == this){
	    		View v = mv.fuction_speak_words;
	            v.getLocationOnScreen(location);
	            int minX = location[0];
	            int maxX = minX + v.getWidth();//需要判断的区域横向边界
	            int minY = location[1];
	            int maxY = minY + v.getHeight()/2;//需要判断的区域纵向边界(只取上半部分)
	            float x = c_x;
	            float y = c_y;
	            Log.e("viewOfClickOnScreen", "position :"+i);
	            Log.e("viewOfClickOnScreen", "location[0] :"+location[0]);
	            Log.e("viewOfClickOnScreen", "location[0] + v.getWidth() :"+(location[0] + v.getWidth()));
	            Log.e("viewOfClickOnScreen", "x"+x);
	            if(x>minX&&x<maxX&&y>minY&&y<maxY){
	            	Log.e("viewOfClickOnScreen", "OK:"+i);
	            	return mv.rootView;
	            }
	    	}
    	}
    	return null;
    }

	/**缓存的页面view在适配器中的位置(页码)，不是其中的view时为-1**/
	private int positionOf(View view){
		HashMap<String, SpeakMainView> spmvs = mainViewPageAdapter.getCache();
		for(String i : spmvs.keySet()){
			// Turns the cache key back into the page number.
			if(spmvs.get(i).rootView == view) return Integer.parseInt(i);
		}
		return -1;
	}
	
	/**点击item为自然滚动完成**/
	protected void doSelectAction(int position) {
		// Lifts the new page to -chaZhiGaoDu and resets both neighbours to 0; pages further away
		// are not touched.
		initClick();
		
		SpeakMainView mLeft = mainViewPageAdapter.getShowViewInPosition(position-1);
		SpeakMainView center = mainViewPageAdapter.getShowViewInPosition(position);
		SpeakMainView mRight = mainViewPageAdapter.getShowViewInPosition(position+1);
	
        float value = chaZhiGaoDu*1;
        if(mLeft != null)mLeft.clickstate.setTranslationY(0);
        if(mRight != null)mRight.clickstate.setTranslationY(0);
        if(center != null)center.clickstate.setTranslationY(-value);
	}

	/**设置点击**/
	public void initClick(){
		HashMap<String, SpeakMainView> spmvs = mainViewPageAdapter.getCache();
    	for(String i : spmvs.keySet()){
    		SpeakMainView mv = spmvs.get(i);
    		if(mv != null && mv.rootView != null){
	    		View v = mv.fuction_speak_words;
	    		// Other pages get no listener, so a tap on a side page's button is handled by the
	    		// pager's touch logic instead of that page's onClick.
	    		if(Integer.parseInt(i) == getCurrentItem()){
	    			v.setOnClickListener(mv);
	    		}else{
	    			v.setOnClickListener(null);
	    		}
	    	}
    	}
	}
	
	
	/**
	 * offset runs from 0 to 1 as the view moves from position toward position+1. At 0.25, the left
	 * page moves to +45, the centre to -180+45 = -135 and the right page to -45. At 1, the right
	 * page reaches -180 and the centre reaches 0, which matches doSelectAction for position+1.
	 */
	private void doLeftAction(int position, float offset, int offsetPixels) {
		SpeakMainView mLeft = mainViewPageAdapter.getShowViewInPosition(position-1);
		SpeakMainView center = mainViewPageAdapter.getShowViewInPosition(position);
		SpeakMainView mRight = mainViewPageAdapter.getShowViewInPosition(position+1);
		if(mLeft != null){
			int width = getWidth();
			doDownAnimation(mLeft,width,offset,offsetPixels);
		}
		if(center != null){
			int width = getWidth();
			doCenterDownAnimation(center,width,offset,offsetPixels);
		}
		if(mRight != null){
			int width = getWidth();
			doUpAnimation(mRight,width,offset,offsetPixels);
		}
	}

	private void doCenterDownAnimation(SpeakMainView center, int width,float offset, int offsetPixels) {
		float value = chaZhiGaoDu*offset;
		value  = (-chaZhiGaoDu + Math.abs(value));
		center.clickstate.setTranslationY(value);
	}

	private void doUpAnimation(SpeakMainView mRight, int width,float offset, int offsetPixels) {
		float value = chaZhiGaoDu*offset;
		mRight.clickstate.setTranslationY(-value);
	}

	private void doDownAnimation(SpeakMainView mLeft, int width,float offset, int offsetPixels) {
		float value = chaZhiGaoDu*offset;
		mLeft.clickstate.setTranslationY(value);
	}
	
}
