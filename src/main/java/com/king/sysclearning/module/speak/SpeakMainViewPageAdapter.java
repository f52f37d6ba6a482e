/*
 * Supplies one SpeakMainView page per sub-module to a SpeakMainViewPager. Pages are cached by
 * position in indexs and never evicted, so a page that was destroyed is reused with its inflated
 * view when it scrolls back. Each instantiation refreshes the page data, attaches the click
 * listener if the page is the current item, and returns the page's root view as the page key
 * object. The pager reads the same cache for hit-testing, click wiring and the lift animation.
 */
package com.king.sysclearning.module.speak;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ViewPageAdapter
 */
public class SpeakMainViewPageAdapter extends PagerAdapter{
	
	ArrayList<GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules> datas;
	ModularInfor modularInfor;
	Activity activity;
	/**
	 * Keys are decimal position strings such as "0" and "1". Entries are only added, so the map
	 * grows to at most getCount entries.
	 */
	private HashMap<String,SpeakMainView> indexs = new HashMap<String, SpeakMainView>();

	public SpeakMainViewPageAdapter(
			Activity activity,
			ArrayList<GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules> datas,
			ModularInfor modularInfor) {
		this.activity = activity;
		this.datas = datas;
		this.modularInfor = modularInfor;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's root view, so the key object and the view are the
		// same instance.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; its SpeakMainView stays in indexs for reuse.
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		SpeakMainView spv = null;
		SpeakMainView ext = indexs.get(position+"");//检查，有就不创建了
		if(ext != null ){
			spv = ext;
		}
		if(spv == null){
			spv = new SpeakMainView(activity,datas.get(position),modularInfor);
			indexs.put(position+"", spv);
			spv.createView();
		}
		// Runs on every instantiation, cached or new, so the badge and stars reflect the current
		// sub-module data.
		spv.initViewData();
		// The current page gets its click listener here, since the pager calls initClick only on a page change.
		if(position == ((SpeakMainViewPager) container).getCurrentItem()){
			spv.fuction_speak_words.setOnClickListener(spv);
		}
		// rootView is already set by createView, so getView returns it without initializing the
		// data a second time.
		container.addView(spv.getView());
		return spv.getView();
	}
	
	/**
	 * 获取当前显示在position位置上的View
	 * @param position
	 */
	public SpeakMainView getShowViewInPosition(int position) {
		SpeakMainView ext = indexs.get(position+"");
		// Null for a position that has never been instantiated or is out of range, such as -1 next
		// to the first page.
		return ext != null ? ext.getAllowView() : null;
	}

	/**
	 * 获取当前缓存的views
	 */
	public HashMap<String, SpeakMainView> getCache() {
		return indexs;
	}

}
