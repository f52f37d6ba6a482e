/*
 * Hosts one of two network-test fragments, chosen by indexId, and passes the intent's extras to it
 * as arguments. indexId is read from the "index" extra in initIndex, which runs from initFragment.
 * onCreate checks it only after super.onCreate, so the extra takes effect only if the base class
 * calls initFragment during its own onCreate; otherwise the default of 1 applies. The back button
 * and onKeyCaccel both finish the activity.
 */
package com.king.sysclearning.module.speak;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.activity.BaseFragmentActivity;

public class TestNetActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView title;
	/**
	 * 1 selects TestNetFragment and 2 selects TestNetResultFragment; any other value shows no
	 * fragment in onCreate.
	 */
	public int indexId = 1;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_test_net;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}

	@Override
	protected void initFragment() {
		initIndex();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(indexId == 1){
			TestNetFragment testNetFragment = new TestNetFragment();
			testNetFragment.setArguments(getIntent().getExtras());
			switchFragment(testNetFragment);
		}else if(indexId == 2){
			TestNetResultFragment testNetResultFragment = new TestNetResultFragment();
			testNetResultFragment.setArguments(getIntent().getExtras());
			switchFragment(testNetResultFragment);
		}
	}
	
	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_account_manager_back);
		title = (TextView) findViewById(R.id.tv_account_manager_title);
		back.setOnClickListener(this);
	}

	@Override
	protected void onKeyCaccel() {
		// The key event goes through the back button's click, so both paths end in the same finish
		// call.
		back.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_account_manager_back) {
			TestNetActivity.this.finish();
		}
	}

	@Override
	protected void createHandler() {
		
	}
	
	/**
	 * 获取Intent内携带的信息
	 */
	private void initIndex() {
		// Falls back to 1 when the intent has no "index" extra.
		indexId = getIntent().getIntExtra("index", 1);
	}
}
