/*
 * Binds the views for changing the phone number: number and code fields, a timer text and a
 * confirm button. Taps on the timer and the confirm button reach onClick, but its switch has only
 * a default branch, so they take no action. Both network callbacks have empty bodies.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bj.syslearning.R;

public class ModifyPhoneFragment extends BaseFragment implements View.OnClickListener{
	private EditText number;
	private TextView timer;
	private EditText code;
	private Button confirm;
	
	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		number = (EditText) v.findViewById(R.id.et_modify_phone_number);
		code = (EditText) v.findViewById(R.id.et_modify_phone_code);
		timer = (TextView) v.findViewById(R.id.tv_modify_phone_timer);
		confirm = (Button) v.findViewById(R.id.et_modify_phone_confirm);
		
		timer.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_modify_phone;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * 请求网络成功
	 */
	@Override
	protected void getDataSuccess(Message msg) {
		
	}
	/**
	 * 请求网络是收到失败结果
	 */
	@Override
	protected void getDatafailed(Message msg) {
		
	}
}
