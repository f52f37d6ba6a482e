/*
 * Lets a signed-in user change their password. All three fields share one input filter and one
 * focus listener. Each field has its own TextWatcher that recomputes a format flag and
 * re-evaluates the confirm button, which is enabled only while all three flags are true. Losing
 * focus on a field whose flag is false shows a format hint. onClick posts the old and new
 * passwords once the two new entries match; on success the stored password is cleared and the user
 * is sent to the login screen.
 */
package com.king.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;

public class ModifyPasswordFragment extends BaseFragment implements
		View.OnClickListener, InputFilter, View.OnFocusChangeListener {
	private EditText oldPassword;
	private EditText newPassword;
	private EditText newConfirm;
	private Button confirm;

	/**
	 * These flags start false and are set only by the watchers, so a field the user never edits
	 * counts as badly formatted.
	 */
	private boolean isFormatRight_oldpsw = false;
	private boolean isFormatRight_newpsw = false;
	private boolean isFormatRight_newConfirmPsw = false;

	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		oldPassword = (EditText) v
				.findViewById(R.id.et_modify_password_old);
		newPassword = (EditText) v
				.findViewById(R.id.et_modify_password_new);
		newConfirm = (EditText) v
				.findViewById(R.id.et_modify_password_new_confirm);
		confirm = (Button) v.findViewById(R.id.btn_modify_password_confirm);

		oldPassword.setFilters(new InputFilter[] { this });
		newPassword.setFilters(new InputFilter[] { this });
		newConfirm.setFilters(new InputFilter[] { this });
		// 每个输入都要重新验证
		oldPassword.addTextChangedListener(oldpswWatcher);
		newPassword.addTextChangedListener(newpswWatcher);
		newConfirm.addTextChangedListener(confirmpswWatcher);

		// 分软键盘弹出前、后设置处理逻辑
		oldPassword.setOnFocusChangeListener(this);
		newPassword.setOnFocusChangeListener(this);
		newConfirm.setOnFocusChangeListener(this);

		confirm.setOnClickListener(this);
	}

	TextWatcher oldpswWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The old password is checked with argument 4 and both new fields with 2;
			// Utils.checkFormatting alone interprets these numbers.
			isFormatRight_oldpsw = Utils.checkFormatting(s.toString(), 4);
			setBtnState(s);
		}
	};

	TextWatcher newpswWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isFormatRight_newpsw = Utils.checkFormatting(s.toString(), 2);
			setBtnState(s);
		}
	};

	TextWatcher confirmpswWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isFormatRight_newConfirmPsw = Utils.checkFormatting(s.toString(), 2);
			setBtnState(s);
		}
	};

	private void setBtnState(Editable s) {
		if (isFormatRight_oldpsw && isFormatRight_newpsw	&& isFormatRight_newConfirmPsw) {
			confirm.setEnabled(true);
		} else {
			confirm.setEnabled(false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_modify_password;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_password_confirm:
			// Only equality is tested here, because format is checked by the watchers that gate
			// the button.
			if (newPassword.getText().toString().equals(newConfirm.getText().toString())) {
				JsonObject data = new JsonObject();
				data.addProperty("UserID", Utils.sharePreGet(getActivity(), "UserID"));
				data.addProperty("TelePhone", Utils.sharePreGet(getActivity(), "TelePhone"));
				data.addProperty("MachineCode", "1234455");
				data.addProperty("OldPasswrod", oldPassword.getText().toString());
				data.addProperty("PassWord", newPassword.getText().toString());
				new HttpPostRequest(getActivity(), "http://api.example/api/Account/AppModifyPassWord", data, handler, true);
			}else {
				Toast.makeText(getActivity(), "两次输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void getDataSuccess(Message msg) {
		// The stored password is removed and the activity finished, so the user must log in again
		// with the new one.
		Utils.sharePreRemo(activity, "PassWord");
		Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
	
	@Override
	protected void getDatafailed(Message msg) {
		// Concatenating with an empty string shows a null obj as the text "null" instead of
		// throwing.
		Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_SHORT).show();
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,	Spanned dest, int dstart, int dend) {
		// Returning null keeps the inserted text, and returning an empty string drops it. A single
		// space or newline is dropped, and so is any insertion whose replaced range ends past
		// offset 17. Example: typing at the end of 17 characters has dend 17 and is accepted,
		// giving 18 characters. The next keystroke has dend 18 and is rejected, so typed passwords
		// stop at 18.
		if (!source.equals(" ") && !source.toString().contentEquals("\n")
				&& dend <= 17) {
			return null;
		}
		return "";
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hints appear only while the fragment is visible, so focus lost while it is hidden or
		// detached shows nothing.
		if (!hasFocus && isVisible()) {
			switch (v.getId()) {
			case R.id.et_modify_password_old:
				if (!isFormatRight_oldpsw) {
					Toast.makeText(getActivity(), "旧密码格式不正确", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.et_modify_password_new:
				if (!isFormatRight_newpsw) {
					Toast.makeText(getActivity(), "请设置6-18位数字、字母密码",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.et_modify_password_new_confirm:
				if (!isFormatRight_newConfirmPsw) {
					Toast.makeText(getActivity(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}


}
