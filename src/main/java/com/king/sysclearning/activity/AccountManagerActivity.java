/*
 * Hosts the account-management screens in one fragment container: the account overview plus the
 * nickname, password and phone editing fragments, switched through the inherited switchFragment.
 * The base onCreate runs createHandler, initFragment and initView before this onCreate shows the
 * overview, so the title view and the fragments already exist by then. Fragments ask for a switch
 * by sending the handler a Constant code, and each case sets the title before switching. The back
 * button and the hardware back key share one path: from the overview they open MainActivity on the
 * personal center page, otherwise they return to the overview.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.fragment.AccountManagerFragment;
import com.king.sysclearning.fragment.ModifyNickNameFragment;
import com.king.sysclearning.fragment.ModifyPasswordFragment;
import com.king.sysclearning.fragment.ModifyPhoneFragment;
import com.king.sysclearning.fragment.PersonalCenterFragment;
import com.king.sysclearning.utils.Constant;

/**
 * 账户管理activity,主要服务于账户管理的相关fragment的切换及调用
 *
 */
public class AccountManagerActivity extends BaseFragmentActivity implements OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(getResources().getString(R.string.str_account_manager));
		// Shown last, after super.onCreate has built the fragments; this also sets currentTag,
		// which onClick compares against.
		switchFragment(accountManagerFragment);
	}
	
	/**
	 * 返回按键
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so this is its sole case.
		switch(v.getId()){
		case R.id.ib_account_manager_back:
			/*进入APP时，默认加载AccountManagerFragment ,所以当在AccountManagerFragment 的时候，全局的返回按键应当是退至上一个Activity，即个人中心，否则只是切换到AccountManagerFragment*/
			if(currentTag.equals(accountManagerFragment.getClass().getSimpleName())){
				// The FragmentPage extra carries the simple class name of PersonalCenterFragment
				// for the started MainActivity; finish() then closes this activity.
				Intent intent=new Intent(AccountManagerActivity.this,MainActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("FragmentPage", PersonalCenterFragment.class.getSimpleName());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else{
				title.setText(getResources().getString(R.string.str_account_manager));
				switchFragment(accountManagerFragment);
			}
		}
	}
	
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_account_manager;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}

	@Override
	protected void initFragment() {
		// Each fragment is created once per activity instance and reused: switchFragment adds it
		// to the container on first display and only shows or hides it afterwards, so its state
		// persists across switches.
		accountManagerFragment=new AccountManagerFragment();
		modifyNickNameFragment=new ModifyNickNameFragment();
		modifyPasswordFragment=new ModifyPasswordFragment();
		modifyPhoneFragment=new ModifyPhoneFragment();
	}

	@Override
	protected void createHandler() {
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes other than these four are ignored.
				switch(msg.what){
				//修改昵称
				case Constant.ACCOUNT_MANAGER_MODIFY_NICKNAME:
					title.setText(getResources().getString(R.string.str_modify_nick_name));
					switchFragment(modifyNickNameFragment);
					break;
				//修改密码
				case Constant.ACCOUNT_MANAGER_MODIFY_PASSWORD:
					title.setText(getResources().getString(R.string.str_modify_password));
					switchFragment(modifyPasswordFragment);
					break;
				//修改电话号码
				case Constant.ACCOUNT_MANAGER_MODIFY_PHONE:
					title.setText(getResources().getString(R.string.str_modify_phone_num));
					switchFragment(modifyPhoneFragment);
					break;
				//返回账户管理
				case Constant.ACCOUNT_MANAGER_SELECTOR:
					title.setText(getResources().getString(R.string.str_account_manager));
					switchFragment(accountManagerFragment);
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		back=(ImageButton) findViewById(R.id.ib_account_manager_back);
		title=(TextView) findViewById(R.id.tv_account_manager_title);
		back.setOnClickListener(this);
	}

	@Override
	protected void onKeyCaccel() {
		// The hardware back key reuses the back button's click logic, so both always lead to the
		// same screen.
		back.performClick();
	}
	
	//返回按键
	private ImageButton back;
	//fragment标题
	private TextView title;
	//账户管理购fragment
	private AccountManagerFragment accountManagerFragment;
	//修改昵称fragment
	private ModifyNickNameFragment modifyNickNameFragment;
	//修改密码fragment
	private ModifyPasswordFragment modifyPasswordFragment;
	//修改电话号码fragment
	private ModifyPhoneFragment modifyPhoneFragment;
}
