/*
 * Feedback screen: the user types up to 300 characters and submits them, with the stored UserName,
 * as a JSON post through HttpPostRequest, whose outcome comes back to the shared handler as a
 * Constant code. The same handler also gets the confirm code from the customer-service dialog and
 * then dials the number in str_customer_service_num. Long-pressing the WeChat account text copies
 * it to the clipboard, and a TextWatcher cuts any input past the limit right after each edit.
 */
package com.king.sysclearning.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;

/**
 * 反馈意见Activity
 * 
 *
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener,
		OnLongClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮，返回前一页
		case R.id.ib_feedback_back:
			finish();
			break;

		// 将内容提交到服务器
		case R.id.btn_feedback_submit:
			// Whitespace-only input is refused with a hint; only the trimmed text is posted.
			if (input.getText().toString().trim().length() > 0) {
				JsonObject data = new JsonObject();
				data.addProperty("UserName",
						Utils.sharePreGet(mContext, "UserName"));
				data.addProperty("ProblemDescription", input.getText()
						.toString().trim());
				// FeedbackLevel is always sent as the string "1".
				data.addProperty("FeedbackLevel", "1");
				// The reply arrives in handler as REQUEST_POST_SUCCESS or one of the failure codes
				// handled in createHandler.
				new HttpPostRequest(mContext,
						"http://learning.example/api/ApplicationVersion/AddUserFeedback", data, handler,
						true);
			} else {
				Toast_Util.ToastString(FeedBackActivity.this, "请填写您的意见或建议！");
			}
			break;
		// 点击客服电话，弹出拨打电话确认窗口
		case R.id.tv_customer_service_num:
			// The dialog reports back to handler, where DIALOG_BUTTON_CPNFIRM starts the call.
			DialogUtil.createCommonDialog(mContext, "您确定要致电客服寻求帮助么？", "取消", "确定",
					handler);
			break;
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 提交成功
				case Constant.REQUEST_POST_SUCCESS:
					// Success closes the screen; the three failure codes below only show a toast,
					// so the typed text stays for a retry.
					Toast_Util.ToastString(mContext, "提交成功，感谢您的宝贵意见和建议！");
					finish();
					break;
				// 提交失败
				case Constant.REQUEST_POST_FAILED:
				case Constant.REQUEST_CONNECT_ERROR:
				case Constant.REQUEST_ANALYSIS_ERROR:
					Toast_Util.ToastString(mContext, "提交失败，请重新尝试！");
					break;
				// 确认拨打客服电话
				case Constant.DIALOG_BUTTON_CPNFIRM:
					// Devices without telephony get a message instead of an ACTION_CALL intent.
					if (!getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_TELEPHONY)) {
						Toast_Util.ToastString(FeedBackActivity.this, "该设备不能拨打电话！");
					} else {
						// ACTION_CALL dials at once, with no dialer confirmation, and needs the
						// CALL_PHONE permission; the number is the resource text prefixed with
						// tel:.
						startActivity(new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ getResources().getText(
												R.string.str_customer_service_num))));
					}
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_feedback_back);
		input = (EditText) findViewById(R.id.et_feedback_input);
		submit = (Button) findViewById(R.id.btn_feedback_submit);
		serviceNumber = (TextView) findViewById(R.id.tv_customer_service_num);
		wechatAccount=(TextView) findViewById(R.id.tv_wechat_account);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		serviceNumber.setOnClickListener(this);
		wechatAccount.setOnLongClickListener(this);
		// Attached after input is assigned, since the watcher's callback reads input.
		input.addTextChangedListener(tvWatcher);
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}

	private ImageButton back;//返回键
	private EditText input;//输入框
	private Button submit;//提交按钮
	private TextView serviceNumber;//客服电话

	// 意见最大长度
	private final int Max_Char_Length = 300;
	/**
	 * Holds input to Max_Char_Length: onTextChanged keeps the new text and afterTextChanged
	 * removes the overflow just before the cursor.
	 */
	TextWatcher tvWatcher = new TextWatcher() {

		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			selectionStart = input.getSelectionStart();
			selectionEnd = input.getSelectionEnd();
			if (temp.length() > Max_Char_Length) {
				// With 300 allowed, text of 305 and the cursor at 120: end = 120 - 5 = 115,
				// characters 115 to 120 are removed, leaving 300 with the cursor at 115. setText
				// fires the watcher again, which now finds the length within the limit and stops.
				int end = selectionStart - (temp.length() - Max_Char_Length);
				s.delete(end, selectionEnd);
				input.setText(s);
				input.setSelection(end);
			}
		}
	};

	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()){
		case R.id.tv_wechat_account:
			 // 得到剪贴板管理器
			ClipboardManager  cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			String text=((TextView) v).getText().toString();
			// The label is null; the copied text is exactly what the view shows.
			cmb.setPrimaryClip(ClipData.newPlainText(null,text ));
			Toast_Util.ToastString(mContext, "已复制到剪切板");
		}
		// Returning false leaves the long press unconsumed, so normal long-click handling can
		// still run.
		return false;
	}
	private TextView wechatAccount;
}
