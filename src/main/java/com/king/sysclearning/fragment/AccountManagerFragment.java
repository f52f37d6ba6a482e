/*
 * Lists the account-management options and turns a tap into a message to the host activity's
 * Handler. Position 0 asks to change the nickname, 1 the password and 2 the phone number; any
 * other position does nothing. The fragment makes no requests, so its data callbacks are empty.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bj.syslearning.R;
import com.king.sysclearning.adapter.AccountManagerAdapter;
import com.king.sysclearning.utils.Constant;

public class AccountManagerFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView content;
	private AccountManagerAdapter adapter;

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// Rows in AccountManagerAdapter must stay in the order that onItemClick maps to positions
		// 0, 1 and 2.
		content =  (ListView) view.findViewById(R.id.lv_account_manager_selector);
		adapter = new AccountManagerAdapter(getActivity());
		content.setAdapter(adapter);
		content.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_account_manager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 按条目位置通知宿主界面
		switch (position) {
		case 0:
			activity.getHandler().sendEmptyMessage(Constant.ACCOUNT_MANAGER_MODIFY_NICKNAME);
			break;
		case 1:
			activity.getHandler().sendEmptyMessage(Constant.ACCOUNT_MANAGER_MODIFY_PASSWORD);
			break;
		case 2:
			activity.getHandler().sendEmptyMessage(Constant.ACCOUNT_MANAGER_MODIFY_PHONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void getDataSuccess(Message msg) {
		
	}

	@Override
	protected void getDatafailed(Message msg) {
		
	}

}
