/*
 * Pager adapter that serves fragments by position from a list the caller supplies.
 */
package com.king.sysclearning.dub.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 我的配音盒子的页面适配器
 * 
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		// The caller's list is kept by reference, so items added later appear only after
		// notifyDataSetChanged.
		this.fragmentList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so getItem is then never asked for a position.
		return fragmentList == null ? 0 : fragmentList.size();
	}

}
