/*
 * Shows the outcome of one test request. init reads the NetResultEntity stored under "testnet" in
 * the fragment arguments and copies its name, method, result, bean-conversion note and formatted
 * reply into the matching value TextViews. The label views name, method, result, bean and
 * resultFormat are bound but not written here.
 */
package com.king.sysclearning.module.speak;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.entity.NetResultEntity;
import com.king.sysclearning.module.util.HelperUtil;

public class TestNetResultFragment extends SpeakModuleFragment {

	@InV(id=R.id.name)
	TextView name;
	 @InV(id=R.id.method)
	TextView method;
	 @InV(id=R.id.result)
	TextView result;
	 @InV(id=R.id.bean)
	TextView bean;

	 @InV(id=R.id.methodString)
	TextView methodString;
	 @InV(id=R.id.nameString)
	TextView nameString;
	 @InV(id=R.id.resultString)
	TextView resultString;
	 @InV(id=R.id.beanString)
	TextView beanString;

	 @InV(id=R.id.resultFormat)
	TextView resultFormat;
	 @InV(id=R.id.resultFormatString)
	TextView resultFormatString;

	NetResultEntity entity;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_test_result;
	}

	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		super.initView(v, savedInstanceState);
		init();
	}

	private void init()
	{
		// All writes sit inside the null check, so a missing "testnet" entry leaves every value
		// view as laid out; getArguments() itself must not be null.
		entity = (NetResultEntity) getArguments().getSerializable("testnet");
		if(entity != null)
		{
			HelperUtil.initSetText(nameString, entity.nameString);
			HelperUtil.initSetText(methodString, entity.methodString);
			HelperUtil.initSetText(resultString, entity.resultString);
			HelperUtil.initSetText(beanString, entity.beanString);
			HelperUtil.initSetText(resultFormatString, entity.resultFormatString);
		}
	}

}
