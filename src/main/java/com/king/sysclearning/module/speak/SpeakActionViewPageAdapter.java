/*
 * Supplies one page per entry of the list data to a ViewPager. instantiateItem looks up the
 * SpeakActionView cached for the position. If there is none, it builds a lesson view when
 * SecondModuleID is "1003" and a word view otherwise, stores it and calls createView once. Every
 * display then calls initViewData. destroyItem drops both the page view and the cache entry, and
 * getPostionActionView lets callers reach the live view of a page.
 */
package com.king.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.entity.GetListenSpeakListEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager over the speak items. Each position gets one SpeakActionView, built on first display and
 * kept in indexs until the pager lets its page go.
 */
public class SpeakActionViewPageAdapter extends PagerAdapter {

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, SpeakActionView> indexs = new HashMap<Integer, SpeakActionView>();
	Activity activity;
	ModularInfor mModularInfor;
	GetListenSpeakListEntity.GetListenSpeakListEntityData mGetListenSpeakListEntityData;
	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules;

	public SpeakActionViewPageAdapter(Activity activity, GetListenSpeakListEntity.GetListenSpeakListEntityData mGetListenSpeakListEntityData,
			GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules, ModularInfor mModularInfor) {
		this.activity = activity;
		this.mGetListenSpeakListEntityData = mGetListenSpeakListEntityData;
		this.subModules = subModules;
		this.mModularInfor = mModularInfor;
	}

	public ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> getShowList() {
		return mGetListenSpeakListEntityData.List;
	}

	@Override
	public int getCount() {
		return mGetListenSpeakListEntityData.List.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Dropping the entry means the next instantiateItem for this position builds a fresh view
		// instead of re-adding the detached one.
		indexs.remove(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SpeakActionView mainView = indexs.get(position);
		if (mainView == null) {
			// "1003" yields a lesson page; every other module ID, including "1002", yields a word
			// page.
			if ("1003".equals(subModules.SecondModuleID)) {
				mainView = new SpeakActionLessonView(position, activity, mGetListenSpeakListEntityData.List, mGetListenSpeakListEntityData.List.get(position),
						mModularInfor, subModules);
			} else {
				mainView = new SpeakActionWordView(position, activity, mGetListenSpeakListEntityData.List, mGetListenSpeakListEntityData.List.get(position),
						mModularInfor, subModules);
			}
			indexs.put(position, mainView);
			mainView.createView();
		}
		// Runs on every instantiation, so a cached view still shows the current text, picture and
		// fish score.
		mainView.initViewData();
		// The cast holds because only "1003" builds a lesson view; setSentence must come after
		// initViewData so its text size and hidden line are not overwritten.
		if ("1002".equals(subModules.SecondModuleID)) {
			((SpeakActionWordView) mainView).setSentence();
		}
		container.addView(mainView.getView());
		// The same object is added and returned, so isViewFromObject's identity check matches the
		// page.
		return mainView.getView();
	}

	public SpeakActionView getPostionActionView(int position) {
		return indexs.get(position);
	}
}
