/*
 * Settings screen with a list and a logout button. Both confirmation dialogs receive the
 * activity's handler, which carries out the chosen action. Confirming logout posts the user's ids
 * to the server; on success or any of the three error codes, it removes the saved password and
 * returns to the login screen. Confirming clear-cache deletes the resource folder and the stored
 * module records, then refreshes the list.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.adapter.SystemSettingAdapter;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.FileOperate;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ProgressDialogLoading;
import com.king.sysclearning.widght.Toast_Util;

import java.io.File;

/**
 * 系统设置
 * 
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton back;
	private ListView selector;
	private Button loginOut;
	private SystemSettingAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_system_setting_back:
			finish();
			break;

		case R.id.btn_system_setting_loginout:
			// The dialog is given handler, so its outcome is processed in createHandler.
			DialogUtil.createLoginOutDialog(mContext, getResources().getString(R.string.str_login_out_tips), handler);
			break;

		default:
			break;
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_system_setting;
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Success and the three failure codes end the same way: the saved password is
				// cleared and the login screen replaces this one, so logout completes locally even
				// when the request fails.
				case Constant.REQUEST_POST_SUCCESS:
					Utils.sharePreRemo(mContext, "PassWord");
					startActivity(new Intent(mContext, LoginActivity.class));
					finish();
					break;
				case Constant.REQUEST_POST_FAILED:
				case Constant.REQUEST_CONNECT_ERROR:
				case Constant.REQUEST_ANALYSIS_ERROR:
					Utils.sharePreRemo(mContext, "PassWord");
					startActivity(new Intent(mContext, LoginActivity.class));
					finish();
					break;
				case Constant.SYSTEM_SETTING_CLEAR_CACHE:
					// Deletes the resource folder and all module records, then refreshes the
					// adapter so the list shows the cleared cache.
					File res = new File(Configure.folder_Res);
					if (res.exists()) {
						FileOperate.deleteFileOrDir(res);
					}
					new ModularInforDao().deleteAll();
					adapter.refreshData();
					Toast_Util.ToastString(mContext, "清除缓存成功~");

					// The loading dialog is dismissed 500 ms later through the list view's message
					// queue.
					selector.postDelayed(new Runnable() {

						@Override
						public void run() {
							ProgressDialogLoading.dismissDialog();
						}
					}, 500L);
					break;
				case Constant.SYSTEM_SETTING_LOGIN_OUT:
					// UserID and UserNum come from shared preferences. The reply comes back to
					// this same handler as one of the request codes above.
					JsonObject data = new JsonObject();
					data.addProperty("UserID", Utils.sharePreGet(mContext, "UserID"));
					data.addProperty("UserNum", Utils.sharePreGet(mContext, "UserNum"));
					new HttpPostRequest(mContext, "http://api.example/api/Account/AppLoginOut", data, handler, true);
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_system_setting_back);
		selector = (ListView) findViewById(R.id.lv_system_setting_selector);
		adapter = new SystemSettingAdapter(this);
		selector.setAdapter(adapter);
		loginOut = (Button) findViewById(R.id.btn_system_setting_loginout);

		back.setOnClickListener(this);
		loginOut.setOnClickListener(this);
		selector.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the second row (position 1) opens the clear-cache confirmation.
		if (position == 1) {
			DialogUtil.createClearCacheDialog(mContext, getResources().getString(R.string.str_clear_cache_tips), handler);
		}
	}
	@Override
	protected void onKeyCaccel() {
		finish();
	}
}
