/*
 * Password recovery in two fragments sharing one container: the first fragment calls showFragment
 * with a Bundle, the activity hides it and shows the second, and the second calls resetPsw with
 * the new password. resetPsw posts the phone number from that Bundle with the password, and
 * resetHandler either opens LoginActivity with the same Bundle or shows the error text.
 * isFirstShowing decides whether back closes the activity or returns to the first fragment. The
 * fragments are managed here directly, so the base hooks and switchFragment stay unused.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.fragment.Fragment_GetbackPsw_First;
import com.king.sysclearning.fragment.Fragment_GetbackPsw_First.ShowNextFragment;
import com.king.sysclearning.fragment.Fragment_GetbackPsw_Second;
import com.king.sysclearning.fragment.Fragment_GetbackPsw_Second.ResetPswEvent;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;

public class GetbackPswActivity extends BaseFragmentActivity implements OnClickListener,
		ShowNextFragment, ResetPswEvent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iv_back = (ImageView) findViewById(R.id.iv_back_getBackPsw);
		fragMag = getSupportFragmentManager();
		// Looking up the tag first reuses a fragment the FragmentManager restored after recreation
		// instead of adding a second one.
		first = (Fragment_GetbackPsw_First) fragMag.findFragmentByTag("currentFragment");
		if (first == null) {
			first = new Fragment_GetbackPsw_First();
			FragmentTransaction fragTrans = fragMag.beginTransaction();
			fragTrans.add(R.id.parent_layout, first, "currentFragment");
			fragTrans.commit();
		}
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_getBackPsw:
			setBack();
			break;
		}
	}

	/** 点击返回键、返回键事件处理 */
	private void setBack() {
		// On the first fragment back leaves the activity; on the second it hides it, reshows the
		// first (creating it if missing) and clears its verification code field.
		if (isFirstShowing) {
			this.finish();
		} else {
			FragmentTransaction fragTrans = fragMag.beginTransaction();
			fragTrans.hide(second);
			if (first == null) {
				first = new Fragment_GetbackPsw_First();
				fragTrans.add(R.id.parent_layout, first, "currentFragment");
			} else {
				fragTrans.show(first);
			}
			fragTrans.commit();
			isFirstShowing = true;
			first.clearVerfyCode();
		}
	}

	@Override
	public void showFragment(Bundle data) {
		// Kept for resetPsw, which reads username from it, and for the LoginActivity intent after
		// success, so resetPsw has to come after this call.
		bundle = data;
		isFirstShowing = false;
		FragmentTransaction fragTrans = fragMag.beginTransaction();
		fragTrans.hide(first);
		// Created on the first forward step and reused afterwards, so its fields survive going
		// back and forward.
		if (second == null) {
			second = new Fragment_GetbackPsw_Second();
			fragTrans.add(R.id.parent_layout, second, "currentFragment");
		} else {
			fragTrans.show(second);
		}
		fragTrans.commit();
	}

	/**
	 * Returning false lets the Handler's own handleMessage run too, which does nothing here. Any
	 * code other than REQUEST_POST_SUCCESS counts as failure and msg.obj is shown; a null obj
	 * shows the text "null".
	 */
	Handler resetHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 重置成功
			if (msg.what == Constant.REQUEST_POST_SUCCESS) {
				Toast.makeText(getApplicationContext(),
						R.string.str_toast_resetSucc, Toast.LENGTH_SHORT)
						.show();
				// clear the saved password
				Utils.sharePreRemo(getApplicationContext(), "PassWord");
				// The login screen gets the same Bundle, including username.
				Intent i = new Intent(GetbackPswActivity.this, LoginActivity.class);
				i.putExtras(bundle);
				startActivity(i);
				GetbackPswActivity.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), msg.obj + "",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	@Override
	public void resetPsw(String str_psw) throws Exception {
		JsonObject data = new JsonObject();
		// username comes from the Bundle passed to showFragment and is sent under the key
		// TelePhone.
		data.addProperty("TelePhone", bundle.getString("username"));
		data.addProperty("PassWord", str_psw);
		new HttpPostRequest(GetbackPswActivity.this, "http://learning.example/api/Account/AppResetPassWord", data,
				resetHandler, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Overrides the base back handling without going through onKeyCaccel; both routes end in
		// setBack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private ImageView iv_back;

	private FragmentManager fragMag;

	private Fragment_GetbackPsw_First first;

	private Fragment_GetbackPsw_Second second;

	private boolean isFirstShowing = true;

	private Bundle bundle;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_getback_psw;
	}

	@Override
	protected void createHandler() {
	}

	@Override
	protected void initFragment() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onKeyCaccel() {
		setBack();
	}

	@Override
	protected int getFragmentContentId() {
		// switchFragment is not called in this class; the fragments go into R.id.parent_layout
		// directly, so this 0 is not read here.
		return 0;
	}
}
