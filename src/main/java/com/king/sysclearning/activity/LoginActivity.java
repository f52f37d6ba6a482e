/*
 * Login screen. Format checks on the username and password fields decide whether the login button
 * is enabled, and the button posts the credentials as JSON. On success the handler parses the
 * reply into UserInfor, stores the user's fields in shared preferences and opens MainActivity on
 * the main page; any other message shows its obj as a toast. initView fills the fields from stored
 * values or from a username extra and links to password recovery and registration. The activity
 * also serves as the password field's InputFilter.
 */
package com.king.sysclearning.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.UserInfor;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		InputFilter {

	private EditText et_username, et_psw;
	private Button btn_login;
	private TextView tv_getBack_psw, tv_register;
	private SimpleDraweeView topImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.createNomedia(Configure.folder_Root);
		// A caller can pass an errorMsg extra to have it shown as a toast when this screen opens.
		if (getIntent().getStringExtra("errorMsg") != null) {
			Toast.makeText(getApplicationContext(),
					getIntent().getStringExtra("errorMsg"), Toast.LENGTH_SHORT)
					.show();

		}

	}

	@Override
	public void onClick(View v) {
		// Any exception from a click is printed and dropped, so a failing click leaves the screen
		// unchanged.
		try {
			switch (v.getId()) {
			case R.id.btn_login:
				JsonObject data = new JsonObject();
				data.addProperty("UserName", et_username.getText().toString());
				data.addProperty("PassWord", et_psw.getText().toString());
				data.addProperty("MachineCode", "1234455");
				data.addProperty("MachineModel", "Android");
				new HttpPostRequest(this, "http://learning.example/api/Account/AppLogin", data, handler,
						true);
				break;
			case R.id.tv_getBack_psw:
				Intent intent = new Intent(getApplicationContext(),
						GetbackPswActivity.class);
				// The username is passed to password recovery only if it passes format check 0;
				// checks 5 and 6, which are enough for login, are not enough here.
				if (Utils.checkFormatting(et_username.getText().toString(), 0)) {
					Bundle bundle = new Bundle();
					bundle.putString("username", et_username.getText()
							.toString());
					intent.putExtras(bundle);
				}
				startActivity(intent);
				break;
			case R.id.tv_register:
				Intent it = new Intent(getApplicationContext(),
						RegisterActivity.class);
				startActivity(it);
				break;

			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both start false. The button is enabled only when both are true, and each watcher combines
	 * its own fresh result with the other field's last result.
	 */
	private boolean isFormatRight_username, isFormatRight_psw;

	TextWatcher watcher_username = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// A username is accepted if it passes any one of format checks 0, 5 or 6.
			isFormatRight_username = Utils.checkFormatting(s.toString(), 0)
					|| Utils.checkFormatting(s.toString(), 5)
					|| Utils.checkFormatting(s.toString(), 6);
			btn_login.setEnabled(isFormatRight_psw && isFormatRight_username);
		}
	};
	TextWatcher watcher_psw = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// The password must pass format check 4.
			isFormatRight_psw = Utils.checkFormatting(s.toString(), 4);
			btn_login.setEnabled(isFormatRight_psw && isFormatRight_username);
		}
	};

	/**
	 * Applied only to the password field. Because dend must not exceed 17, typing at the end of a
	 * 17-character value is allowed but typing at 18 is refused, so typing stops at 18 characters.
	 * Any inserted text that contains a space is refused, and so is text that is exactly a
	 * newline.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// reject spaces, newlines and input past the length limit
		if ((source.toString().contains(" ")) || (source.toString().contentEquals("\n"))
				|| (dend > 17)) {
			// An empty result replaces the inserted text, so the edit is dropped; null keeps the
			// text as typed.
			return "";
		} else {
			return null;
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void createHandler() {
		// Returning false lets the Handler's own handleMessage run after this callback.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == Constant.REQUEST_POST_SUCCESS) {
					try {
						// A null obj becomes the string "null", which does not parse as an object,
						// so the catch shows the parse-error toast.
						JSONObject responseData = new JSONObject("" + msg.obj);
						// Passing the text through JSONObject first makes a reply that is not a
						// JSON object throw before Gson reads it.
						UserInfor userInfor = new Gson().fromJson(responseData.toString(), UserInfor.class);
						Log.i("LoginActivity--handler", responseData.toString());
						Intent intent = new Intent();
						// If Gson returns null, nothing is stored and the user stays on this
						// screen.
						if (userInfor != null) {
							Log.i("LoginActivity--handler", "userInfor: " + userInfor.toString());
							// The stored name is the one typed in the field, not a value from the
							// reply.
							Utils.sharePreSave(getApplicationContext(), "UserName", et_username.getText().toString());
							// marks the login for the next start (LaunchActivity); the password itself is not kept
							Utils.sharePreSave(getApplicationContext(), "PassWord", "");
							Utils.sharePreSave(getApplicationContext(), "UserID", userInfor.getUserID());
							Utils.sharePreSave(getApplicationContext(), "TelePhone", userInfor.getTelePhone());
							Utils.sharePreSave(getApplicationContext(), "NickName", userInfor.getNickName());
							Utils.sharePreSave(getApplicationContext(), "UserImage", userInfor.getUserImage());
							Utils.sharePreSave(getApplicationContext(), "UserNum", userInfor.getUserNum());
							intent.setClass(LoginActivity.this,
									MainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("FragmentPage",
									MainFragment.class.getSimpleName());
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} 
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "解析出错！", Toast.LENGTH_SHORT).show();
					}

				} else {
					// Every message other than success, including error codes, shows its obj as
					// text; a null obj shows "null".
					Toast.makeText(getApplicationContext(), "" + msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_psw);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_getBack_psw = (TextView) findViewById(R.id.tv_getBack_psw);
		tv_register = (TextView) findViewById(R.id.tv_register);
		topImg = (SimpleDraweeView) findViewById(R.id.iv_login_img);
		Uri uri ;
		if ("0a94ceaf-8747-4266-bc05-ed8ae2e7e410".equals(getResources().getString(R.string.appid_gz))) {
			 uri = Uri.parse("res://drawable/" + R.drawable.login_top_gz);
			topImg.setImageURI(uri);
		} else if("0a94ceaf-8747-4266-bc05-ed8ae2e7e410".equals(getResources().getString(R.string.appid_bj))){
			 uri =Uri.parse("res://drawable/" + R.drawable.login_top_bj);
			topImg.setImageURI(uri);
		} else {
			uri =Uri.parse("res://drawable/" + R.drawable.login_top_default);
			topImg.setImageURI(uri);
		}
		et_username.addTextChangedListener(watcher_username);
		et_psw.addTextChangedListener(watcher_psw);
		// setFilters replaces the field's filters with this activity's filter alone.
		et_psw.setFilters(new InputFilter[] { this });
		et_username
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						// When the field loses focus, an empty username gets the null_username
						// toast and a non-empty invalid one gets the wrong_username toast.
						if (!hasFocus) {
							if (et_username.getText() != null
									&& et_username.getText().length() > 0) {
								if (!isFormatRight_username) {
									Toast.makeText(getApplicationContext(),
											R.string.wrong_username,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										R.string.null_username,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		// Prefills the stored name and focuses the field; setText also runs the username watcher.
		String userName = Utils.sharePreGet(mContext, "UserName");
		if (userName != null) {
			et_username.setText(userName);
			et_username.requestFocus();
		}
		btn_login.setOnClickListener(LoginActivity.this);
		tv_getBack_psw.setOnClickListener(LoginActivity.this);
		tv_register.setOnClickListener(LoginActivity.this);

		// A username extra takes the place of the stored values. Otherwise the stored password is
		// filled in too, which is empty after a successful login. Each setText runs the watchers,
		// so valid prefilled values enable the button.
		if (getIntent().getStringExtra("username") == null) {
			String username = Utils.sharePreGet(getApplicationContext(),
					"UserName");
			String psw = Utils.sharePreGet(getApplicationContext(), "PassWord");
			if (username != null) {
				et_username.setText(username);
			}
			if (psw != null) {
				et_psw.setText(psw);
			}
		} else {
			et_username.setText(getIntent().getStringExtra("username"));
		}
	}

	@Override
	protected void onKeyCaccel() {
		// The key-cancel event exits the application rather than only closing this screen.
		exitApplication();
	}
}
