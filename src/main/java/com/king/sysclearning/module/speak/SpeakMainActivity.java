/*
 * Hosts the speak module screen. initParams reads the entities from the launching Intent, which
 * are keyed by canonical class name. onCreate then shows either the main fragment (index 1, the
 * default) or the action fragment (index 2) and sets the title. The onCreate body uses title and
 * mModularInfor right after super.onCreate, so it needs the base class to have run initView and
 * initParams by then. Fragments read the data back through the getters.
 */
package com.king.sysclearning.module.speak;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.entity.GetListenSpeakListEntity;
import com.king.sysclearning.module.util.HelperUtil;

import java.util.ArrayList;

public class SpeakMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView title;
	private PercentRelativeLayout rootView;

	/**
	 * Replaced in initParams by the "index" extra, which defaults to 1.
	 */
	public int indexId = 1;

	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData mGetListenSpeakAchievementEntityData;
	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules;
	GetListenSpeakListEntity.GetListenSpeakListEntityData mGetListenSpeakListEntityData;
	ModularInfor mModularInfor;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_fuction_speak;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}

	@Override
	protected void createHandler() {
	}

	@Override
	protected void initFragment() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any index other than 1 or 2 shows no fragment and leaves the title unset.
		if (indexId == 1) {
			SpeakMainFragment fragment = new SpeakMainFragment();
			fragment.setArguments(getIntent().getExtras());
			switchFragment(fragment);
			// The second title is preferred and the first title is the fallback.
			if (mModularInfor.getSecondTitle() != null) {
				HelperUtil.initSetText(title, mModularInfor.getSecondTitle());
			} else {
				HelperUtil.initSetText(title, mModularInfor.getFirstTitle());
			}
		} else if (indexId == 2) {
			SpeakActionFragment fragment = new SpeakActionFragment();
			fragment.setArguments(getIntent().getExtras());
			switchFragment(fragment);
			if (mModularInfor.getSecondTitle() != null) {
				HelperUtil.initSetText(title, mModularInfor.getSecondTitle());
			} else {
				HelperUtil.initSetText(title, mModularInfor.getFirstTitle());
			}
			// The action page gets a light style: dark grey title, a different back icon and a
			// white background.
			title.setTextColor(Color.parseColor("#5e5050"));
			back.setBackgroundResource(R.drawable.icon_back_default_frayback);
			rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
		}
	}

	@Override
	protected void initView() {
		rootView = (PercentRelativeLayout) findViewById(R.id.rootView);
		back = (ImageButton) findViewById(R.id.ib_account_manager_back);
		title = (TextView) findViewById(R.id.tv_account_manager_title);
		back.setOnClickListener(this);
	}

	@Override
	protected void onKeyCaccel() {
		// Routes the key through the back button, so it ends in finish() via onClick.
		back.performClick();
	}

	@Override
	protected void initParams() {
		indexId = getIntent().getIntExtra("index", 1);
		mGetListenSpeakAchievementEntityData = (GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData) getIntent().getSerializableExtra(
				GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class.getCanonicalName());
		subModules = (GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules) getIntent().getSerializableExtra(
				GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName());

		mGetListenSpeakListEntityData = (GetListenSpeakListEntity.GetListenSpeakListEntityData) getIntent().getSerializableExtra(
				GetListenSpeakListEntity.GetListenSpeakListEntityData.class.getCanonicalName());
		// For lesson modules ("1003") the whole list is wrapped in one entry whose own List holds
		// the original items, so the pager shows a single lesson page. For example, 12 items
		// become a list of size 1 whose child List has 12 entries.
		if (subModules != null && "1003".equals(subModules.SecondModuleID)) {
			ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> orginNew = new ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList>();
			ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> orgin = mGetListenSpeakListEntityData.List;
			GetListenSpeakListEntity.GetListenSpeakListEntityDataList dlsc = new GetListenSpeakListEntity.GetListenSpeakListEntityDataList();
			dlsc.List = orgin;
			orginNew.add(dlsc);
			mGetListenSpeakListEntityData.List = orginNew;
		}
		mModularInfor = (ModularInfor) getIntent().getSerializableExtra(ModularInfor.class.getCanonicalName());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ib_account_manager_back) {
			finish();
		}
	}

	public GetListenSpeakListEntity.GetListenSpeakListEntityData getmGetListenSpeakListEntityData() {
		return mGetListenSpeakListEntityData;
	}

	public GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData getmGetListenSpeakAchievementEntityData() {
		return mGetListenSpeakAchievementEntityData;
	}

	public GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules getmGetListenSpeakAchievementEntityDataSubModules() {
		return subModules;
	}

	/**
	 * Replaces the sub-module data that the getter returns to the fragments.
	 */
	public void setmGetListenSpeakAchievementEntityDataSubModules(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules mGetListenSpeakAchievementEntityDataSubModules) {
		this.subModules = mGetListenSpeakAchievementEntityDataSubModules;
	}

	public ModularInfor getmModularInfor() {
		return mModularInfor;
	}
}
