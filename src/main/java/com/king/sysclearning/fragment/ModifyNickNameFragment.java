/*
 * Lets the user change their nickname. initView fills the field from the stored "NickName"
 * preference. onClick checks the text and posts the account update. getDataSuccess stores the new
 * name locally and asks the host activity to switch to the account manager view.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;

public class ModifyNickNameFragment extends BaseFragment implements View.OnClickListener{
	private EditText input;
	private Button confirm;
	private String nickName;
	
	private final int Min_Char_Length = 2;
	private final int Max_Char_Length = 20;
	private InputFilter lengthFilter = new InputFilter.LengthFilter(Max_Char_Length);

	
	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		input = (EditText) v.findViewById(R.id.et_modify_nickname_input);
		confirm = (Button) v.findViewById(R.id.btn_modify_nickname_confirm);
		confirm.setOnClickListener(this);
		
		nickName = Utils.sharePreGet(activity, "NickName");
		
		if(nickName!=null){
			input.setText(nickName);
			input.requestFocus();
		}
		// The filter applies only to later edits, so a stored nickname set into the field just
		// above is not cut to 20 characters; only typing is capped.
		input.setFilters(new InputFilter[] { lengthFilter });
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_modify_nickname;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_nickname_confirm:
			// The length test runs on the raw text, so the upper bound of 20 comes only from the
			// length filter; Utils.isReg decides which characters count as illegal.
			if (input.getText().toString().length() < Min_Char_Length) {
				Toast_Util.ToastString(activity, "请输入2到20个字符~");
			}else if(!Utils.isReg(input.getText().toString())){
				Toast_Util.ToastString(activity, "昵称不能包含非法字符，请重新设置~");
			} else {
				JsonObject data = new JsonObject();
				data.addProperty("UserID", Utils.sharePreGet(activity, "UserID"));
				data.addProperty("NickName", input.getText().toString().trim());
				data.addProperty("TelePhone", Utils.sharePreGet(activity, "TelePhone"));
				// The reply goes to the inherited handler and ends in getDataSuccess or
				// getDatafailed below.
				new HttpPostRequest(activity, "http://api.example/api/Account/UpdateUsers", data, handler, true);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void getDataSuccess(Message msg) {
		Toast_Util.ToastString(activity, "昵称修改成功~");
		// Read back from the field, trimmed the same way as the value sent in onClick.
		Utils.sharePreSave(activity, "NickName", input.getText().toString()
				.trim());
		activity.getHandler().sendEmptyMessage(Constant.ACCOUNT_MANAGER_SELECTOR);
	}
	
	@Override
	protected void getDatafailed(Message msg) {
		Toast_Util.ToastString(activity, "昵称修改失败，请重试");
	}
}
