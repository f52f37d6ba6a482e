/*
 * Shows the first page of the speak module: a SpeakMainViewPager fed by a SpeakMainViewPageAdapter
 * over the SubModules of the host activity's achievement data. onCreateView casts the host to
 * SpeakMainActivity before the base class builds the view, and init later reads the data and
 * module info through that field. Touches anywhere on the surrounding container are passed to the
 * pager, so it can be swiped outside its own bounds.
 */
package com.king.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;

public class SpeakMainFragment extends SpeakModuleFragment {

	SpeakMainViewPageAdapter viewPageAdapter;

	@InV(id = R.id.viewPager)
	SpeakMainViewPager viewPager;

	@InV(id = R.id.viewPager_container)
	PercentRelativeLayout viewPager_container;

	SpeakMainActivity acticity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		acticity = (SpeakMainActivity) getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction_speak_fragment;
	}

	@Override
	protected void initView(View self, Bundle savedInstanceState) {
		super.initView(self, savedInstanceState);
		init();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		// Keeps up to four pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(4);
		// Touches on the container are forwarded to the pager
		viewPager_container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the pager's result, so the container consumes only the touches the pager
				// handles.
				return viewPager.dispatchTouchEvent(event);
			}
		});
		// The data comes from the Intent extras that the host activity read in initParams.
		viewPageAdapter = new SpeakMainViewPageAdapter(activity, acticity.getmGetListenSpeakAchievementEntityData().SubModules, acticity.getmModularInfor());
		viewPager.setAdapter(viewPageAdapter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
